/*
 * Callback that RowView invokes with the row's RowActionEnum when the row itself is clicked.
 */
package com.aldevio.poisonnovelgirl.view.widget;

public interface OnRowClickListener {
	void onRowClick(RowActionEnum actionType);
}
