/*
 * Wraps a list of RowDescript objects, kept as the reference that was passed in.
 */
package com.aldevio.poisonnovelgirl.view.widget;

import java.util.ArrayList;

public class GroupDescript {
    public ArrayList<RowDescript> descripts;


    public GroupDescript(ArrayList<RowDescript> descripts){
        this.descripts = descripts;
    }
}
