/*
 * Holds an answer's index and its text. Both are set once in the constructor and only read
 * afterward.
 */
package com.melnofen.android.learn.util;

public class AssessmentAnswer {

	/**
	 * The field defaults are always replaced by the only constructor.
	 */
	private int _answerIndex = -1;
	private String _answerText = null;

	public AssessmentAnswer(int answerIndex, String answerText) {
		_answerIndex = answerIndex;
		_answerText = answerText;
	}

	public int getAnswerIndex() {
		return _answerIndex;
	}

	public String getAnswerText() {
		return _answerText;
	}
}
