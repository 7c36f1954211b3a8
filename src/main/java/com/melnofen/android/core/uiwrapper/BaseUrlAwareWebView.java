/*
 * Declares one setter through which a web view receives its base URL string.
 */
package com.melnofen.android.core.uiwrapper;

public interface BaseUrlAwareWebView {
    public void setBaseUrl(String baseUrl);
}
