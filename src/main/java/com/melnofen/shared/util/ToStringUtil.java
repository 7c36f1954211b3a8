package com.melnofen.shared.util;

import java.util.Vector;

public class ToStringUtil {
    /**
     * @return the elements of the vector, as "[a, b, c]"; "null" if there is no vector
     */
    public static String vectorToString(Vector vector) {
        if (vector == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < vector.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(vector.elementAt(i));
        }
        sb.append("]");
        return sb.toString();
    }
}
