/*
 * Exposes three public fields with no accessors. The int fields default to 0 and DictName to null.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class OptionAreaEntity implements Serializable {
    public int DictId;
    public String DictName;
    public int ParentID;
}
