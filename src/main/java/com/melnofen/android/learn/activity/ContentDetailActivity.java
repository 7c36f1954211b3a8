/*
 * Shows one course content item as a sectioned list: a header row with the title and formatted
 * date, a web view row with the description, and then either the attachments or a placeholder row.
 * When opened from the dashboard the content URL is not yet known, so a course map request runs
 * first, the URL is looked up by content id, and a content detail request follows. Otherwise the
 * URL comes from the intent, and relative paths are prefixed with the learn host. Once set, the
 * content URL drives the browser option menu item, the header row's context menu, and the hand-off
 * to a browser when the response has no description and no attachments.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.BrowserUtil;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.core.util.SeparatedListAdapter;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.core.util.UrlBuilderUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.uiwrapper.contentdetail.AttachmentHeaderViewObject;
import com.melnofen.android.learn.uiwrapper.contentdetail.AttachmentViewObject;
import com.melnofen.android.learn.uiwrapper.contentdetail.AttachmentWebViewObject;
import com.melnofen.android.learn.uiwrapper.contentdetail.NoAttachmentsViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.DownloadUtil;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.content_detail.ContentDetailResponse;
import com.melnofen.shared.xml.learn.course_map.CourseMapResponse;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ContentDetailActivity extends AttachmentsActivity{

	public static final String CONTENT_ID = "content_id";
	public static final String CONTENT_NAME = "content_name";
	public static final String CONTENT_DATE = "content_date";
	public static final String COURSE_NAME = "course_name";
	public static final String COURSE_BBID = "course_bbid";
	public static final String FROM_DASHBOARD = "from_dashboard";
	public static final String CONTENT_URL = "content_url";
	/**
	 * True while the course map is still needed; populateView clears it so that the next
	 * startDataLoad issues the content detail call.
	 */
	private boolean _fromDashboard = false;
	protected String _contentId;
	/**
	 * Either an absolute URL or null; when it is null or empty, every "view in browser" entry
	 * point is hidden or skipped.
	 */
	protected String _contentURL;
	protected String _courseName;
	protected String _contentDate;
	private static final int CONTEXT_MENU_VIEW_IN_BROWSER = 20;

	private final int MENU_VIEW_DOWNLOAD_MANAGER = 10;
	private static final int LAYOUT_HEADER = R.layout.header_layout;
	private static final int LAYOUT_LIST_ITEM = R.layout.content_detail_list_item;

	/**
	 * Maps a URL domain to the package of an app that should open it instead of the in-app web
	 * view; viewInBrowser reads it.
	 */
	private Map<String, String> _hostsMap;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		// Long presses on list rows now reach safeOnCreateContextMenu.
		registerForContextMenu(this.getListView());

		_hostsMap = CollectionUtil.newHashMap();
		_hostsMap.put("www.brainshark.com", "com.brainshark.android.app");
		
		Intent intent = getIntent();
		_fromDashboard = intent.getBooleanExtra(FROM_DASHBOARD, false);

		// On the dashboard path the URL stays null here; it is resolved from the course map in
		// populateView.
		if (_fromDashboard == false) {
			_contentURL = intent.getStringExtra(CONTENT_URL);
			_contentURL = qualifyContentUrl(_contentURL);
		}

		_contentId = intent.getStringExtra(CONTENT_ID);
		_courseName = intent.getStringExtra(COURSE_NAME);
		_contentDate = intent.getStringExtra(CONTENT_DATE);
		
		// The subtitle starts empty; populateView sets it once content arrives.
		_dataLoadHelper.setHeader(ContentDetailActivity.this, _courseName, null);
		_dataLoadHelper.displayLoadingSign(ContentDetailActivity.this, R.color.white, R.string.loading);
		// Both response types are registered because the dashboard path receives a
		// CourseMapResponse first and a ContentDetailResponse second.
		_dataLoadHelper.initiateDataLoad(ContentDetailActivity.this, ContentDetailResponse.class, CourseMapResponse.class);
		this.getListView().setBackgroundColor(Color.WHITE);
	}

	@Override
	public void startDataLoad() {
		Intent intent = getIntent();
		String courseBbid = intent.getStringExtra(COURSE_BBID);
		// Runs a second time from populateView after the flag is cleared, so the same course id
		// then feeds the content detail call.
		if (_fromDashboard) {
			RequestCallSpec spec = CallBuilderUtil.getCourseMapCall(this, courseBbid);
			_dataLoadHelper._manager.enqueueRequest(spec);
		} else {
			RequestCallSpec spec = CallBuilderUtil.getContentDetailCall(this, courseBbid, _contentId);
			_dataLoadHelper._manager.enqueueRequest(spec);
		}
	}

	@Override
	public void safeOnListItemClick(ListView listview, View view, int position, long id){
		super.safeOnListItemClick(listview, view, position, id);
	}

	@Override
	protected void safeOnCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Object item = this.getListAdapter().getItem(info.position);
		// Only the header row offers the browser option, and only when a URL is known.
		if( item instanceof AttachmentHeaderViewObject && StringUtil.isNotEmpty(_contentURL)) {
			menu.add(0, CONTEXT_MENU_VIEW_IN_BROWSER, 0, R.string.view_in_browser);
		}
	}

	@Override
	protected boolean safeOnContextItemSelected(MenuItem item) {
		// Unrecognised ids return false so other context menu handling can still see them.
		boolean res = false;
		switch (item.getItemId()) {
		case CONTEXT_MENU_VIEW_IN_BROWSER:
			this.viewInBrowser();
			res = true;
			break;
		}
		return res;
	}

	/**
	 * Returns null for null or empty input. A relative path such as "/x" becomes the learn host
	 * string followed by "/x", and an absolute URL is returned unchanged.
	 */
	private String qualifyContentUrl(String contentURL) {

		if(StringUtil.isEmpty(contentURL)) {
			return null;
		}

		String qualifiedUrl = contentURL;
		if(UrlBuilderUtil.isRelativeUrl(contentURL)) {
			qualifiedUrl = DataCallUtil.getLearnHostString(this) + contentURL;
		}
		return qualifiedUrl;	
	}


	@Override
	protected void safeOnPrepareOptionsMenu(Menu menu){
		boolean areThereDownloadedFiles = true;
		List<File> downloadedList = DownloadUtil.getDownloadedFiles();
		// A null or empty list disables the first menu item, which safeOnCreateOptionsMenu adds as
		// the download manager entry. A list with any files enables it.
		if(CollectionUtil.isNotEmpty(downloadedList)) {
			areThereDownloadedFiles = downloadedList.size() > 0 ? true : false;
		} else {
			areThereDownloadedFiles = false;
		}

		menu.getItem(0).setEnabled(areThereDownloadedFiles);		
	}

	@Override
	protected void safeOnCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_VIEW_DOWNLOAD_MANAGER, 0, R.string.view_download_manager).setIcon(R.drawable.menu_downloads);
		// The item is always added but stays hidden until a content URL exists.
		MenuUtil.addViewInBrowserMenu(this,  menu).setVisible(StringUtil.isNotEmpty(_contentURL));
	}

	@Override
	protected boolean safeOnOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == MENU_VIEW_DOWNLOAD_MANAGER) {
			Intent downloadManagerIntent = new Intent(this, DownloadManagerActivity.class);
			startActivity(downloadManagerIntent);
		} else if (item.getItemId() == R.id.menu_view_in_browser) {
			this.viewInBrowser();
		}

		// Reports every item as handled, including ids that neither branch matches.
		return true;
	}

	private void viewInBrowser() {

		String domain = UrlBuilderUtil.parseDomainFromHostString(_contentURL);

		if(_hostsMap.containsKey(domain)) { //If the domain host is associated to another app
			String packageName = _hostsMap.get(domain);
			BrowserUtil.launchBrowser(this, packageName, _contentURL);
		} else { //We open it on our own webview
			Intent openCourseMap = CourseMapWebViewActivity.launchCourseMapWebView(this, _contentURL, null);
			startActivity(openCourseMap);	
		}
	}

	@Override
	public void populateView(Object response) {

		this.getListView().setDivider(this.getResources().getDrawable(R.drawable.list_separator_single_gray_line));

		if (response instanceof ContentDetailResponse){
			List<ViewObjectInterface> noAttachmentsList = CollectionUtil.newArrayList();
			List<ViewObjectInterface> contentDetailList = CollectionUtil.newArrayList();
			List<ViewObjectInterface> finalList = CollectionUtil.newArrayList();

			String contentTitle = ((ContentDetailResponse)response).getTitle();
			// The date comes from the intent extra, not from the response.
			String contentDate = TimestampManager.formatDate(this, _contentDate, R.string.date_format_2);
			String contentDescription = ((ContentDetailResponse)response).getText();
			List<AttachmentViewObject> attachmentsList = ((ContentDetailResponse)response).getAttachments();

			// With no description and no attachments but a known URL, the content is shown
			// externally and this activity finishes, so no near-empty list is left behind. Without
			// a URL, the list below is still built with the placeholder text.
			if (StringUtil.isEmpty(contentDescription) && CollectionUtil.isEmpty(attachmentsList) && StringUtil.isNotEmpty(_contentURL)) {
				this.viewInBrowser(); // Launch browser if only content no description or attachments are received.
				this.finish();	
			} else {
				// Setup the entire list of items comprising the content description which is a list item.
				AttachmentHeaderViewObject contentTitleObj = new AttachmentHeaderViewObject(contentTitle, contentDate);
				contentDetailList.add(contentTitleObj);

				if (StringUtil.isEmpty(contentDescription)) {
					contentDescription = this.getResources().getString(R.string.no_description);
				}
				AttachmentWebViewObject webViewObj = new AttachmentWebViewObject(contentDescription, _contentURL);			

				contentDetailList.add(webViewObj);

				finalList.addAll(contentDetailList);

				// The subtitle changes from empty to the "content" label now that data is shown.
				_dataLoadHelper.setHeader(ContentDetailActivity.this, _courseName, this.getString(R.string.content));

				// Setup the content attachments
				if (attachmentsList.isEmpty()) { // Make sure we include an attachment Folder list item in the absence of Attachments.
					NoAttachmentsViewObject noAttachmentsObject = new NoAttachmentsViewObject(this);
					noAttachmentsList.add(noAttachmentsObject);
					finalList.addAll(noAttachmentsList);
				} else {
					finalList.addAll(attachmentsList);
				}

				// finalList is the full row sequence in display order: the content rows, then the
				// attachments or the placeholder. Each addSection below supplies a titled adapter
				// holding the matching subset of those rows.
				SeparatedListAdapter<ViewObjectInterface> separatedListAdapter = new SeparatedListAdapter<ViewObjectInterface>(this, LAYOUT_LIST_ITEM, finalList, LAYOUT_HEADER);
				separatedListAdapter.addSection(this.getString(R.string.content), new ArrayAdapter<ViewObjectInterface>(this, LAYOUT_LIST_ITEM, contentDetailList));

				if (!attachmentsList.isEmpty()) {	
					// add a right facing arrow
					for (AttachmentViewObject att: attachmentsList) { 					
						att.setArrowId(R.drawable.arrow);
						att.setTextColorId(R.color.black); 
					}
					separatedListAdapter.addSection(this.getString(R.string.attachments), new ArrayAdapter<AttachmentViewObject>(this, LAYOUT_LIST_ITEM, attachmentsList));
				} else {
					separatedListAdapter.addSection(this.getString(R.string.attachments), new ArrayAdapter<ViewObjectInterface>(this, LAYOUT_LIST_ITEM, noAttachmentsList));
				}

				this.setListAdapter(separatedListAdapter);
				this.getListView().setTextFilterEnabled(true);

				if(StringUtil.isNotEmpty(_contentURL)) {
					// The hint about the browser menu option appears only when that option is
					// visible.
					MenuUtil.indicateAvailableMenuOptions(this,R.string.viewinbrowser_message);
				}
			}

		} else if (response instanceof CourseMapResponse) {
			// The map is keyed by content id. For example, if id "7" maps to a relative path,
			// qualifyContentUrl prefixes it with the host; a missing id yields null, which leaves
			// the browser options hidden. Both flags are reset before the content detail request
			// is enqueued, so the second response goes through the ContentDetailResponse branch.
			Hashtable<String, String> mapItemsUrlHash = ((CourseMapResponse)response).getMapItemsUrlMap();
			String key = _contentId;
			String mapItemUrl = mapItemsUrlHash.get(key);
			_contentURL = qualifyContentUrl(mapItemUrl);
			_fromDashboard = false;
			_hasBeenPopulated = false;
			startDataLoad();
		}

	}

	/**
	 * Builds the launch intent for this activity; when trackAttach is true, it first records the
	 * opened-attachments analytics event.
	 */
	static Intent launchContentDetail(Context context, String course_bbid, String contentId, String contentName,
			String contentDate, String contentURL, String courseName, boolean fromDashboard, boolean trackAttach) {

		if(trackAttach) {
			LearnAnalytics.openedAttachments(AndroidAnalyticsUtil.get(context));
		}

		Intent contentDetail = new Intent(context, ContentDetailActivity.class);
		contentDetail.putExtra(COURSE_BBID, course_bbid);
		contentDetail.putExtra(CONTENT_ID, contentId);
		contentDetail.putExtra(CONTENT_NAME, contentName);
		contentDetail.putExtra(CONTENT_URL, contentURL);
		contentDetail.putExtra(CONTENT_DATE, contentDate);
		contentDetail.putExtra(COURSE_NAME, courseName);
		contentDetail.putExtra(FROM_DASHBOARD, fromDashboard);

		return contentDetail;
	}

}
