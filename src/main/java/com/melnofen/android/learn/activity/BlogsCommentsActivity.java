/*
 * Shows the comments on one blog or journal entry and lets the user add a comment when allowed.
 * The course, group and entry ids and the permission flags come from the launching intent, with
 * the flags passed as strings. Loading runs through the inherited data-load helper: startDataLoad
 * enqueues a comments request, while a refresh or a successful add first drops the cached response
 * and resets the populated flag. populateView turns the CommentsResponse into list rows and, after
 * an add, jumps to the last comment and shows a toast.
 */
package com.melnofen.android.learn.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melnofen.android.core.activity_helpers.EmbeddedWebViewActivity;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.blogs.BlogsCommentsViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.xml.learn.comments.CommentsResponse;

import java.util.List;

public class BlogsCommentsActivity extends LearnDataListActivity 
{
  // Parameter passed to this Activity
  public static final String COURSE_BBID = "course_bbid";
  public static final String COURSE_NAME = "course_name";
  public static final String ENTRY_NAME = "blog_journal_name";
  public static final String GROUP_ID = "group_id";
  public static final String GROUP_TITLE = "group_title";
  public static final String ENTRY_ID = "blog_journal_id";
  public static final String CAN_COMMENT = "can_comment";
  public static final String CAN_COMMENT_ANONYMOUS = "can_comment_anon";
  
  /**
   * These defaults are replaced by getStringExtra, which yields null for any extra that is absent.
   */
  private String _courseBbid = "";
  private String _groupId = "";
  private String _entryId = "";
  
  /**
   * Set to RESULT_OK after a comment is added, then read once and reset to 0 by populateView.
   */
  private int _resultCode;
  
  private boolean _canComment;
  private boolean _canCommentAnonymous;
  private ListView _listView = null;
  
  //Context menu used to display rich text version
  private static final int CONTEXT_MENU_VIEW_RICH_CONTENT = 3;
  
  private static final int REQUEST_CODE_ADD_COMMENT = 0;
  private static final int MENU_ADD_COMMENT = 1;
  
  private static final int LAYOUT_TYPE = R.layout.postit_comments_list_item;
  
  @Override
  public void safeOnCreate(Bundle savedInstanceState) 
  {
  	_listView = getListView();    
    _listView.setBackgroundResource(R.drawable.blogs_background);
    Resources resource = this.getResources();
    _listView.setSelector(resource.getDrawable(R.drawable.list_separator));
    registerForContextMenu(_listView);
    Intent intent = getIntent();
    
    _courseBbid = intent.getStringExtra( COURSE_BBID);
    String courseName = intent.getStringExtra( COURSE_NAME);
    _groupId = intent.getStringExtra( GROUP_ID);
    String groupTitle = intent.getStringExtra( GROUP_TITLE);
    _entryId = intent.getStringExtra( ENTRY_ID);
    // parseBoolean gives true only for "true" in any case; a missing or null extra gives false.
    _canComment = Boolean.parseBoolean(intent.getStringExtra( CAN_COMMENT));
    _canCommentAnonymous = Boolean.parseBoolean(intent.getStringExtra( CAN_COMMENT_ANONYMOUS));
    
    String blogJournalName = intent.getStringExtra( ENTRY_NAME);
    
    String commentStr = getString(R.string.comments, blogJournalName);
    _dataLoadHelper.setHeader(this, courseName, commentStr);
    _dataLoadHelper.setHeader(this, groupTitle, commentStr);
    
    // The loading sign is shown before the request is started, and populateView replaces it.
    _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
    _dataLoadHelper.initiateDataLoad(this, CommentsResponse.class);
  }
    
  @Override
  public void startDataLoad()
  {
  	getCommentsList(false);
  }
  
  /**
   * With removeCache true, the cached response is removed and _hasBeenPopulated cleared, so the
   * enqueued request fetches fresh data; with false, a cached result may be reused.
   */
  public void getCommentsList(boolean removeCache) {
  	RequestCallSpec commentsSpec = CallBuilderUtil.getCommentsCall(this, _courseBbid, _entryId, _groupId, true);
  	if (removeCache) {
  		_hasBeenPopulated = false;
  		// The same spec built above identifies the cache entry to remove.
  		_dataLoadHelper._manager.removeFromCache(commentsSpec);
  	}
  	_dataLoadHelper._manager.enqueueRequest(commentsSpec);
  }

  @Override
  protected void safeOnCreateOptionsMenu(Menu menu) 
  {
  	// The add item is in group 0, and only that group is shown or hidden according to _canComment.
  	menu.add(0, MENU_ADD_COMMENT, 0, R.string.add_comment).setIcon(R.drawable.menu_add_comment);
  	if (_canComment) {
  		menu.setGroupVisible(0, true);
  	} else {
  		menu.setGroupVisible(0, false);
  	}
  	
  	MenuUtil.addRefreshMenu(this, menu);
  }
  
  @Override
  protected boolean safeOnOptionsItemSelected(MenuItem item)
  {
  	if(item.getItemId() == MENU_ADD_COMMENT) {
  		// Started for a result so that safeOnActivityResult can reload the list after a successful
  		// post.
  		Intent addComment = AddPostActivity.launchAddPost(this, _courseBbid, R.string.comment, AddPostActivity.Type.BlogComment, 
  				_groupId, _entryId, null, false, _canCommentAnonymous, null, null, null, null);
  		startActivityForResult(addComment, REQUEST_CODE_ADD_COMMENT);
  	} else if (item.getItemId() == R.id.menu_refresh) {
  		_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
  		getCommentsList(true);
  	}
  	
  	return true;
  }
  
  @Override
  protected void safeOnCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
  	menu.add(0, CONTEXT_MENU_VIEW_RICH_CONTENT, 0, R.string.view_rich_content);
  }
 
  @Override
  protected boolean safeOnContextItemSelected(MenuItem item)
  {
  	boolean retVal = false;
  	
  	if (item.getItemId() == CONTEXT_MENU_VIEW_RICH_CONTENT) {
  		// The position from the context menu indexes the adapter, whose items are
  		// BlogsCommentsViewObject rows.
  		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
  		BlogsCommentsViewObject comment = (BlogsCommentsViewObject) getListAdapter().getItem(info.position);
  		
  		Intent intent = EmbeddedWebViewActivity.launchEmbeddedWebView(this, comment.getTitle(), comment.getDate()._date, null, comment.getText());
  		startActivity(intent);
  		
  		retVal = true;
      }
  	
  	return retVal;
  }
  
  @Override
  protected void safeOnActivityResult(int requestCode, int resultCode, Intent data) 
  {
  	// Only a successful add triggers a forced reload; other results leave the list as it is.
  	if(requestCode == REQUEST_CODE_ADD_COMMENT && resultCode == RESULT_OK) {
  		 _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
  		_resultCode = RESULT_OK;
  		getCommentsList(true);
    } 
  }
  
  @Override
  public void populateView(Object data)
  {
  	_listView.setDivider(getResources().getDrawable(R.drawable.list_separator));
  	_listView.setDividerHeight(10);
  	
  	CommentsResponse resp = (CommentsResponse) data;
  	List<BlogsCommentsViewObject> comments = resp.getComments();
  	
  	// An empty list shows the no_comments message in place of an adapter.
  	if (comments.size() == 0) {
  		_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_comments);
  	} else {
  		ViewObjectListAdapter<BlogsCommentsViewObject> adapter = new ViewObjectListAdapter<BlogsCommentsViewObject>(this, comments, LAYOUT_TYPE, true);
  		setListAdapter(adapter);
    	getListView().setTextFilterEnabled(true);
    	
    	// scroll to the end of the list after a comment has been added
    	if (RESULT_OK == _resultCode) {
      	// Selects the last row, for example index 4 when there are 5 comments, so the new comment
      	// is visible.
      	_listView.setSelection(comments.size() - 1);
        _resultCode = 0;
        
        Toast.makeText(this, R.string.comment_added, Toast.LENGTH_SHORT).show();
      }
  	}
  	
  	// The hint about available menu options is shown only to users who may comment.
  	if (_canComment) {
  		MenuUtil.indicateAvailableMenuOptions(this, R.string.comments_message);
  	}
  }
}
