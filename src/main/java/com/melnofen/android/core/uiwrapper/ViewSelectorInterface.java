/*
 * Supplies int selectors for a cell, three text views and an image, each in a clickable and a
 * non-clickable form, plus whether the item is clickable.
 */
package com.melnofen.android.core.uiwrapper;

public interface ViewSelectorInterface
{
	int getSelectorCellClickable();
	int getSelectorCellNonClickable();
	int getSelectorTextViewOneClickable();
	int getSelectorTextViewOneNonClickable();
	int getSelectorTextViewTwoClickable();
	int getSelectorTextViewTwoNonClickable();
	int getSelectorTextViewThreeClickable();
	int getSelectorTextViewThreeNonClickable();
	int getSelectorImageClickable();
	int getSelectorImageNonClickable();
	
	boolean isClickable();
}
