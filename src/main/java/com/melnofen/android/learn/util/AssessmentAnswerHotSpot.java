/*
 * Holds the x and y point of a hot-spot answer, plus response width and height that are supplied
 * in a separate step. Until setResponseDimensions runs, both dimensions read 0.
 */
package com.melnofen.android.learn.util;

public class AssessmentAnswerHotSpot {

	private int _xCoordinate = 0;
	private int _yCoordinate = 0;
	private int _responseWidth = 0;
	private int _responseHeight = 0;

	public AssessmentAnswerHotSpot(int xCoordinate, int yCoordinate) {
		_xCoordinate = xCoordinate;
		_yCoordinate = yCoordinate;
	}

	/**
	 * May be called any number of times; each call replaces both dimensions together.
	 */
	public void setResponseDimensions(int responseWidth, int responseHeight) {
		_responseWidth = responseWidth;
		_responseHeight = responseHeight;
	}

	public int getResponseWidth() {
		return _responseWidth;
	}

	public int getResponseHeight() {
		return _responseHeight;
	}

	public int getXCoordinate() {
		return _xCoordinate;
	}

	public int getYCoordinate() {
		return _yCoordinate;
	}
}
