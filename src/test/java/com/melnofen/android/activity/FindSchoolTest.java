package com.melnofen.android.activity;

import static com.melnofen.android.Jobs.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListAdapter;

import com.melnofen.android.Jobs;
import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.R;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(LearnTestRunner.class)
public class FindSchoolTest
{
	private SchoolListActivity _activity;
	private EditText _search;

	@Before
	public void setUp() throws Exception
	{
		Jobs.servers();
		_activity = (SchoolListActivity) Jobs.launch();
		_search = (EditText) _activity.findViewById(R.id.school_search_textbox);
	}

	@Test
	public void typingFindsTheSchoolsThatMlcsMatches() throws Exception
	{
		_search.setText("univ");
		waitUntil(() -> rows().equals("[Melnofen State University, Lakeside University, University of Sprint Valley]"));

		_search.setText("lakes");
		waitUntil(() -> rows().equals("[Lakeside University]"));

		_search.setText("la");
		assertEquals("[]", rows());

		_search.setText("no such school");
		waitUntil(() -> rows().equals("[" + _activity.getString(R.string.no_school_results) + "]"));
	}

	private String rows()
	{
		ListAdapter adapter = _activity.getListView().getAdapter();
		StringBuilder rows = new StringBuilder("[");
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			rows.append(i == 0 ? "" : ", ").append(((ViewObjectInterface) adapter.getItem(i)).getTitle());
		}
		return rows.append("]").toString();
	}
}
