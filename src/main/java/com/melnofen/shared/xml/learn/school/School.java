/*
 * Keeps a school's settings in one Hashtable, so the whole record can be passed in or read out as
 * a table and rebuilt later. Every getter reads through getString, which turns any stored value
 * into its text, so a Boolean and the String "true" read alike. The flag getters pass that text to
 * StringUtil.parseBoolean, and getKeepAlive parses it as an integer. The table is shared with
 * whoever supplied or fetched it, so writes made through getDataTable are what the getters later
 * see.
 */
package com.melnofen.shared.xml.learn.school;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;

import java.util.Hashtable;

/**
 * A school registered with MLCS. Its data is held in a table, key by key (see PROP_KEYS),
 * so that it can be stored and restored as a whole.
 * Values are Strings; a boolean value may also be held as a Boolean.
 */
public class School {
	/**
	 * Each key is also the element name whose text SchoolsResponseHandler stores under it; a key
	 * left out of PROP_KEYS would never be filled by that handler.
	 */
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String B2_URL = "b2_url";
	private static final String CLIENT_ID = "client_id";
	private static final String ERROR_MESSAGE = "error_message";
	private static final String DEMO_ID = "demo_id";
	private static final String DEMO_B2_URL = "demo_b2_url";
	private static final String DEMO_USER = "demo_user";
	private static final String DEMO_PASSWORD = "demo_password";
	private static final String DEMO_NAME = "demo_name";
	private static final String FORCE_WEB_LOGIN = "force_web_login";
	private static final String REDIRECT_AUTH_URL_PREFIX = "redirect_auth_url_prefix";
	private static final String SPRINT_IDENTIFIER = "sprint_identifier";
	private static final String USERNAME_LABEL = "username_label";
	private static final String ANDROID_BEFORE_22_CERT_URL = "android_before_22_cert_url";
	private static final String KEEP_ALIVE = "keep_alive";
	private static final String CAN_LOGIN_WITHOUT_MLCS = "can_login_without_mlcs";
	private static final String CAN_SSL_USER_LOGIN = "can_ssl_user_login";
	private static final String DEMO_HAS_COMMUNITY_SYSTEM = "demo_has_community_system";
	private static final String DEMO_HAS_HTTP_AUTH = "demo_has_http_auth";
	private static final String FORCE_WEB_LOGIN_POLLING = "force_web_login_polling";
	private static final String HAS_CARRIER_ACCESS = "has_carrier_access";
	private static final String HAS_COMMUNITY_SYSTEM = "has_community_system";
	private static final String HAS_HTTP_AUTH = "has_http_auth";
	private static final String HAS_WIFI_ACCESS = "has_wifi_access";
	private static final String IS_ANDROID_BEFORE_22_INVALID_CA = "is_android_before_22_invalid_ca";
	private static final String IS_SPRINT_LOCAL = "is_sprint_local";

	/** Every key a school's data may hold. */
	public static final String[] PROP_KEYS = {
		ID, NAME, B2_URL, CLIENT_ID, ERROR_MESSAGE,
		DEMO_ID, DEMO_B2_URL, DEMO_USER, DEMO_PASSWORD, DEMO_NAME,
		FORCE_WEB_LOGIN, REDIRECT_AUTH_URL_PREFIX, SPRINT_IDENTIFIER, USERNAME_LABEL,
		ANDROID_BEFORE_22_CERT_URL, KEEP_ALIVE,
		CAN_LOGIN_WITHOUT_MLCS, CAN_SSL_USER_LOGIN, DEMO_HAS_COMMUNITY_SYSTEM, DEMO_HAS_HTTP_AUTH,
		FORCE_WEB_LOGIN_POLLING, HAS_CARRIER_ACCESS, HAS_COMMUNITY_SYSTEM, HAS_HTTP_AUTH,
		HAS_WIFI_ACCESS, IS_ANDROID_BEFORE_22_INVALID_CA, IS_SPRINT_LOCAL
	};

	/**
	 * SchoolsResponseHandler casts each new bean to School, so a factory passed to it in place of
	 * this one must still yield School instances.
	 */
	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new School();
			}
		};
	}

	/**
	 * Only the reference is final; the table itself stays mutable and may be shared with other
	 * code.
	 */
	private final Hashtable _data;

	public School() {
		_data = new Hashtable();
	}

	/**
	 * Keeps the given table itself rather than a copy, so later changes on either side show in
	 * both.
	 */
	public School(Hashtable data) {
		_data = data;
	}

	public Hashtable getDataTable() {
		return _data;
	}

	/**
	 * A missing key gives null; any other value gives its toString, e.g. Boolean.TRUE reads as
	 * "true".
	 */
	private String getString(String key) {
		Object value = _data.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * A Boolean value reaches parseBoolean as its text "true" or "false".
	 */
	private boolean getBoolean(String key) {
		return StringUtil.parseBoolean(getString(key));
	}

	/**
	 * The only setter; every other key is set by writing into the table from getDataTable.
	 */
	public void setName(String name) {
		_data.put(NAME, name);
	}

	public String getId() {
		return getString(ID);
	}

	public String getName() {
		return getString(NAME);
	}

	public String getB2Url() {
		return getString(B2_URL);
	}

	public String getClientId() {
		return getString(CLIENT_ID);
	}

	public String getErrorMessage() {
		return getString(ERROR_MESSAGE);
	}

	public String getDemoId() {
		return getString(DEMO_ID);
	}

	public String getDemoB2Url() {
		return getString(DEMO_B2_URL);
	}

	public String getDemoUser() {
		return getString(DEMO_USER);
	}

	public String getDemoPassword() {
		return getString(DEMO_PASSWORD);
	}

	public String getDemoName() {
		return getString(DEMO_NAME);
	}

	public String getForceWebLogin() {
		return getString(FORCE_WEB_LOGIN);
	}

	public String getRedirectAuthUrlPrefix() {
		return getString(REDIRECT_AUTH_URL_PREFIX);
	}

	public String getSprintIdentifier() {
		return getString(SPRINT_IDENTIFIER);
	}

	public String getUsernameLabel() {
		return getString(USERNAME_LABEL);
	}

	public String getAndroidBefore22CertUrl() {
		return getString(ANDROID_BEFORE_22_CERT_URL);
	}

	/**
	 * @return the keep-alive time in seconds for the school's host, or null if the school sets none.
	 */
	public Integer getKeepAlive() {
		// Examples: " 30 " is trimmed and gives 30; a value StringUtil counts as empty returns
		// null before parsing; "30s" throws NumberFormatException and also gives null.
		String keepAlive = getString(KEEP_ALIVE);
		if (StringUtil.isEmpty(keepAlive)) {
			return null;
		}
		try {
			return Integer.valueOf(keepAlive.trim());
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

	public boolean canLoginWithoutMLCS() {
		return getBoolean(CAN_LOGIN_WITHOUT_MLCS);
	}

	public boolean canSSLUserLogin() {
		return getBoolean(CAN_SSL_USER_LOGIN);
	}

	public boolean demoHasCommunitySystem() {
		return getBoolean(DEMO_HAS_COMMUNITY_SYSTEM);
	}

	public boolean demoHasHttpAuth() {
		return getBoolean(DEMO_HAS_HTTP_AUTH);
	}

	public boolean forceWebLoginPolling() {
		return getBoolean(FORCE_WEB_LOGIN_POLLING);
	}

	public boolean hasCarrierAccess() {
		return getBoolean(HAS_CARRIER_ACCESS);
	}

	public boolean hasCommunitySystem() {
		return getBoolean(HAS_COMMUNITY_SYSTEM);
	}

	public boolean hasHttpAuth() {
		return getBoolean(HAS_HTTP_AUTH);
	}

	public boolean hasWifiAccess() {
		return getBoolean(HAS_WIFI_ACCESS);
	}

	public boolean isAndroidBefore22InvalidCA() {
		return getBoolean(IS_ANDROID_BEFORE_22_INVALID_CA);
	}

	public boolean isSprintLocal() {
		return getBoolean(IS_SPRINT_LOCAL);
	}

	/**
	 * Returns the name as-is, so a school with no name key yields null here.
	 */
	public String toString() {
		return getName();
	}
}
