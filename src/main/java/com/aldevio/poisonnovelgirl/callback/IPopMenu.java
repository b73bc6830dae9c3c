package com.aldevio.poisonnovelgirl.callback;

import com.aldevio.poisonnovelgirl.model.SearchParamsEntity;

import java.util.ArrayList;

/**
 * 主页的菜单<br>
 *
 */
public interface IPopMenu {
	/**设置菜单*/
	void setPopData(ArrayList<SearchParamsEntity> datas, int typeIndex, int positon);

   }
