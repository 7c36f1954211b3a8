/*
 * Static string helpers for blank checks, boolean parsing, replacement, splitting, joining and
 * keeping only digits, built on StringBuffer and indexOf. The methods are independent, except that
 * safeParseStringForPhoneNumber uses isEmpty. The two replace methods differ on failure: replace
 * returns its input, while replaceall returns an empty string.
 */
package com.melnofen.shared.util;

/**
 * Static string method collection.
 */
public class StringUtil
{
    public static boolean isEmpty(String str)
    {
        // Whitespace-only strings count as empty, since trim removes leading and trailing spaces
        // and control characters.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str)
    {
        return !isEmpty(str);
    }

    public static boolean parseBoolean(String bool)
    {
        // Only "true" in any case, or exactly "1", gives true; " true", "yes" and null give false.
        return (bool != null && "true".equalsIgnoreCase(bool)) || ("1".equals(bool));
    }

    /**
     * Replace every occurrence of a substring.
     *
     * @param text
     * @param searchStr
     * @param replacementStr
     */
    public static String replace(String text, String searchStr, String replacementStr)
    {
        String s;
        try
        {
            StringBuffer sb = new StringBuffer();
            // Scans left to right and copies the text between non-overlapping matches, followed by
            // the replacement. For example, replace("aaa", "aa", "b") gives "ba".
            int searchStringPos = text.indexOf(searchStr);
            int startPos = 0;
            int searchStringLength = searchStr.length();
            while (searchStringPos != -1)
            {
                sb.append(text.substring(startPos, searchStringPos)).append(replacementStr);
                startPos = searchStringPos + searchStringLength;
                searchStringPos = text.indexOf(searchStr, startPos);
            }
            sb.append(text.substring(startPos,text.length()));
            s = sb.toString();
        }
        catch (Exception e)
        {   // on failure, return the input unchanged
            // A null text or searchStr throws inside the try, so text is returned as given.
            s = text;
        }
        return s;
    }

    /**
     * Does the same single pass as replace, then runs again while the result still contains the
     * search string. For example, replaceall("aaab", "ab", "b") gives "aab" after the first pass
     * and then "b".
     */
    public static String replaceall(String _text, String _searchStr, String _replacementStr)
    {
        String final_text;
        try
        {
            StringBuffer sb = new StringBuffer();
            int searchStringPos = _text.indexOf(_searchStr);
            int startPos = 0;
            int searchStringLength = _searchStr.length();
            while (searchStringPos != -1)
            {
                sb.append(_text.substring(startPos, searchStringPos)).append(_replacementStr);
                startPos = searchStringPos + searchStringLength;
                searchStringPos = _text.indexOf(_searchStr, startPos);
            }
            sb.append(_text.substring(startPos, _text.length()));

           final_text = sb.toString();

           // String.valueOf turns a null replacement into "null" instead of throwing. Recursion
           // stops when the replacement itself contains the search string, so replacing "a" with
           // "aa" makes only one pass.
           if (final_text.indexOf(_searchStr) != -1 && String.valueOf(_replacementStr).indexOf(_searchStr) == -1)
           {
               final_text = replaceall(final_text, _searchStr, _replacementStr);
           }

        }
        catch (Exception e)
        {   // on failure, return an empty string
            // Unlike replace, a failure here yields "" rather than the input.
            final_text = "";
        }
        return final_text;
    }

    /**
     * Upper-case the first letter and lower-case the rest.
     *
     * @param text
     */
    public static String firstLetterCaps(String text)
    {
        // Needs at least one character, because "" makes substring(0, 1) throw; "hELLO" becomes
        // "Hello".
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    /**
     * Split a string on a delimiter. A leading delimiter is ignored, and consecutive delimiters
     * produce empty strings.
     */
    public static String[] split(String strString, String strDelimiter)
    {
        int iOccurrences = 0;
        int iIndexOfInnerString = 0;
        int iIndexOfDelimiter = 0;
        int iCounter = 0;

        if (strString == null)
        {
            throw new IllegalArgumentException("Input string cannot be null.");
        }

        if ((strDelimiter == null) || (strDelimiter.length() <= 0))
        {
            throw new IllegalArgumentException("Delimeter cannot be null or empty.");
        }

        // Removes only one leading delimiter, so ",a" gives ["a"] but ",,a" gives ["", "a"].
        if (strString.startsWith(strDelimiter))
        {
            strString = strString.substring(strDelimiter.length());
        }

        // Appending a final delimiter makes every piece end in one, so the delimiter count equals
        // the piece count. A trailing delimiter adds no empty piece, so "a," gives ["a"], and ""
        // gives [""].
        if (!strString.endsWith(strDelimiter))
        {
            strString += strDelimiter;
        }

        // The first pass only counts pieces, so the array can be sized exactly before the second
        // pass fills it.
        while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1)
        {
            iOccurrences += 1;
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
        }

        String[] strArray = new String[iOccurrences];

        iIndexOfInnerString = 0;
        iIndexOfDelimiter = 0;

        while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1)
        {
            strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);

            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
            iCounter++;
        }

        return strArray;
    }


    /**
     * StringBuffer appends a null half as the text "null".
     */
    public static String concatenate(String firstHalf, String nextHalf, boolean putWhiteSpace)
    {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(firstHalf);
        if (putWhiteSpace)
        {
            sBuffer.append(" ");
        }
        sBuffer.append(nextHalf);
        return sBuffer.toString();
    }


    /**
       * Keep only the digits of a free-text phone number.
       * @param stringContainingPhoneNumber
       */

      public static String safeParseStringForPhoneNumber(String stringContainingPhoneNumber)
      {
          String s;
          // A null or blank input is returned as given, so "  " stays "  ".
          if (StringUtil.isEmpty(stringContainingPhoneNumber))
          {
              s = stringContainingPhoneNumber;
          }
          else
          {
              // For example, "(555) 123-4567" gives "5551234567".
              StringBuffer sBuffer = new StringBuffer();

              for (int c = 0; c < stringContainingPhoneNumber.length(); c++)
              {
                  char ch = stringContainingPhoneNumber.charAt(c);
                  // keep digits only
                  if ((ch >= '0') && (ch <= '9'))
                  {
                      sBuffer.append(ch);
                  }
              }
              s = sBuffer.toString();
          }
          return s;
      }

    public static String safeSubstring(String str, int start, int endIndex)
    {
        // If start is negative or endIndex is past the end, the whole string is returned instead
        // of throwing; ("abc", 0, 5) gives "abc".
        return start >= 0 && endIndex <= str.length() ?  str.substring(start, endIndex) : str;
    }

    /**
     * Check (case sensitive) for the existence of a substring
     *
     * @param haystack the string to check
     * @param needle   the substring to check for
     * @return true if the substring was found, otherwise false
     */
    public static boolean contains(String haystack, String needle)
    {
        // An empty needle is always found, since indexOf("") returns 0.
        return haystack.indexOf(needle) > -1;
    }

}
