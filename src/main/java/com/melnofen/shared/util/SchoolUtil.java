/*
 * Derives login, demo and community-system availability from the fields of a School.
 */
package com.melnofen.shared.util;

import com.melnofen.shared.xml.learn.school.School;

/**
 * A helper class for methods related to School elements.
 *
 */
public class SchoolUtil
{

    public static boolean enabledForLogin(School school)
    {
        // Login is enabled when the school's error message is null or blank.
        return StringUtil.isEmpty(school.getErrorMessage());
    }

    public static boolean isDemoAvailable(School school)
    {
        // All five demo fields must be non-null; empty strings still count as present.
        return school.getDemoId() != null
                && school.getDemoUser() != null
                && school.getDemoPassword() != null
                && school.getDemoName() != null
                && school.getDemoB2Url() != null;
    }

    public static boolean schoolHasCommunitySystem(School school)
    {
        boolean isDemo = isDemoAvailable(school);
        // && binds tighter than ||, so the demo flag is consulted only when the school itself has
        // no community system.
        return school.hasCommunitySystem() || isDemo && school.demoHasCommunitySystem();
    }

}
