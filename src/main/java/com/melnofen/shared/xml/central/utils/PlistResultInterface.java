/*
 * Declares a single accessor, getPllistResult, that returns an Object.
 */
package com.melnofen.shared.xml.central.utils;

public interface PlistResultInterface {
    public Object getPllistResult();
}
