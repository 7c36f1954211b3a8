/*
 * Formats numbers for display through localized string resources and tests whether a string is an
 * unsigned decimal number; the methods share no state and can be called in any order.
 */
package com.melnofen.android.core.util;

import android.content.Context;

import com.melnofen.android.core.R;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtil {
  public static String getPercentageStr(Context context, Double correctAnswersDbl, Double totalQuestionsDbl){
    // A zero total yields 0 instead of dividing; otherwise the ratio is scaled to percent and
    // rounded half up, so 2 of 3 gives 66.67 and then 67.
    BigDecimal percentBD = new BigDecimal((totalQuestionsDbl.doubleValue() == 0 ? 0 : correctAnswersDbl.doubleValue() / totalQuestionsDbl.doubleValue() * 100))
        .setScale(0, BigDecimal.ROUND_HALF_UP);

    return context.getString(R.string.percentage_numeric, percentBD.toBigInteger());
  }

  public static String formatPoints(Context context, String pointsStr){
    // Throws NumberFormatException for a non-numeric string; the output pattern itself comes from
    // a string resource.
    Double points = Double.valueOf(pointsStr);
    DecimalFormat df = new DecimalFormat(context.getString(R.string.decimal_format_grade_points));
    return df.format(points);
  }

  public static String formatFilesize(Context context, String fileSizeStr){
    // Returned unchanged for non-numeric input and for sizes of 1073741824 bytes or more, since no
    // branch handles those.
    String formattedSize = fileSizeStr;

    try
    {
      Long fileSizeLong = Long.parseLong(fileSizeStr);

      if(fileSizeLong < 1024)   //bytes
        formattedSize = context.getString(R.string.bytes_abbr,fileSizeLong);
      else if(fileSizeLong < 1048576)  //kilobytes
      {
        // Integer division truncates, so 1536 bytes shows as 1 KB.
        fileSizeLong /= 1024;
        formattedSize = context.getString(R.string.kilobytes_abbr,fileSizeLong);
      }
      else if(fileSizeLong < 1073741824)  //megabytes
      {
        // Floating division keeps the fraction for the pattern, so 1572864 bytes gives 1.5 before
        // formatting.
        Double fileSize = fileSizeLong / 1048576.0;
        DecimalFormat nf = new DecimalFormat(context.getString(R.string.decimal_format_file_size_1));
        formattedSize = context.getString(R.string.megabytes_abbr,nf.format(fileSize));
      }
    }
    catch(NumberFormatException ex)
    {
      Logr.warn("Non-numeric filesize returned <" + fileSizeStr + ">");
    }

    return formattedSize;
  }


  /**
   *
   * @param str a {@link String} which may be a number
   * @return true if str represents a number, false otherwise
   */
  public static boolean isNumeric(String str){
    boolean isNumeric = false;
    if (StringUtil.isEmpty(str)) {
      isNumeric = false;
    } else {
      // Accepts digits with an optional dot and further digits, so 12, 12. and 12.5 pass while -1
      // and .5 do not.
      Pattern p = Pattern.compile("([0-9]+)\\.?[0-9]*");
      Matcher m = p.matcher(str);
      isNumeric = m.matches();
    }
    return isNumeric;
  }
}
