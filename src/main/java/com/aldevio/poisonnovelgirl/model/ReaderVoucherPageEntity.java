/*
 * Page of voucher entries, adding a VoucherEntity list to what it inherits from PageEntity.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.ArrayList;

/**
 * 分页
 */
public class ReaderVoucherPageEntity extends PageEntity{
    private ArrayList<VoucherEntity> list;

    public ArrayList<VoucherEntity> getList() {
        return list;
    }

    public void setList(ArrayList<VoucherEntity> list) {
        this.list = list;
    }
}
