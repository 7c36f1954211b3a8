package com.melnofen.android.core.util;

import android.text.Html;

import com.melnofen.shared.util.StringUtil;

public class HtmlUtil {

    public static String stripHtml(String html) {
        if (StringUtil.isNotEmpty(html)) {
            // Use the default Android library to strip the html from the input string
            return Html.fromHtml(html).toString();
        }
        return html;
    }
}
