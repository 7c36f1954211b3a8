package com.melnofen.android.core.util;

import android.content.Context;

import com.melnofen.shared.Logr;

public class ResourceUtil {
  private static String _appPackage;

  public static int loadResId(Context context, String resourceHandle, String resType){
    // Returns 0 when nothing matches. setAppPackage must have been called first.
    return context.getResources().getIdentifier(resourceHandle, resType, _appPackage);
  }

  public static int getDrawableIdWithFallback(Context context, int fallbackId, String... keys){
    return getResourceIdWithFallback(context, fallbackId, "drawable", keys);
  }

  public static int getResourceIdWithFallback(Context context, int fallbackId, String resType, String... keys){
    int bgResId = 0;
    // Keys are tried in order and the first positive id wins. An empty key list uses the fallback.
    for(String key : keys){
      bgResId = loadResId(context, key, resType);
      if(bgResId > 0){
        Logr.debug("Found id for <" + key + ">: <" + bgResId + ">");
        break;
      }
    }

    if(bgResId <= 0){
      Logr.debug("Didn't find id for keys, using fallback: <" + fallbackId + ">");
      bgResId = fallbackId;
    }
    return bgResId;
  }


  public static void setAppPackage(String packageName){
    _appPackage = packageName;
  }

  public static String getAppPackage(){
    return _appPackage;
  }

  /**
   * Transforms the supplied parameter into a string which complies to the all
   * lower case and _'s instead of spaces format.
   * @param name String The string to transform into an android key format
   * @return String The string transformed into the android key format.
   */
  public static String transformToAndroidKeyFormat(String name)
  {
    // Non-letters other than underscore are dropped, digits included: "Home Page 2" becomes
    // "home_page_". Null input throws.
    name = name.toLowerCase().replaceAll(" ", "_").replaceAll("[^A-Za-z_]", "");
    return name;
  }
}
