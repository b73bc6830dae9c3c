/*
 * Callback interface: jumpPermissionPage receives a String, cancle takes no arguments.
 */
package com.aldevio.poisonnovelgirl.interfaces;

public interface OnPermissionsListener {
    void jumpPermissionPage(String pms);
    void cancle();
}
