/*
 * A contract for objects that supply their own display string through a single method.
 */
package com.aldevio.poisonnovelgirl.view.timepicker;

public interface IPickerViewData {


   /**
    * 获取PickerView显示的文字
    */
   String getPickerViewText();
}
