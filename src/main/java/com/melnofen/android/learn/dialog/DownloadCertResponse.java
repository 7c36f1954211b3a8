/*
 * Empty type with no fields or methods, so it carries no data.
 */
package com.melnofen.android.learn.dialog;

public class DownloadCertResponse {
}
