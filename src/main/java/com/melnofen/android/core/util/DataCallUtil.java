/*
 * Routes the app's HTTP calls and response parsing through one shared, static Apache HttpClient.
 * It also holds the contact info (host, base path, registration id, school) of the currently
 * chosen school. Calls enter through sendDataGETRequest or sendDataPOSTRequest and funnel into
 * sendDataRequestInternal, which checks connectivity and, for LEARN targets, the school's network
 * rules. It then builds the URL with AssembleUrl, runs the request through doRequest, and maps
 * 401s, portal redirects and network exceptions to MobileExpectedErrorException codes before
 * handing back the body stream that doParse feeds to a SAX handler. Cookies are copied between the
 * client's store and the WebView CookieManager by the two addCookies methods, and
 * resetAllConnections swaps in a fresh client while keeping its cookie store.
 */
package com.melnofen.android.core.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melnofen.android.core.exception.MobileRuntimeException;
import com.melnofen.android.core.util.CollectionUtil.Pair;
import com.melnofen.shared.Logr;
import com.melnofen.shared.exception.MobileExpectedErrorException;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.learn.enrollment.EnrollmentsResponseHandler;
import com.melnofen.shared.xml.learn.login.LoginResponseHandler;
import com.melnofen.shared.xml.learn.school.School;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ProtocolException;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class DataCallUtil {
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 0.5; en-us) AppleWebKit/522" +
                                            "+ (KHTML, like Gecko) Safari/419.3";
    /**
     * Used both as the connect timeout and as the socket read timeout, in milliseconds.
     */
    private static final int REQUEST_TIMEOUT = 20 * 1000;  // 20 seconds
    /**
     * Built once when the class loads; requests, cookies, credentials and the redirect record all
     * live on this instance until resetAllConnections replaces it.
     */
    private static DefaultHttpClient _httpClient = staticCreateHttpClient();

    /**
     * Scheme, lower-cased host name and port of the chosen school, set by setLearnContactInfo;
     * null until then and after clearLearnContactInfo.
     */
    private static HttpHost LEARN_HOST;
    /**
     * Path part of the school's URL; LEARN requests and sendHttpAuthRequest put it in front of the
     * target.
     */
    private static String LEARN_BASE_URI;
    /**
     * Sent as registration_id on MLCS calls when non-null; holds the demo id or the regular id,
     * depending on how the contact info was last set.
     */
    private static String MLCS_REG_ID;
    private static School _schoolInfo;
    /**
     * True while the demo URL is in use; checkCarrier then skips its network-type rules.
     */
    private static boolean _isDemo = false;
    /**
     * Supplies the school id for MEDU URLs, so it must be set through setDataCallInfoProvider
     * before any MEDU call is assembled.
     */
    private static DataCallInfoProvider _dataCallInfoProvider;
    /**
     * In-memory copy of the campus kept in preferences, filled lazily by getCurrentCampus.
     */
    private static String _currentCampus;


    /**
     * Empties both cookie jars, the WebView CookieManager and the client's own store, so neither
     * side can copy old session cookies back into the other.
     */
    public static void clearCookies(Context context) {
        //  Clear the CSM's cookie storage
        CookieUtil.getCSM(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        // Clear the HttpClient's cookies
        clearHttpClientCookies();
    }


    /**
     * Closes expired and idle pooled connections, shuts the pool down and builds a new client,
     * carrying the old cookie store over so the session survives. The new client gets the default
     * keep-alive strategy, so a school-specific keep-alive applies again only after the next
     * setLearnContactInfo.
     */
    public static void resetAllConnections() {
        Logr.error("Resetting all connections");

        // Taken before the old client is shut down and replaced, so it can be attached to the new
        // one.
        CookieStore store = _httpClient.getCookieStore();

        _httpClient.getConnectionManager().closeExpiredConnections();
        // A 1 ms idle limit closes every connection that is idle at all before shutdown releases
        // the manager.
        _httpClient.getConnectionManager().closeIdleConnections(1, TimeUnit.MILLISECONDS);
        _httpClient.getConnectionManager().shutdown();
         _httpClient = staticCreateHttpClient();
        _httpClient.setCookieStore(store);
    }

    /*
     * Returns the toString contents of the Learn host.
     */
    public static String getLearnHostString(Context context) {
        // Goes through getLearnHost, so the saved school is restored first if no contact info is
        // set yet.
        HttpHost host = getLearnHost(context);
        return host.toString();
    }
    /*
     * Return the LEARN_HOST and NOT (!) its toString contents!
     */
    public static HttpHost getLearnHost(Context context) {
        // Lazily restores the contact info from the school saved in preferences; if none is saved,
        // LEARN_HOST stays null and is returned as such.
        if (!isLearnContactInfoSet()) {
            // Get from the last saved school, if possible.
            AndroidPrefsUtil apu = new AndroidPrefsUtil(context);
            School school = apu.getLastSchool();
            if (school != null) {
                DataCallUtil.setLearnContactInfo(context, school, false);
            }
        }
        return LEARN_HOST;
    }


    /**
     * Drops every cookie from the client's store; the WebView jar is left untouched.
     */
    public static void clearHttpClientCookies() {
        _httpClient.getCookieStore().clear();
    }


    /**
     * Copies each client cookie into the WebView CookieManager as a bare name=value string under
     * the cookie's domain; path, expiry and secure flag are not carried over.
     */
    public static void addCookiesToCookieSyncManager(Context context) {
        CookieSyncManager csm = CookieUtil.getCSM(context);
        CookieManager cookieManager = CookieManager.getInstance();
        
        List<Cookie> cookies = _httpClient.getCookieStore().getCookies();
        if (!cookies.isEmpty()) {
            Logr.debug("Got cookies to transfer to CSM");
            boolean needSync = false;
            for (Cookie sessionCookie : cookies) {
                if (sessionCookie != null) {
                    String cookieString = sessionCookie.getName() + "=" + sessionCookie.getValue();
                    Logr.debug("Transfer to CSM: " + sessionCookie.getName());
                    cookieManager.setCookie(sessionCookie.getDomain(), cookieString);
                    needSync = true;
                }
            }
            // The sync is requested only when at least one non-null cookie was copied.
            if (needSync) {
                csm.sync();
            }
        }
    }


    /**
     * Imports WebView cookies for the Learn host and each of its super domains into the client
     * store, skipping any name whose value the client already holds.
     */
    public static void addCookiesFromCookieSyncManager(Context context) {
        CookieUtil.syncCookies(context);
        CookieManager cookieManager = CookieManager.getInstance();
        String learnHost = DataCallUtil.getLearnHostString(context);
        // Our learn host will be fully qualified... strip off the http:// portion & save if for later
        String cookieDomain = UrlBuilderUtil.parseDomainFromHostString(learnHost);
        // Name-to-value snapshot of the client store, keyed by name only. It is threaded through
        // every doAddCookies call, so a pair added for one domain counts as a duplicate for later
        // domains.
        Map<String,String> existingCookies = CollectionUtil.newHashMap();
        {
            List<Cookie> cookies = _httpClient.getCookieStore().getCookies();
            for (Cookie cookie : cookies) {
                existingCookies.put(cookie.getName(), cookie.getValue());
            }
        }

        List<String> superDomains = CookieUtil.buildSuperDomains(cookieDomain);

        // CookieManager is queried with the bare domain before the name changes, while the client
        // cookie is stored under the changed form. Every entry except the last gets a leading dot:
        // with three entries, the first two are dotted and the third is used as is.
        for (int d = 0; d < superDomains.size(); d++) {
            String domain = superDomains.get(d);
            Logr.debug("Getting browser cookies for <" + domain + ">");
            String c = cookieManager.getCookie(domain);
            // Cookies found in this loop are added without the secure flag.
            boolean isSecure = false;

            // Super domains must be prefixed with a "."
            if (d < (superDomains.size() - 1)) {
                domain = "." + domain;
            }
            existingCookies = DataCallUtil.doAddCookies(domain, c, existingCookies, isSecure);
        }

        // Check for a secure cookie
        if (learnHost.startsWith("https://")) {
            String c = cookieManager.getCookie(learnHost);
            boolean isSecure = true;
            DataCallUtil.doAddCookies(cookieDomain, c, existingCookies, isSecure);
        }
    }


    /**
     * Parses a "name=value; name2=value2" string and adds each new pair to the client store with
     * the given domain, path "/" and optional secure flag. Each pair is recorded in
     * existingCookies, which is also returned; a null string adds nothing.
     */
    private static Map<String,String> doAddCookies(String cookieDomain, String c, Map<String,String> existingCookies, boolean isSecure) {
        Logr.info("Got cookie for host <" + cookieDomain + ">");

        if (c != null) {
            StringTokenizer st = new StringTokenizer(c, ";");
            CookieStore cookies = _httpClient.getCookieStore();
            while (st.hasMoreTokens()) {
                String cookiePair = st.nextToken();
                // Splits on the first '=': the token " b=2" gives name "b" and value "2", and
                // "t=a=b" gives name "t" with value "a=b".
                String name = cookiePair.substring(0, cookiePair.indexOf('=')).trim();
                String value = cookiePair.substring(cookiePair.indexOf('=') + 1).trim();

                // A pair is skipped only when the same name already maps to the same value; a
                // changed value is added again and overwrites the map entry.
                if (value.equals(existingCookies.get(name))) {
                    Logr.info("Got duplicate cookie, ignoring <" + name + ">");
                    continue;
                }

                Logr.info("Adding name <" + name + ">");
                BasicClientCookie cookie = new BasicClientCookie(name, value);
                cookie.setDomain(cookieDomain);
                cookie.setPath("/");
                if (isSecure) {
                    cookie.setSecure(true);
                }
                cookies.addCookie(cookie);
                existingCookies.put(name, value);
            }
        }
        return existingCookies;
    }


    /**
     * Picks the demo or the regular URL and id from the school, stores host, base path, id and
     * school in the static fields, and installs a keep-alive strategy on the current client. Only
     * a non-demo selection is written to preferences.
     */
    public static void setLearnContactInfo(Context context, School school, boolean isDemo) {
        try {
            URI uri;
            if(isDemo) {
                _isDemo = true;
                uri = new URI(school.getDemoB2Url());
                MLCS_REG_ID = school.getDemoId();
            } else {
                _isDemo = false;
                uri = new URI(school.getB2Url());
                MLCS_REG_ID = school.getId();
            }
            String host = uri.getHost();
            host=host.toLowerCase();
            // A URL without an explicit port yields -1 here, which HttpHost treats as the scheme's
            // default port; the URL's path becomes the base path.
            LEARN_HOST = new HttpHost(host, uri.getPort(), uri.getScheme());
            LEARN_BASE_URI = uri.getPath();
            _schoolInfo = school;
            // A school-supplied keep-alive in seconds applies only to this host; without one, the
            // default strategy replaces any earlier school's setting.
            if(null != school.getKeepAlive()){
                setKeepAliveStrategy(_httpClient, host, school.getKeepAlive());
            } else {
                setKeepAliveStrategy(_httpClient);
            }
        } catch (URISyntaxException e) {
            throw new MobileRuntimeException("Invalid B2 Url <" + school.getB2Url() + ">");
        }

        if (!isDemo) {
            // Save this to the preferences
            AndroidPrefsUtil apu = new AndroidPrefsUtil(context);
            apu.storeLastSchool(school);
        }
    }


    /**
     * Both the base path and the host must be set; either one alone counts as unset.
     */
    public static boolean isLearnContactInfoSet() {
        return !StringUtil.isEmpty(LEARN_BASE_URI) && LEARN_HOST != null;
    }


    /**
     * Resets the school fields only; _isDemo and the keep-alive strategy on the client keep their
     * last values.
     */
    public static void clearLearnContactInfo() {
        LEARN_HOST = null;
        LEARN_BASE_URI = null;
        MLCS_REG_ID = null;
        _schoolInfo = null;
    }



// -------------------------------------------

    private static DefaultHttpClient staticCreateHttpClient() {
        // Connect and read timeouts of 20 s each, at most 10 pooled connections in total, and
        // HTTP/1.1.
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, REQUEST_TIMEOUT);
        ConnManagerParams.setMaxTotalConnections(httpParams, 10);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

        SchemeRegistry schemeRegistry = new SchemeRegistry();

        SocketFactory plain = PlainSocketFactory.getSocketFactory();
        // Both socket factories are wrapped by InterruptibleSocketFactory before registration, so
        // every connection the pool opens comes from the wrappers.
        plain = InterruptibleSocketFactory.getSocketFactory((PlainSocketFactory)plain);

        SocketFactory secure = SSLSocketFactory.getSocketFactory();
        secure = InterruptibleSocketFactory.getSecureSocketFactory((SSLSocketFactory)secure);

        schemeRegistry.register(new Scheme("https", secure, 443));
        schemeRegistry.register(new Scheme("http", plain, 80));
        // The thread-safe manager lets the single static client serve calls from several threads
        // at once.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        // getRedirectHandler() must hand back the handler that records the redirects
        final RedirectAwareRedirectHandler redirectHandler = new RedirectAwareRedirectHandler();
        // The factory method is overridden as well as the setter being called, so both ways the
        // client can obtain its redirect handler yield the same recording instance.
        DefaultHttpClient hc = new DefaultHttpClient(cm, httpParams) {
            @Override
            protected RedirectHandler createRedirectHandler() {
                return redirectHandler;
            }
        };
        setKeepAliveStrategy(hc);
        hc.setRedirectHandler(redirectHandler);
        
        // Turns off Expect: 100-continue, so POST bodies go out with the headers instead of
        // waiting for an interim response.
        HttpProtocolParams.setUseExpectContinue(hc.getParams(), false);
        
        // Failed I/O is retried while executionCount is 1 through 4 and stops at 5, so one request
        // runs at most five times.
        HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException exception, int executionCount,
                                        HttpContext context) {
                if (executionCount >= 5) {
                    // Do not retry if over max retry count
                    return false;
                }
                HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                // GETs are retried even after being sent, but a request with a body is retried
                // only if it failed before being fully sent.
                if (request instanceof HttpEntityEnclosingRequest && Boolean.TRUE.equals(context.getAttribute(ExecutionContext.HTTP_REQ_SENT))) {
                    // Do not resend requests that carry a body once they were sent
                    return false;
                }
                return true;
            }
        };
        
        hc.setHttpRequestRetryHandler(retryHandler);
        
        return hc;
    }

    /**
     * Default strategy: the server's Keep-Alive timeout if present, otherwise 30 s for any host.
     */
    private static void setKeepAliveStrategy(DefaultHttpClient hc){
        MyConnectionKeepAliveStrategy strategy = new MyConnectionKeepAliveStrategy();

        setKeepAliveStrategy(hc, strategy);
    }

    /**
     * Strategy that gives hostname keepAliveSeconds seconds whenever the server sends no usable
     * timeout.
     */
    private static void setKeepAliveStrategy(DefaultHttpClient hc, String hostname, int keepAliveSeconds){
       MyConnectionKeepAliveStrategy strategy = new MyConnectionKeepAliveStrategy(hostname, keepAliveSeconds);

       setKeepAliveStrategy(hc, strategy);
    }

    private static void setKeepAliveStrategy(DefaultHttpClient hc, MyConnectionKeepAliveStrategy strategy){
        // Replaces whatever strategy was set on hc before.
        hc.setKeepAliveStrategy(strategy);


    }




    /**
     * Decides how long an idle pooled connection may be reused after a response.
     */
    private static class MyConnectionKeepAliveStrategy implements ConnectionKeepAliveStrategy{
        /**
         * Empty by default, so it matches no non-empty host name and a default-constructed
         * strategy falls back to 30 s.
         */
        private String _customKeepAliveHostname = "";
        private int _customKeepAliveSeconds;

        private MyConnectionKeepAliveStrategy(){

        }

        private MyConnectionKeepAliveStrategy(String customKeepAliveHostname, int customKeepAliveSeconds){
            _customKeepAliveHostname = customKeepAliveHostname;
            _customKeepAliveSeconds = customKeepAliveSeconds;
        }

        /**
         * A numeric timeout parameter in the Keep-Alive header wins, so "timeout=15" returns 15000
         * ms. A non-numeric value is logged and the next element is tried; without a usable one,
         * the target host decides between the school value and 30 s.
         */
        public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
            // Honor 'keep-alive' header
            HeaderElementIterator it = new BasicHeaderElementIterator(
                    response.headerIterator(HTTP.CONN_KEEP_ALIVE));
            while (it.hasNext()) {
                HeaderElement he = it.nextElement();
                String param = he.getName();
                String value = he.getValue();
                if (value != null && param.equalsIgnoreCase("timeout")) {
                    long keepAliveMillis;
                    try {
                        // In seconds
                        keepAliveMillis = Long.parseLong(value) * 1000;
                        Logr.debug("Got keepAliveSeconds <" + keepAliveMillis + ">");
                        return keepAliveMillis;
                      } catch(NumberFormatException ignore) {
                          Logr.warn("Got garbage for Keep-Alive header");
                      }
                }
            }


            // Allow school-specific keep-alive times for the school's host,
            // otherwise default to 30s.
            HttpHost target = (HttpHost) context.getAttribute(
                    ExecutionContext.HTTP_TARGET_HOST);

            long keepAlive;
            if (_customKeepAliveHostname.equalsIgnoreCase(target.getHostName())) {
                // Example: a keep-alive of 45 configured for the matching host gives 45000 ms; the
                // host comparison ignores case.
                keepAlive = _customKeepAliveSeconds * 1000;
            } else {
                keepAlive = 30 * 1000;
            }
            return keepAlive;
        }
    } 


// -------------------------------------------

    public static Object sendDataPOSTRequest(Context context, AbstractXMLHandler2 handler, String target, TargetHost targetHost, Integer version) {
        // POST with no form fields whose body is parsed. nvps is null, but the attachment list
        // passed down is empty rather than null, so an empty multipart entity is still attached.
        // Every failure, expected ones included, is wrapped in MobileRuntimeException.
        try {
            InputStream is = sendDataRequest(context, target, null, targetHost, "POST", version, null);
            return doParse(handler, is);
        } catch (Exception e) {
            Logr.error("Call failed", e);
            throw new MobileRuntimeException("Call failed", e);
        }
    }

    /**
     * Same POST path but returns the raw body stream for the caller to read; failures are wrapped
     * the same way.
     */
    public static InputStream sendDataPOSTRequest(Context context, String target, List<Pair<String,String>> nvps, TargetHost targetHost, int version) {
        try {
            return sendDataRequest(context, target, nvps, targetHost, "POST", version, null);
        } catch (Exception e) {
            Logr.error("Call failed", e);
            throw new MobileRuntimeException("Call failed", e);
        }
    }

    /**
     * POST with form fields and attachments, each attachment sent under the part name
     * "attachment"; the parsed handler result is returned.
     */
    public static Object sendDataPOSTRequest(Context context, AbstractXMLHandler2 handler, String target, List<Pair<String,String>> nvps, TargetHost targetHost, int version, List<AttachmentBean> attachmentBeans) {
        try {
            InputStream is = sendDataRequest(context, target, nvps, targetHost, "POST", version, attachmentBeans);
            return doParse(handler, is);
        } catch (Exception e) {
            Logr.error("Call failed", e);
            throw new MobileRuntimeException("Call failed", e);
        }
    }

    /*
     * Sends attachments under their own part names.  The unused "String ... ignore"
     * parameter makes this method signature unique.
     */
    public static Object sendDataPOSTRequest(Context context, AbstractXMLHandler2 handler, String target, List<Pair<String, String>> nvps, TargetHost targetHost, int version, List<Pair<String, AttachmentBean>> attachmentBeanPairs, String ... ignore) {
        // Passes the caller's (part name, attachment) pairs straight to the internal sender,
        // skipping the renaming done by sendDataRequest.
        try {
            InputStream is = sendDataRequestInternal(context, target, nvps, targetHost, "POST", version, attachmentBeanPairs);
            return doParse(handler, is);
        } catch (Exception e) {
            Logr.error("Call failed", e);
            throw new MobileRuntimeException("Call failed", e);
        }
    }


    /**
     * Unlike the POST helpers, the GET helpers let MobileExpectedErrorException reach the caller
     * unwrapped.
     */
    public static Object sendDataGETRequest(Context context, AbstractXMLHandler2 handler, String target, TargetHost targetHost, Integer version) throws MobileExpectedErrorException {
        InputStream is = sendDataGETRequest(context, target, targetHost, version);
        return doParse(handler, is);
    }

    public static InputStream sendDataGETRequest(Context context, String target, TargetHost targetHost, Integer version) throws MobileExpectedErrorException {
        return sendDataRequest(context, target, null, targetHost, "GET", version, null);
    }

    /**
     * Wraps each attachment in a pair named "attachment"; the list handed on is never null, even
     * when there are no attachments.
     */
    private static InputStream sendDataRequest(Context context, String target, List<Pair<String,String>> nvps, TargetHost targetHost, String method, Integer version, List<AttachmentBean> attachmentBeans) throws MobileExpectedErrorException {
        List<Pair<String,AttachmentBean>> pairs = CollectionUtil.newArrayList();

        if (CollectionUtil.size(attachmentBeans) > 0) {
            for (AttachmentBean attBean : attachmentBeans) {
                pairs.add(CollectionUtil.pair("attachment", attBean));
            }
        }

        return sendDataRequestInternal(context, target, nvps, targetHost, method, version, pairs);
    }



    /**
     * Central request path. Internal-storage targets short-circuit to a local file read. Otherwise
     * the steps run in order: connectivity check, carrier check for LEARN, URL assembly, then POST
     * or GET. Finally the response is checked for 401 and portal redirects before the body stream
     * is returned.
     */
    private static InputStream sendDataRequestInternal(Context context, String target, List<Pair<String,String>> nvps, TargetHost targetHost,
                                                       String method, Integer version,
                                                       List<Pair<String,AttachmentBean>> attachmentBeans) throws MobileExpectedErrorException {
        try {
            HttpResponse response = null;
            InputStream stream = null;

            // INTERNAL_STORAGE treats target as a file path and skips every network step,
            // including the connectivity check.
            if (targetHost == TargetHost.INTERNAL_STORAGE) {
                if(method.equals("POST") || method.equals("POST w/ Attachment")){
                    // POST to internal storage is not supported; no stream is returned.
                    stream = null;
                    return stream;
                }
                else{
                    File file = new File(target);
                    stream = new BufferedInputStream(new FileInputStream(file));
                    return stream;
                }
            }

            // Fails fast with NO_CONNECTION before any URL is built or socket opened.
            if (!isConnectionAvailable(context)) {
                throw new MobileExpectedErrorException("NO_CONNECTION", "No Connection");
            }

            Logr.info("DataCallUtil.sendDataRequest(): Is targetHost Learn? " + (targetHost == TargetHost.LEARN));
            if (targetHost == TargetHost.LEARN) {
                // Only LEARN calls are subject to the school's wifi and carrier rules.
                checkCarrier(context);
            }

            debugPrintCookies();
            
            // Assemble the url
            DataCallUtil.AssembleUrl assembleUrl = new DataCallUtil.AssembleUrl(context, target, targetHost, version).invoke();
            String uriStr = assembleUrl.getUriStr();
            HttpHost host = assembleUrl.getHost();

            // Actually make the call
            if (method.equals("POST") || method.equals("POST w/ Attachment")) {
                HttpPost postRequest = new HttpPost(new URI(uriStr));
                RepeatableMultipartEntity mpe = new RepeatableMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                if (nvps != null) {
                    for (Pair<String, String> nvp : nvps) {
                        Logr.debug("Setting nvp on POST: <" + nvp.getKey() + ">");
                        mpe.addPart(nvp.getKey(), new StringBody(nvp.getValue()));
                    }
                }

                if (CollectionUtil.size(attachmentBeans) > 0) {
                    for (Pair<String, AttachmentBean> pair : attachmentBeans) {
                        try {
                            AttachmentBean att = pair.getValue();
                            ContentResolver cr = context.getContentResolver();
                            // The attachment is opened through the ContentResolver from its data
                            // URI. A missing file is logged, that attachment is left out, and the
                            // rest of the POST still goes ahead.
                            InputStream fis = cr.openInputStream(att.getDataUri());
                            RepeatableInputStreamBody fileBody = new RepeatableInputStreamBody(fis, att.getFileName());
                            mpe.addPart(pair.getKey(), fileBody);
                            Logr.debug("Setting nvp on POST: <" + pair.getKey() + ">, <" + fileBody + ">");
                        }
                        catch (FileNotFoundException e) {
                            // Log the file we're unable to find to help with debugging.
                            Logr.error("Couldn't find the file the user just browsed for!", e);
                        }
                    }
                }

                // The entity is attached if either list is non-null, even when neither produced
                // any parts.
                if (attachmentBeans != null || nvps != null) {
                    postRequest.setEntity(mpe);
                }

                // doRequest clears the recorded redirect first, so getLastRedirect below reflects
                // only this request.
                response = doRequest(host, postRequest);
            } else {
                // "GET"
                response = makeGetCall(uriStr, host);
            }

            // Treat 401 as a login failure
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                // The body is consumed before throwing so the connection can return to the pool.
                consumeEntity(response);
                throw new MobileExpectedErrorException("LOGIN_FAILED", "You are not authorized to access this service.");
            }

            Header[] headers = response.getHeaders("Set-Cookie");
            for (Header o : headers) {
                Logr.debug("_httpClient response cookie set <" + o.getName() + ">");
            }

            // Check if we got redirected to the portal page. We don't want to silently get
            // the HTML of the portal page instead of the requested result.
            String redirectedLocation = getLastRedirect();
            // A redirect counts as a lost session only when the school defines a redirect prefix
            // and the final location contains it; other redirects fall through and return their
            // body.
            if (redirectedLocation != null)
            {
                Logr.debug("Got redirect to <" + redirectedLocation + ">");

                String urlPrefix = null;
                if (getSchoolInfo() != null)
                {
                    urlPrefix = getSchoolInfo().getRedirectAuthUrlPrefix();
                }
                if (urlPrefix != null)
                {
                    if (redirectedLocation.contains(urlPrefix))
                    {
                        consumeEntity(response);
                        throw new MobileExpectedErrorException("NOT_LOGGED_IN", "Got redirect to portal page");
                    }
                }
            }

            // No status other than 401 is checked here; the body of any other response is returned
            // as is.
            stream = getStreamFromResponse(response);

            return stream;

        } catch (MobileExpectedErrorException e) {
            // Caught first so the generic Exception handler below does not wrap expected errors.
            throw e;
        } catch (FileNotFoundException fnf) {
            // Comes from opening the internal-storage file.
            throw new MobileExpectedErrorException("NOT_FOUND_CONTENT", "File not found.");
        } catch (SocketTimeoutException ste) {
            throw new MobileExpectedErrorException("CONNECTION_TIMEOUT_ERROR", "Request has timed out.");
        } catch (ConnectTimeoutException cte) {
            throw new MobileExpectedErrorException("CONNECTION_TIMEOUT_ERROR", "Request has timed out.");
        } catch (UnknownHostException u) {
            Logr.warn("Unknown Host Exception", u);
            throw new MobileExpectedErrorException("UNKNOWN_HOST_EXCEPTION", "Unknown Host Exception.");
        } catch (SSLException e) {
            Logr.warn("SSL Cert not valid according to Android", e);
            throw new MobileExpectedErrorException("SSL_EXCEPTION", "SSL Certificate not trusted.");
        } catch (SocketException e) {
            // A socket error with the message "Bad file number" is reported as a cancelled
            // request; every other socket error maps to SOCKET_EXCEPTION.
            if ("Bad file number".equals(e.getMessage())) {
                throw new MobileExpectedErrorException("REQUEST_CANCELLED", "Operation cancelled");
            } else {
                throw new MobileExpectedErrorException("SOCKET_EXCEPTION", "Socket Exception.");
            }
        } catch (NoHttpResponseException e) {
            // A server that closes without answering, like any exception not matched above,
            // surfaces as MobileRuntimeException rather than as an expected error code.
            Logr.error("Call failed", e);
            throw new MobileRuntimeException("Call failed", e);
        } catch (Exception e) {
            Logr.error("Call failed", e);
            throw new MobileRuntimeException("Call failed", e);
        }
    }


    /**
     * Applies the school's network policy to LEARN calls: returns normally when allowed and throws
     * when not.
     */
    private static void checkCarrier(Context context) throws MobileExpectedErrorException {

        School school = getSchoolInfo();
        // With no school info, a school flagged local, or demo mode, the check only logs and the
        // call proceeds.
        if (null == school) {
            Logr.info("DataCallUtil.checkCarrier(): getSchoolInfo() == null");
        } else if (school.isSprintLocal()) { // Sprint local schools can proceed in all cases
            Logr.info("DataCallUtil.checkCarrier(): getSchoolInfo().isSprintLocal()");
        } else if (_isDemo) {
            Logr.info("DataCallUtil.checkCarrier(): _isDemo");
        } else {
            // Ensure the current network type is allowed by the school.
            boolean isWifiSupported = school.hasWifiAccess();
            boolean isCarrierSupported = school.hasCarrierAccess();

            // Mobile and WiMAX networks count as carrier networks.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo current = cm.getActiveNetworkInfo();
            int type = current.getType();

            boolean isWifi = (type == ConnectivityManager.TYPE_WIFI);
            // Any other network type fails every test below and ends in the RuntimeException.
            // Example: wifi allowed, carrier not, on a mobile network gives
            // CARRIER_ACCESS_FORBIDDEN.
            boolean isCarrier = (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIMAX);

            // Continue only on a supported network; otherwise report why access is forbidden.
            if ((isWifiSupported && isWifi) ||
                (isCarrierSupported && isCarrier)) {
                Logr.info("DataCallUtil.checkCarrier(): using network allowed by school");
            } else  if (isCarrier) {
                Logr.info("DataCallUtil.checkCarrier(): using unsupported carrier");
                throw new MobileExpectedErrorException("CARRIER_ACCESS_FORBIDDEN", "This school forbids access via this carrier.");
            } else if (isWifi) {
                Logr.info("DataCallUtil.checkCarrier(): using unsupported wifi");
                throw new MobileExpectedErrorException("WIFI_ACCESS_FORBIDDEN", "This school forbids access via wifi.");
            } else {
                throw new RuntimeException("DataCallUtil.checkCarrier(): Phone is connected to a network, but not using wifi or its carrier network.  That doesn't make sense...");
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * means no connection.
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null) && netInfo.isConnected();
    }

    /**
     * Location of the last redirect the client followed, or null if the most recent doRequest was
     * not redirected.
     */
    public static String getLastRedirect() {
        RedirectAwareRedirectHandler redirectHandler = (RedirectAwareRedirectHandler)_httpClient.getRedirectHandler();
        URI uri = redirectHandler.getRedirectUri();
        return (uri == null)?null:uri.toString();
    }


    /**
     * GET helper shared by the main path and callAttachmentUri; when host is null, uriStr must be
     * absolute.
     */
    public static HttpResponse makeGetCall(String uriStr, HttpHost host) throws URISyntaxException, IOException {
        HttpRequest getRequest = new HttpGet(new URI(uriStr));
        return doRequest(host, getRequest);
    }

    /**
     * Every request passes through here, so each gets keep-alive and user-agent headers and a
     * cleared redirect record before it runs.
     */
    private static HttpResponse doRequest(HttpHost host, HttpRequest getRequest) throws IOException {
        // Explicitly ask to reuse the socket.
        getRequest.addHeader(new BasicHeader("Connection", "keep-alive"));
        // Explicitly set the User-Agent string.
        getRequest.addHeader(new BasicHeader("User-Agent",DataCallUtil.USER_AGENT));

        // Clear last redirect uri
        RedirectAwareRedirectHandler redirectHandler = (RedirectAwareRedirectHandler)_httpClient.getRedirectHandler();
        redirectHandler.clearLastRedirect();

        // With a host, the request URI may be relative to it; without one, the request is cast to
        // HttpUriRequest, which both HttpGet and HttpPost are.
        HttpResponse response = (host != null) ? _httpClient.execute(host,getRequest) : _httpClient.execute((HttpUriRequest)getRequest);
        return response;
    }

    
    
    /**
     * Parses the body of an arbitrary absolute URL; handler error elements still become
     * MobileExpectedErrorException.
     */
    public static Object sendBasicXmlUrlRequest(String url, AbstractXMLHandler2 handler) throws URISyntaxException, IOException, MobileExpectedErrorException {
        InputStream stream = sendBasicUrlRequest(url);
        return doParse(handler, stream);
    }
    

    /**
     * Skips the connectivity, carrier and status checks: the host comes from the URL itself and
     * whatever body returns is handed back.
     */
    public static InputStream sendBasicUrlRequest(String url) throws URISyntaxException, IOException {
        URI uObj = new URI(url);
        HttpRequest request = new HttpGet(uObj);
        HttpHost host = new HttpHost(uObj.getHost(),uObj.getPort(),uObj.getScheme());
        HttpResponse response = doRequest(host,request);
        return getStreamFromResponse(response);
    }

    public static InputStream getStreamFromResponse(HttpResponse response) throws IOException {
        return response.getEntity().getContent();
    }

    /**
     * Reading the rest of the entity lets HttpClient release the connection; a response without an
     * entity needs nothing.
     */
    private static void consumeEntity(HttpResponse response) throws IOException {
        if (response.getEntity() != null) {
            response.getEntity().consumeContent();
        }
    }

    /**
     * Registers the username and password for the Learn host on any port in the shared credentials
     * provider, where they stay for later requests, then GETs base path plus target and parses the
     * reply. Contact info must already be set, since the lazy restore in getLearnHost is not used
     * here.
     */
    public static Object sendHttpAuthRequest(String target, LoginResponseHandler handler, String username, String password) throws IOException, MobileExpectedErrorException {
        HttpRequest request = new HttpGet(LEARN_BASE_URI + target);
        UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password);
        AuthScope scope = new AuthScope(LEARN_HOST.getHostName(), AuthScope.ANY_PORT);
        _httpClient.getCredentialsProvider().setCredentials(scope, creds);

        HttpResponse response = doRequest(LEARN_HOST, request);
        InputStream stream = getStreamFromResponse(response);
        return doParse(handler, stream);
    }


    /**
     * Returns the handler's result after a full parse, or throws MobileExpectedErrorException
     * carrying the error code and detail the handler collected.
     */
    public static Object doParse(AbstractXMLHandler2 handler, InputStream stream) throws MobileExpectedErrorException {
        justParse(handler,stream);

        if (handler.isError()) {
            final String code = handler.getErrorCode();
            final String body = handler.getErrorDetail();
            Logr.error("Error code: " + code);
            Logr.error("Error body: " + body);
            throw new MobileExpectedErrorException(code, body);
        }

        return handler.getResult();

    }

    
    /**
     * Parses the whole stream into handler with a fresh SAX parser. Any parser or I/O failure
     * becomes MobileRuntimeException, so doParse never goes on to read a half-filled handler.
     */
    public static void justParse(DefaultHandler handler, InputStream stream) {

        if (handler instanceof EnrollmentsResponseHandler) {
            // TODO enrollments with no Course can lead to a null Course.
        }
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            try {
                // Don't resolve external entities from server responses
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignore) {
                // Feature not supported by this parser
            }
            SAXParser sp = spf.newSAXParser();
            InputSource is = new InputSource();
            is.setCharacterStream(new InputStreamReader(stream));
            is.setEncoding("UTF-8");
            sp.parse(is, handler);
        } catch (Exception e) {
            Logr.error("Xml Parse Exception", e);
            throw new MobileRuntimeException("Failure parsing server results", e);
        }
    }

    
    public static void debugPrintCookies() {
        debugPrintCookies("");
    }
    
    /**
     * Logs the name and domain of each cookie in the client store, but not the values, with prefix
     * in front of each line.
     */
    public static void debugPrintCookies(String prefix) {
        Logr.info(prefix + "Cookies on request:");
        List<Cookie> cookies = _httpClient.getCookieStore().getCookies();
        if (cookies.isEmpty()) {
            Logr.info("None");
        } else {
            for (Cookie cookie : cookies) {
                Logr.info(prefix + "- " + cookie.getName() + " (" + cookie.getDomain() + ")");
            }
        }
    }

    // Spaces in the attachment uri are encoded as %20 before the call.
    public static InputStream callAttachmentUri(String attachmentUri) {

        HttpResponse response = null;
        InputStream stream = null;
        // Reads LEARN_HOST directly without the lazy restore that getLearnHost performs; with no
        // host set, the encoded URI must be absolute.
        HttpHost host = LEARN_HOST;

        // Any failure, including URI syntax and I/O errors, is logged and turns into a null
        // return, so callers must check for null.
        try {
            String encodedUri = StringUtil.replaceall(attachmentUri," ","%20");
            Logr.debug("Encoded attachment url as <" + encodedUri + ">");

            response = makeGetCall(encodedUri, host);
            stream = getStreamFromResponse(response);
        } catch (Exception e) {
            stream = null;
            Logr.error("Unable to get attachment Uri", e);
        }

        return stream;
    }

    public static School getSchoolInfo() {
        // Null until setLearnContactInfo runs and again after clearLearnContactInfo.
        return _schoolInfo;
    }

    public static void setDataCallInfoProvider(DataCallInfoProvider dataCallInfoProvider) {
        _dataCallInfoProvider = dataCallInfoProvider;
    }

    /**
     * Returns the cached value without touching preferences, so it can be null even when a campus
     * is stored.
     */
    public static String getCurrentCampusFromMemory() {
        return _currentCampus;
    }
    /**
     * Returns the current campus, loading it from the preferences if it isn't in memory yet.
     */
    public static String getCurrentCampus() {
        // Preferences are read only while the cache is null, so a stored null triggers a reload on
        // every call.
        if(null == _currentCampus){
            // Load from shared preferences
            Context context = AbstractBbApplication.getBbApplicationContext();
            AndroidPrefsUtil apu = new AndroidPrefsUtil(context);
            _currentCampus = apu.getCurrentCampus();
        }
        return _currentCampus;
    }

    
    /**
     * Writes preferences first and the cache second, so later getCurrentCampus calls see the new
     * value without a reload.
     */
    public static void setCurrentCampus(String campus) {
        Context context = AbstractBbApplication.getBbApplicationContext();
        AndroidPrefsUtil apu = new AndroidPrefsUtil(context);
        apu.setCurrentCampus(campus);
        _currentCampus = campus;
    }


    /**
     * Remembers the location of the most recent redirect the client follows. One instance serves
     * the shared client, so the value belongs to whichever request ran last.
     */
    static class RedirectAwareRedirectHandler extends DefaultRedirectHandler {
        private URI _redirectUri;

        @Override
        public URI getLocationURI(HttpResponse httpResponse, HttpContext httpContext) throws ProtocolException {
            // Called by the client for each redirect it follows, so after a chain of redirects
            // this holds the final hop.
            _redirectUri = super.getLocationURI(httpResponse, httpContext);
            return _redirectUri;  
        }

        public URI getRedirectUri() {
            return _redirectUri;
        }

        public void clearLastRedirect() {
            _redirectUri = null;
        }
    }


    /**
     * Turns a target and TargetHost into a host and a path-plus-query string. Construct it, call
     * invoke(), then read getHost() and getUriStr(), which stay null before invoke.
     */
    public static class AssembleUrl {
        private Context _context;
        private String _target;
        private TargetHost _targetHost;
        private Integer _version;
        private String _uriStr;
        private HttpHost _host;

        public AssembleUrl(Context context, String target, TargetHost targetHost, Integer version) {
            _context = context;
            _target = target;
            _targetHost = targetHost;
            _version = version;
        }

        public HttpHost getHost() {
            return _host;
        }

        public String getUriStr() {
            return _uriStr;
        }

        public AssembleUrl invoke() throws MobileExpectedErrorException {
            String uriPrefix;
            StringBuilder extraParams = new StringBuilder();
            // Epoch milliseconds at build time and the default locale's string form, such as
            // en_US; both are read fresh on each call.
            String timestamp = Long.toString(new Date().getTime());
            String language = Locale.getDefault().toString();

            // Example: MLCS with target "list", version 3 and a registration id set gives
            // /api/list, a delimiter, "timestamp=…&registration_id=…&f=xml&device_id=…&android=1",
            // then "v=3" and "language=…", each after another delimiter.
            switch (_targetHost) {
                case MEDU:
                    uriPrefix = "/api/";
                    _host = BuildFlags.getMeduHost();
                    // MEDU paths carry the school id from the provider, giving /api/<schoolId>/
                    // followed by the target.
                    String schoolId = _dataCallInfoProvider.getMLCSSchoolId(_context);
                    uriPrefix = uriPrefix + schoolId + "/";
                    extraParams.append("timestamp=");
                    extraParams.append(timestamp);
                    extraParams.append("&f=xml");
                    extraParams.append("&device_id=");
                    extraParams.append(DeviceUtil.getDeviceId(_context));
                    // Marks the request as coming from the Android app.
                    extraParams.append("&android=1");
                    break;
                case MLCS:
                    uriPrefix = "/api/";
                    _host = BuildFlags.getMLCSHost();
                    extraParams.append("timestamp=");
                    extraParams.append(timestamp);
                    if (null != MLCS_REG_ID) {
                        extraParams.append("&registration_id=");
                        extraParams.append(MLCS_REG_ID);
                    }
                    extraParams.append("&f=xml");
                    extraParams.append("&device_id=");
                    extraParams.append(DeviceUtil.getDeviceId(_context));
                    // Marks the request as coming from the Android app.
                    extraParams.append("&android=1");
                    break;
                case LEARN:
                    // LEARN uses the school's base path and host, restored from preferences if
                    // needed, and adds no extra params besides version and language.
                    uriPrefix = LEARN_BASE_URI;
                    _host = getLearnHost(_context);
                    break;
                case ANALYTICS:
                    // Analytics gets no extra params but, unlike NONE, still gets v= and
                    // language=.
                    uriPrefix = "/Receiver/index";
                    _host = BuildFlags.getAnalyticsHost();
                    Logr.debug("Got analytics call: no extra params needed");
                    break;
                case NONE:
                    // The target is used as given, without host or extra params
                    uriPrefix = "";
                    _host = null;
                    break;
                default:
                    // Thrown outside the try below, so it does not become BAD_REQUEST;
                    // sendDataRequestInternal wraps it as MobileRuntimeException.
                    throw new IllegalArgumentException("Invalid targetHost <" + _targetHost + ">");
            }

            try {
                StringBuilder uri = new StringBuilder(uriPrefix).append(_target);
                // extraParams is empty for LEARN, ANALYTICS and NONE, so no delimiter is added for
                // them at this point.
                if (StringUtil.isNotEmpty(extraParams.toString())) {
                    UrlBuilderUtil.addUrlDelimiter(uri);
                    uri.append(extraParams.toString());
                }

                // NONE targets are left exactly as given, with no version or language appended.
                if (!(TargetHost.NONE.equals(_targetHost))) {
                    if (_version != null) {
                        UrlBuilderUtil.addUrlDelimiter(uri);
                        uri.append("v=").append(_version);
                    }
                    UrlBuilderUtil.addUrlDelimiter(uri);
                    uri.append("language=").append(language);
                }

                _uriStr = uri.toString();
                Logr.info("Calling uri <" + ((_host == null) ? "" : _host.toString()) + _uriStr + ">");
            } catch (Exception e) {
                // Any failure while building the string is reported as BAD_REQUEST, naming the
                // prefix and host.
                throw new MobileExpectedErrorException("BAD_REQUEST", "Unable to build url for <" + uriPrefix + "> and <" + _host + ">");
            }
            return this;
        }
    }

}
