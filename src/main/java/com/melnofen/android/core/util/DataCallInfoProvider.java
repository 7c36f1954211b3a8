package com.melnofen.android.core.util;

import android.content.Context;

/**
 * Supplies the school id that data calls put into their requests. The context is passed for
 * implementations that need it.
 */
public interface DataCallInfoProvider {

  /**
   * Called by the data call forming code to get the ID.
   * @param context A context.
   * @return The school id as a string.
   */
  public String getMLCSSchoolId(Context context);

}
