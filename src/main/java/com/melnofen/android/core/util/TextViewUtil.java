/*
 * Chooses score text sizes by string length and builds styled text by wrapping one segment in a
 * bold, italic or underline HTML tag.
 */
package com.melnofen.android.core.util;

import android.text.Html;
import android.text.Spanned;

import com.melnofen.shared.util.StringUtil;

public class TextViewUtil {
  private static int TEXT_SIZE_LENGTH_ONE_TWO = 45;
  private static int TEXT_SIZE_LENGTH_THREE = 35;
  private static int TEXT_SIZE_LENGTH_FOUR = 25;
  private static int TEXT_SIZE_LENGTH_LARGE = 15;

  private static final int STRING_LENGTH_FOUR = 4;
  private static final int STRING_LENGTH_THREE = 3;
  private static final int STRING_LENGTH_TWO = 2;
  private static final int STRING_LENGTH_ONE = 1;
  /**
   * Lengths 1-2 give 45, 3 gives 35, 4 gives 25, and anything longer gives 15.
   */
  public static float getTextViewSizeForAthleticsScores(String scoreValue) {
    return getTextViewSizeForLength(scoreValue, TEXT_SIZE_LENGTH_ONE_TWO, TEXT_SIZE_LENGTH_THREE, TEXT_SIZE_LENGTH_FOUR);
  }

  public static float getTextViewSizeForAthleticsScores(String scoreValue, boolean isWidget) {
    if(isWidget) {
      // Widget sizes are smaller, but strings longer than four characters still get 15 from the
      // shared default.
      return getTextViewSizeForLength(scoreValue, 32, 27, 21);
    }

    return getTextViewSizeForAthleticsScores(scoreValue);
  }

  private static float getTextViewSizeForLength(String scoreValue, int sizeOneTwo, int sizeThree, int sizeFour) {
    // Null or empty scores are sized as if they had length two.
    switch(StringUtil.isNotEmpty(scoreValue)?scoreValue.length():STRING_LENGTH_TWO) {
      case STRING_LENGTH_FOUR:
        return sizeFour;
      case STRING_LENGTH_THREE:
        return sizeThree;
      case STRING_LENGTH_TWO:
      case STRING_LENGTH_ONE:
        return sizeOneTwo;
      default:
        return TEXT_SIZE_LENGTH_LARGE;
    }
  }

  public static Spanned getBoldText(String stringBeforeText, String text, String stringAfterText){
    // The three strings are joined unescaped, so any markup inside them is parsed as HTML too.
    return Html.fromHtml(stringBeforeText + "<b>" + text + "</b>" + stringAfterText);
  }

  public static Spanned getItalicText(String stringBeforeText, String text, String stringAfterText){
    return Html.fromHtml(stringBeforeText + "<i>" + text + "</i>" + stringAfterText);
  }

  public static Spanned getUnderlinedText(String stringBeforeText, String text, String stringAfterText){
    return Html.fromHtml(stringBeforeText + "<u>" + text + "</u>" + stringAfterText);
  }
}
