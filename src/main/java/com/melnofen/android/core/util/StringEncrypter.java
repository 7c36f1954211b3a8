package com.melnofen.android.core.util;

import java.io.UnsupportedEncodingException;

public class StringEncrypter {
  private static final String CHARSET = "UTF-8";
  private static final String _key = "Encrypt";
  private static byte[] _keyBytes;

  /**
   * A simple encryption scheme to keep things like plaintext passwords out of memory/preferences.
   * @param text the string to encrypt
   * @return the encrypted form of text
   */
  public static String encryptString(String text) {
    try {
      // Key bytes are computed once, on first use.
      if (_keyBytes == null) {
        _keyBytes = _key.getBytes(CHARSET);
      }

      byte[] strByte = text.getBytes(CHARSET);  // encoding to UTF-8
      int lenStr = strByte.length;
      int lenKey = _keyBytes.length;

      int j = 0;
      for (int i = 0; i < lenStr; i++) {
        if (j >= lenKey) {
          j = 0;
        }

        strByte[i] ^= _keyBytes[j];
        j++;
      }

      return new String(strByte, CHARSET); // converting back to UTF-8
    }
    catch (UnsupportedEncodingException ex) {
      // the JVM doesn't support the charset we need . . . what?
      throw new IllegalArgumentException("No UTF-8 support!?");
    }
  }

  public static String decryptString(String text) {
    return encryptString(text);
  }

}
