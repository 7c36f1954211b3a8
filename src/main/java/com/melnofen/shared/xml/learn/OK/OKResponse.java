package com.melnofen.shared.xml.learn.OK;

/**
 * 響應。
 * 
 */
public class OKResponse {
	// ---------------------------------------------------------------------------
	// OK operation indicates success.
	// ---------------------------------------------------------------------------
}
