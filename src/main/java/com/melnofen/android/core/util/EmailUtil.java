package com.melnofen.android.core.util;

import java.util.regex.Pattern;

public class EmailUtil
{
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /**
     * @return true if the string looks like an email address (name@domain.tld)
     */
    public static boolean validEmail(String email)
    {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }
}
