/*
 * Meeting pattern made of seven day flags and a time string, with helpers to tidy the time and to
 * check that some day is set.
 */
package com.melnofen.shared.xml.central.courses;

import com.melnofen.shared.util.BeanFactory;

public class Schedule {
    public final boolean[] daysOfWeek = new boolean[7];
    
    public String time;
    
    /**
     * For example, "10:30 AM:" keeps the colon before the 3 and drops the final one, giving "10:30
     * AM"; a null or empty time returns an empty string.
     */
    public String getTimeFormatted() {
        if (time == null || time.length() == 0) {
            return "";
        }
        
        String s = time;
        int i = -1;
        // drop colons that are not followed by a digit
        while ((i = s.indexOf(':', i + 1)) != -1) {
            if (i == s.length() - 1 || !Character.isDigit(s.charAt(i + 1))) {
                s = s.substring(0, i) + s.substring(i + 1);
            }
        }
        
        return s;
    }

    protected int count() {
        int ret = 0;
        for (int i = 0; i < 7; i++) {
            if (daysOfWeek[i]) ret++;
        }
        return ret;
    }

    public String getAddlData() {
        return null;
    }

    /**
     * Valid when at least one of the seven day flags is true.
     */
    public boolean isValid() {
        return count() > 0;
    }

    public String getURL() {
        return null;
    }
    
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new Schedule();
            }
        };
    }
}
