/*
 * Callback interface whose one method receives a parsed result as a plain Object.
 */
package com.melnofen.android.core.util;

public interface PListParseInterface {
  public void onPlistParsed(Object plist);

}
