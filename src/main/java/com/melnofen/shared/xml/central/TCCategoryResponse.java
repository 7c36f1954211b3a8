/*
 * Wraps the top-level categories that a category parse returns; getCategories hands back the same
 * list.
 */
package com.melnofen.shared.xml.central;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class TCCategoryResponse {
	
	private HappyVector _categories;
	
	public TCCategoryResponse(HappyVector categories) {
		_categories = categories;
	}

	public Vector getCategories() {
		return _categories;
	}
}
