/*
 * Carries the sport list from ASportPlistHandler as the property-list parse result.
 */
package com.melnofen.shared.xml.central.athletics;

import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.central.utils.PlistResultInterface;

public class ASportPlistResult implements PlistResultInterface {
    private HappyVector result = new HappyVector();

    public void setResult(HappyVector v){
        result = v;
    }
    /**
     * Returns the list given to setResult, or an empty list if setResult was never called.
     */
    public Object getPllistResult() {
        return result;
    }
}
