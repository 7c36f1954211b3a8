package com.melnofen.android.core.util;

import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Utilities for constructing URLs from base call and parameters.
 */
public class UrlBuilderUtil
{
    /**
     * A "?" anywhere in the buffer, including inside the base, selects "&".
     */
    public static void addUrlDelimiter(StringBuilder uri)
    {
        if (uri.toString().contains("?"))
        {
            uri.append("&");
        }
        else
        {
            uri.append("?");
        }
    }

    /**
     * Url encode this passed in string
     */
    public static String makeURLSafe(String value)
    {
        // Encoding is form-style, so spaces become "+". If the exception is caught, the input
        // comes back unencoded.
        try
        {
            value = URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            // this should never happen, if it does then android has failed us
            Logr.warn("UTF-8?  really?", uee);
        }
        return value;
    }


    /**
     * Build uri with base call and optional (key,value) parameters,
     * escaping included.
     * @param base The base call.
     * @param keyValuePairs Optional parameters.
     * @return String representing constructed uri including the passed in optional parameters.
     */
    public static String buildUri(String base, List<CollectionUtil.Pair<String, String>> keyValuePairs)
    {
        // A null base yields a bare query such as "?a=1".
        String safeBase = (base == null) ? "" : base;
        StringBuilder uri = new StringBuilder(safeBase);

        if (keyValuePairs != null)
        {
            // Add all key val parameters.
            for (CollectionUtil.Pair<String, String> keyValPair : keyValuePairs)
            {
                String value = keyValPair.getValue();
                // Pairs with an empty value are left out entirely. Keys are appended unencoded.
                // Example: base "/x" with (a,"1 2") and (b,"") gives "/x?a=1+2".
                if (StringUtil.isNotEmpty(value))
                {
                    addUrlDelimiter(uri);
                    uri.append(keyValPair.getKey());
                    uri.append("=");
                    uri.append(makeURLSafe(value));
                }
                else
                {
                    Logr.debug("Got null value for <" + keyValPair.getKey() + ">, not passing on url");
                }
            }
        }

        return(uri.toString());
    }

    /**
     * Input that is not a URL with a known protocol, such as a bare host, is returned unchanged.
     */
    public static String parseDomainFromHostString(String host)
    {
        try
        {
            URL url = new URL(host);
            host = url.getHost();
        }
        catch (MalformedURLException ignored)
        {
            // do nothing
        }

        return host;
    }

    public static String getFullProtocolAndDomainStr(String url)
    {
        String split = "//";
        // removing the protocol chars
        int index = url.indexOf(split)+2;
        // find the first "/" past the protocol
        int slashIndex = url.substring(index).indexOf("/");
        if (slashIndex >= 0)
        {
            url = url.substring(0, slashIndex+index);
        }

        return url;
    }

    /**
     * The prefix check is case-sensitive, and strings shorter than four characters count as
     * relative.
     */
    public static boolean isRelativeUrl(String contentURL)  // take a Learn url and test if it's containing http
    {
        return !contentURL.regionMatches(0, "http", 0, 4) && !contentURL.regionMatches(0, "https", 0, 5);
    }

    /**
     * Keeps the trailing slash: "a/b/c.html" gives "a/b/". Without any slash the result is "".
     */
    public static String getFullFolderPath(String url)
    {
        return url.substring(0, url.lastIndexOf("/")+1);
    }
}
