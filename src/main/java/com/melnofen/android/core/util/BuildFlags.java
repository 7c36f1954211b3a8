/*
 * Keeps the server hosts the app talks to, plus a few build switches, as static state. Fixed
 * HttpHost constants name each known environment. The mutable MEDU_HOST, MLCS_HOST and
 * ANALYTICS_HOST start at the production constants, the setters swap them, and every getter
 * returns whatever was last set. Each is...() predicate compares a given host against one
 * constant, and isReleaseBuild reads a flag from another class by reflection on each call.
 */
package com.melnofen.android.core.util;

import com.melnofen.shared.Logr;

import org.apache.http.HttpHost;

import java.lang.reflect.Field;

public class BuildFlags {
    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    static final String MEDU_BASE_URI = "/api/";
    static final String MLCS_BASE_URI = "/api/";

    /**
     * Port -1 lets HttpHost use the scheme's default port. HttpHost equality compares host name,
     * port and scheme, so a host built with an explicit 443 does not match this constant in
     * isProdMLCS or the similar checks.
     */
    public static final HttpHost _devMLCS = new HttpHost("dev-api.school.example", -1, HTTPS);
    public static final HttpHost _testMLCS = new HttpHost("test-api.school.example", -1, HTTPS);
    public static final HttpHost _prodMLCS = new HttpHost("api.school.example", -1, HTTPS);
    public static final HttpHost _perfMLCS = new HttpHost("api-perf.internal.example", -1, HTTP);
    public static final HttpHost _pdqaMLCS = new HttpHost("api-qa.internal.example", -1, HTTP);

    public static final HttpHost _testAnalytics = new HttpHost("test-stats.school.example", -1, HTTP);
    public static final HttpHost _prodAnalytics = new HttpHost("stats.school.example", -1, HTTP);

    public static final HttpHost _devCentralMedu = new HttpHost("dev-portal.school.example", -1, HTTP);
    public static final HttpHost _testCentralMedu = new HttpHost("test-portal.school.example", -1, HTTP);
    public static final HttpHost _prodCentralMedu = new HttpHost("portal.school.example", -1, HTTP);

    /**
     * Public, so it can be written directly as well as through setMeduHost; both write the same
     * field.
     */
    public static HttpHost MEDU_HOST = _prodCentralMedu;

    private static HttpHost MLCS_HOST = _prodMLCS;
    private static HttpHost ANALYTICS_HOST = _prodAnalytics;

    /**
     * Stays true until setIsSprintOnlyBuild changes it.
     */
    private static boolean _isSprintOnlyBuild = true;

    /**
     * Looks up the public static IS_RELEASE field on the Version class at every call. A missing
     * class or field, a denied access or a null value all yield false, and the first three are
     * logged.
     */
    public static boolean isReleaseBuild() {
        Boolean isRelease = null;
        try {
            Class<?> c = java.lang.Class.forName("com.melnofen.android.Version");
            Field f = c.getField("IS_RELEASE");
            isRelease = (Boolean) f.get(null);
        } catch (ClassNotFoundException e) {
            Logr.error("can't new class", e);
        } catch (NoSuchFieldException e) {
            Logr.error("No Such field", e);
        } catch (IllegalAccessException e) {
            Logr.error("Illegal Access", e);
        }
        return (isRelease == null) ? false : isRelease;
    }

    public static boolean isSprintOnlyBuild() {
        return _isSprintOnlyBuild;
    }

    public static void setIsSprintOnlyBuild(boolean isSprint) {
        _isSprintOnlyBuild = isSprint;

    }

    public static HttpHost getMLCSHost() {
        return MLCS_HOST;
    }

    public static void setMLCSHost(HttpHost host) {
        MLCS_HOST = host;
    }

    public static HttpHost getAnalyticsHost() {
        return ANALYTICS_HOST;
    }

    public static void setAnalyticsHost(HttpHost host) {
        ANALYTICS_HOST = host;
    }

    /**
     * Throws NullPointerException when host is null; the same holds for every is...() check below.
     */
    public static boolean isTestAnalytics(HttpHost host) {
        return host.equals(_testAnalytics);
    }

    public static boolean isProdAnalytics(HttpHost host) {
        return host.equals(_prodAnalytics);
    }

    public static boolean isPerfMLCS(HttpHost host) {
        return host.equals(_perfMLCS);
    }

    public static boolean isPdqaMLCS(HttpHost host) {
        return host.equals(_pdqaMLCS);
    }

    public static boolean isProdMLCS(HttpHost host) {
        return host.equals(_prodMLCS);
    }

    public static boolean isTestMLCS(HttpHost host) {
        return host.equals(_testMLCS);
    }

    public static boolean isDevMLCS(HttpHost host) {
        return host.equals(_devMLCS);
    }

    public static void setMeduHost(HttpHost host) {

        MEDU_HOST = host;

    }

    public static HttpHost getMeduHost() {
        return MEDU_HOST;
    }

    public static boolean isDevCentralMedu(HttpHost host) {
        return host.equals(_devCentralMedu);
    }

    public static boolean isTestCentralMedu(HttpHost host) {
        return host.equals(_testCentralMedu);
    }

    public static boolean isProdCentralMedu(HttpHost host) {
        return host.equals(_prodCentralMedu);
    }

}
