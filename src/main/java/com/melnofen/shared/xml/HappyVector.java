package com.melnofen.shared.xml;

import java.util.Vector;

/**
 * A Vector whose add and get go through addElement and elementAt. The copy constructor adds the
 * source's element references in order.
 */
public class HappyVector extends Vector {
	
	public HappyVector( Vector copyFrom) {
		for ( int i=0; i<copyFrom.size(); ++i) {
			add( copyFrom.elementAt( i));
		}
	}
	
	public HappyVector(){}

	/**
	 * Appends the given Object to this Vector
	 * @param	o	the Object to add
	 */
	public boolean add( Object o) {
		super.addElement( o);
		return true;
	}
	
	public Object get( int i ) {
        return super.elementAt( i );
	}
		
	public boolean isNotEmpty() {
		return ! super.isEmpty();
	}

	
}
