package com.melnofen.android.core.util;

import android.content.Context;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.uiwrapper.TCAttributeViewObject;
import com.melnofen.shared.xml.central.TCAttributeGroup;
import com.melnofen.shared.xml.central.TCAttributeResponse;
import com.melnofen.shared.xml.central.TCAttributeResponseHandler;

public class CallBuilderUtil {

  /**
   * Used to load and parse data at the generalized attribute URL parsing.
   * @param context The context
   * @param URL The url to parse
   * @return The RequestCallSpec that was built
   */
  @SuppressWarnings("unchecked")
  public static RequestCallSpec getURLCall(Context context, String URL){

    // The response class and the handler passed together must agree. The handler builds its items
    // with the view-object and group factories.
    Class<TCAttributeResponse> c = TCAttributeResponse.class;
    TCAttributeResponseHandler parser = new TCAttributeResponseHandler(TCAttributeViewObject.getFactory(), TCAttributeGroup.getFactory());
    // A GET call on the given URL with TargetHost.NONE.
    return new RequestCallSpec(c, parser, URL, null, context, TargetHost.NONE, "GET", 1, true);
  }

}
