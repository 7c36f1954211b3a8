package com.melnofen.android.core.util;

import com.melnofen.shared.util.StringUtil;

import java.util.Map;

/**
 * Holds information about individual modules module specific config values.
 */
public class ModuleConfigInformation 
{
  public static final String SEARCH_DISABLED = "search_disabled";
  public static final String ADVANCED_SEARCH_DISABLED = "advanced_search_disabled";
  public static final String MAX_SEARCH_RESULTS = "max_search_results";
  public static final String MAPS_SEARCH_DISABLED = "maps_search_disabled";
  public static final String AROUND_ME_ENABLED = "around_me_enabled";
  public static final String HIDE_DATE = "hide_date";
  public static final String SKIP_TABS = "skip_tabs";
  public static final String PRIMARY_TAB = "primary_tab";
  public static final String START_DATE = "start_date";
  public static final String LOAD_AND_FILTER = "load_and_filter";
  public static final String GOOGLE_ONLY = "google_only";
  public static final String DETAIL_AS_SEPARATE_CALL = "detail_as_separate_call";
  public static final String LAUNCH_YOUTUBE = "launch_youtube";
  public static final String CLIENT_ID = "client_id";
  public static final String CURRENT_TAB = "current_tab";
  public static final String DISABLE_GPS = "disable_gps";
  
  /**
   * Keyed first by module handle, then by config key. It is static, so values persist for the life
   * of the process and are shared by all callers.
   */
  private static Map<String, Map<String, String>> _configVals = CollectionUtil.newHashMap();
  
  /**
   * Add a string key string val for the module with handle specified.
   * 
   * @param handle The unique pk handle of the module.
   * @param key The key for the string val
   * @param val The string val
   */
  public static void addVal(String handle, String key, String val)
  {
    // The inner map is created on first use of a handle. Adding a key again overwrites the earlier
    // value.
    if (!_configVals.containsKey(handle))
    {
      Map<String, String> moduleConfig = CollectionUtil.newHashMap();
      _configVals.put(handle, moduleConfig);
    }
    
    Map<String, String> moduleConfig = _configVals.get(handle);
    moduleConfig.put(key, val);
  }
  
  /**
   * Get the string val by module handle and string key
   * 
   * @param handle The pk handle of the module
   * @param key The string key for the string val 
   * @return The string val found; null if not found.
   */
  public static String getVal(String handle, String key)
  {
    // An unknown handle and an unknown key both give null.
    return !_configVals.containsKey(handle) ? null : _configVals.get(handle).get(key);
  }
  
  /**
   * Get the boolean value of a string val, same module handle/string key combo.
   * @param handle The pk handle of the module
   * @param key The string key for the string val 
   * @return The string val found, parsed as a boolean; false if not found.
   */
  public static boolean getBooleanVal(String handle, String key)
  {
    // Only "true", in any case, gives true. Null, missing or any other text gives false.
    return Boolean.parseBoolean(getVal(handle, key));
  }
  
  /**
   * Get the string integer value by the module handle and string key given
   * @param handle The pk handle of the module
   * @param key The string key for the string val 
   * @param defaultVal The default value to use if the key is not found.
   * @return The string val found, parsed as an integer; defaultVal given if not found.
   */
  public static int getIntegerVal(String handle, String key,  int defaultVal)
  {   
    String val = getVal(handle, key);
    // Empty or missing gives defaultVal, and "25" gives 25. Non-numeric text throws
    // NumberFormatException; it does not fall back.
    return StringUtil.isEmpty(val) ? defaultVal : Integer.parseInt(val);
  }
  
  /**
   * Does this module contain config for the module requested?
   * @param handle The unique pk handle of the module requested.
   * @return true if the handle requested exists.
   */
  public static boolean hasModule(String handle)
  {
    // A module counts as present only once its "name" key has been added. Other keys alone do not
    // make this true.
    return getVal(handle, "name") != null;
  }
}
