/*
 * Binds assessment questions to list rows, showing each question number in a badge. The badge's
 * background and text color show whether that question is answered.
 */
package com.melnofen.android.learn.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.uiwrapper.AssessmentQuestionViewObject;

import java.util.List;

public class AssessmentQuestionListAdapter extends ViewObjectListAdapter<AssessmentQuestionViewObject> {

	private Context _context = null;

	/**
	 * The context is kept so colors can be looked up from resources when rows are bound.
	 */
	public AssessmentQuestionListAdapter(Context context, List<AssessmentQuestionViewObject> dataList, int view) {
		super(context, dataList, view);
		_context = context;
	}

	@Override
	public View safeGetView(int position, View convertView, ViewGroup parent) {
		// _dataList comes from ViewObjectListAdapter and is indexed by the row position.
		final AssessmentQuestionViewObject dataItem = _dataList.get(position);

		// convertView is used without inflation here, so the caller must pass a row layout that
		// contains assessment_question_number.
		final TextView questionNumber = (TextView)convertView.findViewById(R.id.assessment_question_number);
		questionNumber.setText(Integer.toString(dataItem.getQuestionNumber()));

		// Both branches set the background and the text color, so a recycled row never keeps the
		// look of the question it showed before.
		if (!dataItem.isQuestionAnswered()) {
			questionNumber.setBackgroundResource(R.drawable.question_unanswered);
			questionNumber.setTextColor(_context.getResources().getColor(R.color.white));
		}
		else {
			questionNumber.setBackgroundResource(R.drawable.question_answered);
			questionNumber.setTextColor(_context.getResources().getColor(R.color.very_dark_gray));
		}

		return convertView;
	}
}
