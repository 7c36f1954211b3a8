package com.melnofen.shared.util;

import java.util.Vector;

/*
 Fuzzify and unfuzzify a string. Each character's code is shifted by an offset and the results are
 written as a comma-separated list of integers; unfuzzify reverses this.

 The offset comes from getFuzzOffset, which takes the index of the character, the length of the string,
 and a multiplier of 1 (fuzzify) or -1 (unfuzzify). The offset is the index plus one plus the Fibonacci
 number of (length - index), so it depends on both the position and the length of the string.
 */

public class FuzzifyUtil {
    /**
     * Shared cache of Fibonacci numbers, starting with 0 and 1, that grows on demand.
     */
    private static Vector _fibb = null;


    /**
     * Every comma-separated element must be an integer, or parseInt throws NumberFormatException.
     * The element count stands in for the original length, which keeps the offsets the same as in
     * fuzzify.
     */
    public static String unfuzzify(String val) {
        String[] intStrs = StringUtil.split(val, ",");
        int len = intStrs.length;
        char[] newChars = new char[len];
        int c = 0;
        for (int i = 0; i < len; i++) {
            int b = Integer.parseInt(intStrs[i]);
            // The cast keeps only the low 16 bits of the sum.
            newChars[c] = (char) (b + getFuzzOffset(c, len, -1)); // subtract the offset
            c++;
        }
        String fuzzed = new String(newChars);
        return fuzzed;
    }

    /**
     * Example: "ab" has length 2. 'a' (97) + 1 + fibb(2) = 99 and 'b' (98) + 2 + fibb(1) = 101,
     * giving "99,101". An empty string gives "".
     */
    public static String fuzzify(String val) {
        char[] originalChars = val.toCharArray();

        int len = originalChars.length;
        int[] fuzzedInts = new int[len];

        int c = 0;
        for (int i = 0; i < len; i++) {
            char b = originalChars[i];
            fuzzedInts[c] = b + getFuzzOffset(c, len, 1);
            c++;
        }

        String fuzzed = intsToString(fuzzedInts);
        return fuzzed;
    }

    private static String intsToString(int[] fuzzedInts) {
        StringBuffer sb = new StringBuffer();
        for (int c = 0; c < fuzzedInts.length; c++) {
            if (c != 0) {
                sb.append(",");
            }
            sb.append(fuzzedInts[c]);
        }
        return sb.toString();
    }


    /**
     * @param c          the location within the string
     * @param length     the length of the string to fuzz
     * @param multiplier 1 or -1 depending on the direction we're going
     * @return int representing the number to add to the character code
     */
    private static int getFuzzOffset(int c, int length, int multiplier) {
        // length - c runs from length down to 1, so fibb never gets a negative index here.
        int offset = multiplier * (c + 1 + fibb(length - c));
        return offset;
    }

    /**
     * Returns the n-th Fibonacci number. Calculated values are cached; missing ones are worked out
     * up to n and stored.
     */
    public static int fibb(int n) {
        // Seeds fibb(0) = 0 and fibb(1) = 1, which the loop needs for its first two lookbacks.
        if (_fibb == null) {
            _fibb = new Vector();
            _fibb.addElement(new Integer(0));
            _fibb.addElement(new Integer(1));
        }
        int numCalculated = _fibb.size();
        int f;
        if (n < numCalculated) {
            f = ((Integer) _fibb.elementAt(n)).intValue();
        } else {
            // Work out the new value(s)
            for (int c = numCalculated; c < n + 1; c++) {
                Integer oneBack = (Integer) _fibb.elementAt(c - 1);
                Integer twoBack = (Integer) _fibb.elementAt(c - 2);
                Integer newVal = new Integer(oneBack.intValue() + twoBack.intValue());
                _fibb.addElement(newVal);
            }
            f = ((Integer) _fibb.elementAt(n)).intValue();
        }
        return f;
    }
}
