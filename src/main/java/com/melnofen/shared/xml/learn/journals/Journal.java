package com.melnofen.shared.xml.learn.journals;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.learn.blogs.Blog;

/**
 * A journal: Learn's journals carry the same data as its blogs.
 */
public class Journal extends Blog {
	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new Journal();
			}
		};
	}
}
