/*
 * Turns a raw phone string into a dial Intent by first cleaning it and, for seven-character
 * results, prefixing an area code held in static state that setDefaultAreaCode sets for every
 * caller.
 */
package com.melnofen.android.core.util;

import android.content.Intent;
import android.net.Uri;

import com.melnofen.shared.util.StringUtil;

public class PhoneNumberUtil {
  private static String _defaultAreaCode = null;

  public static Intent getIntentForPhoneNumber(String pnum){
    Intent intent = null;

    String phoneNumber  = getFormattedPhoneNumber(pnum);
    intent = getIntentForFormattedPhoneNumber(phoneNumber);

    return intent;
  }

  public static Intent getIntentForFormattedPhoneNumber(String phoneNumber){
    // ACTION_DIAL opens the dialer with the number filled in; a null number gives a null Intent.
    return phoneNumber == null ? null : new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
  }

  public static String getFormattedPhoneNumber(String pnum){
    String phoneNumber = null;

    if(!StringUtil.isEmpty(pnum))
    {
      phoneNumber  = StringUtil.safeParseStringForPhoneNumber( pnum );
      // A seven-character number such as 5551234 gets the default code prepended only when one has
      // been set.
      if((phoneNumber.length() == 7) && StringUtil.isNotEmpty(_defaultAreaCode))
      {
        phoneNumber = _defaultAreaCode + phoneNumber;
      }

    }
    return phoneNumber;
  }


  public static void setDefaultAreaCode(String defaultAreacode){
    _defaultAreaCode = defaultAreacode;
  }
}
