/*
 * Shows one posted entry as a header above its attachment list. safeOnCreate reads the subject,
 * body, author, date, course name, group title and identifiers from the launching intent. It fills
 * the inherited _postSubject, _courseBbid and _groupId fields and reads the inherited _attachments
 * list. The attachments are shown as styled rows, or as a single empty-marker row when there are
 * none. The options menu has one item, which opens DownloadManagerActivity.
 */
package com.melnofen.android.learn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.core.util.WebViewUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.uiwrapper.contentdetail.AttachmentViewObject;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;

import java.util.List;

public class EntryDetailActivity extends AttachmentsActivity
{
	// layouts
	private static final int LAYOUT_LIST_HEADER = R.layout.entries_detail;

	// passed parameters
	public static final String BACKGROUND_RESOURCE = "background_resource";

	@Override
	public void safeOnCreate(Bundle savedInstanceState) 
	{
		Intent i = getIntent();
		
		// With no BACKGROUND_RESOURCE extra, the list background falls back to
		// R.drawable.journals.
		int backgroundRes = i.getIntExtra(BACKGROUND_RESOURCE, R.drawable.journals);
		String courseName = i.getStringExtra("course_name");
		String groupTitle = i.getStringExtra("group_title");
		String postBody = i.getStringExtra("post_body");
		String user = i.getStringExtra("post_username");
		String postDate = i.getStringExtra("post_date");
		// The raw post_date extra is reformatted with date_format_2 and wrapped in posted_on, so
		// from here on postDate holds display text, and that text is also what the debug log
		// prints.
		postDate = getString(R.string.posted_on, TimestampManager.formatDate(this, postDate, R.string.date_format_2));
		_postSubject = i.getStringExtra("post_subject");
		
		_courseBbid = i.getStringExtra("course_bbid");
		_groupId = i.getStringExtra("group_id");

		getListView().setBackgroundResource(backgroundRes);
		
		// The header title prefers the course name and falls back to the group title. For example,
		// courseName "" and groupTitle "Team A" give the header "Team A"; when both are empty, no
		// header is set.
		if (!StringUtil.isEmpty(groupTitle) || !StringUtil.isEmpty(courseName))
		{
			_dataLoadHelper.setHeader(this, !StringUtil.isEmpty(courseName) ? courseName : groupTitle, null);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		// The view is inflated with a null parent because ListView.addHeaderView attaches it
		// later.
		LinearLayout postDetailHeaderView = (LinearLayout)inflater.inflate(LAYOUT_LIST_HEADER, null);
		
		TextView postSubjectView = (TextView) postDetailHeaderView.findViewById(R.id.posts_detail_subject);
		postSubjectView.setText(_postSubject);
		WebView body = (WebView) postDetailHeaderView.findViewById(R.id.posts_detail_body);
		
		// An empty body hides the WebView entirely, so the no_description text passed to
		// WebViewUtil is used only on that helper's own path.
		if (StringUtil.isEmpty(postBody))
		{
			body.setVisibility(View.GONE);
		}
		else
		{
			// The view returned by WebViewUtil.loadData replaces the local reference, and its
			// transparent background lets the list background show through.
			body = WebViewUtil.loadData(this, body, postBody, R.string.no_description, null);
			body.setBackgroundColor(getResources().getColor(R.color.transparent));
		}

		TextView userView = (TextView) postDetailHeaderView.findViewById(R.id.posts_detail_userdisplayname);
		userView.setText(getString(R.string.by, user));

		TextView dateView = (TextView) postDetailHeaderView.findViewById(R.id.posts_detail_post_date);
		dateView.setText(postDate);
		
		Logr.debug(String.format("info: user <%s> date <%s>", user, postDate));
		
		// The header is added only when the list has none, so the post header is never stacked
		// twice. It is added as non-selectable (false).
		if (getListView().getHeaderViewsCount() == 0)
		{
			getListView().addHeaderView(postDetailHeaderView, null, false);
		}
		// With attachments, each row gets the content arrow and black text, and the adapter flag
		// is true. Otherwise the divider is removed and one setIsEmpty row is shown with the flag
		// false.
		if (_attachments != null && !_attachments.isEmpty())
		{
			getListView().setDivider(getResources().getDrawable(R.drawable.list_separator_single_gray_line)); 
			List<AttachmentViewObject> attachments = this._attachments;
			for (AttachmentViewObject vo : attachments)
			{
				vo.setArrowId(R.drawable.arrow_content);
				vo.setTextColorId(R.color.black);
			}
			ViewObjectListAdapter<AttachmentViewObject> adapter = new ViewObjectListAdapter<AttachmentViewObject>(this, attachments, R.layout.attachment_list_item, true);
			setListAdapter(adapter);
		} 
		else
		{
			getListView().setDivider(null); 
			List<AttachmentViewObject> attachments = CollectionUtil.newArrayList();
			AttachmentViewObject vo = new AttachmentViewObject(this);
			vo.setIsEmpty();
			attachments.add(vo);
			ViewObjectListAdapter<AttachmentViewObject> adapter = new ViewObjectListAdapter<AttachmentViewObject>(this, attachments, R.layout.attachment_list_item, false);
			setListAdapter(adapter);
		}
	}
	

	   // Post settings menu
		@Override
		protected void safeOnCreateOptionsMenu(Menu menu) 
		{
			// Item id 11 must match the case in safeOnOptionsItemSelected; change both together.
			menu.add(Menu.NONE, 11, Menu.NONE, R.string.view_download_manager).setIcon(R.drawable.menu_downloads);
		}

		@Override
		public boolean safeOnOptionsItemSelected(MenuItem item)
		{
			Intent intent;
			
			switch (item.getItemId()) 
			{
				case 11:
					intent = new Intent(this, DownloadManagerActivity.class);
					startActivity(intent);
					break;
			}
			
			// Reports every item as handled, including ids other than 11.
			return true;
		}
}
