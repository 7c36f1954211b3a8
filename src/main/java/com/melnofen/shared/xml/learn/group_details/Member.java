/*
 * A bean holding one member's name. toString returns that name, and it is null until setAll runs.
 */
package com.melnofen.shared.xml.learn.group_details;

import com.melnofen.shared.util.BeanFactory;

public class Member {
	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new Member();
			}
		};
	}

	private String _name;

	public void setAll(String name) {
		_name = name;
	}

	public String toString() {
		return _name;
	}
}
