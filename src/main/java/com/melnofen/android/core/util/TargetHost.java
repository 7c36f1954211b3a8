/*
 * Fixed set of six target constants, NONE among them, with no further behavior.
 */
package com.melnofen.android.core.util;

public enum TargetHost {
  MLCS,
  MEDU,
  LEARN,
  ANALYTICS,
  INTERNAL_STORAGE,
  NONE
}
