/*
 * Declares an empty class with no fields or methods.
 */
package com.melnofen.android.core.activity_helpers;

public class DataLoadingInfo
{
}
