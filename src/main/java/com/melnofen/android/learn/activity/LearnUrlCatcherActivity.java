/*
 * Turns a web URI from the intent data into the matching in-app course screen, then finishes.
 * Enrollments are always fetched first: populateView then pulls every id out of the URI with
 * regexes and picks a destination by testing the URI for path substrings, in a fixed order. List
 * screens are launched at once. Detail screens first need a name, so a second request is enqueued
 * and its response is routed by type in the later branches of populateView. The id fields written
 * in the first pass are read in the second.
 */
package com.melnofen.android.learn.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.blogs.BlogsResponse;
import com.melnofen.shared.xml.learn.course_map.CourseMapResponse;
import com.melnofen.shared.xml.learn.course_map.MapItem;
import com.melnofen.shared.xml.learn.enrollment.EnrollmentsResponse;
import com.melnofen.shared.xml.learn.forums.ForumsResponse;
import com.melnofen.shared.xml.learn.groups.GroupsResponse;
import com.melnofen.shared.xml.learn.journals.JournalsResponse;
import com.melnofen.shared.xml.learn.tasks.Task;
import com.melnofen.shared.xml.learn.tasks.TasksResponse;
import com.melnofen.shared.xml.learn.threads.ThreadsResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LearnUrlCatcherActivity extends LearnDataListActivity {

	/**
	 * Each id pattern captures, as group 1, an underscore, digits and a trailing "_1". The
	 * course-map form keys only on the "3D" tail of an encoded "=", so
	 * "type%3DCourse%26id%3D_123_1" yields "_123_1": "3DCourse" fails because group 1 must start
	 * with an underscore.
	 */
	private static final String PATTERN_COURSE_ID_1 = "3D(_[0-9]+_1)";
	private static final String PATTERN_COURSE_ID_2 = "course_id=(_[0-9]+_1)";
	private static final String PATTERN_COURSE_ID_3 = "course_id%3D(_[0-9]+_1)";
	private static final String PATTERN_COURSE_ID_4 = "course_id%3d(_[0-9]+_1)";
	/**
	 * The content id is matched only in its encoded form, with an uppercase "%3D".
	 */
	private static final String PATTERN_CONTENT_ID = "content_id%3D(_[0-9]+_1)";
	private static final String PATTERN_FORUM_ID = "forum_id=(_[0-9]+_1)";
	private static final String PATTERN_MESSAGE_ID = "message_id=(_[0-9]+_1)";
	private static final String PATTERN_BLOG_JOURNAL_ID = "blog_id=(_[0-9]+_1)";
	private static final String PATTERN_GROUP_ID = "group_id=(_[0-9]+_1)";
	private static final String PATTERN_TASK_ID = "task_id=(_[0-9]+_1)";
	
	/**
	 * Identifiers are plain substrings tested with contains(), not regexes, so "?" and "%" are
	 * matched literally.
	 */
	private static final String IDENTIFIER_COURSE_MAP = "launcher%3Ftype%3DCourse%26id%3D";
	private static final String IDENTIFIER_ANNOUNCEMENTS = "execute/announcement?";
	private static final String IDENTIFIER_GRADES = "viewGrades";
	private static final String IDENTIFIER_GROUP_LIST = "execute/groupContentList?";
	private static final String IDENTIFIER_GROUP_VIEW = "execute/modulepage/viewGroup?";
	private static final String IDENTIFIER_BLOG_JOURNAL_LIST = "execute/blogTopicList?";
	private static final String IDENTIFIER_BLOG_JOURNAL_ENTRIES = "execute/viewBlog?";
	private static final String IDENTIFIER_TASKS_LIST = "execute/taskEditList?";
	private static final String IDENTIFIER_TASK_DETAIL = "execute/taskView?";
	private static final String IDENTIFIER_THREADS = "discussionboard/do/forum?";
	private static final String IDENTIFIER_POSTS = "discussionboard/do/message?";
	private static final String IDENTIFIER_FORUMS = "discussionboard/do/conference?";
	private static final String IDENTIFIER_ROSTER = "execute/searchRoster?";
	
	/**
	 * Blogs and journals share the same list and entry identifiers, so the type parameter decides
	 * which of the two is meant.
	 */
	private static final String TYPE_BLOG = "type=blogs";
	private static final String TYPE_JOURNAL = "type=journals";
	
	/**
	 * These ids are set on the EnrollmentsResponse pass and read again when the second response
	 * arrives.
	 */
	private String _courseId;
	private String _courseName;
	private String _contentId;
	private String _uri;
	private String _forumId;
	private String _messageId;
	private String _blogJournalId;
	private String _groupId;
	private String _taskId;
		
	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
        _uri = getIntent().getDataString();
        
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
        
        // All calls will need to get current user's enrollment data
        // and most of them need ids that will need to be picked from the uri
        _dataLoadHelper.initiateDataLoad(this, EnrollmentsResponse.class,CourseMapResponse.class,
        		ForumsResponse.class,ThreadsResponse.class,BlogsResponse.class,JournalsResponse.class
        		, GroupsResponse.class, TasksResponse.class);
	}
	
	/**
	 * The course-map marker is checked first because those URIs carry the id only after an encoded
	 * "%3D". The literal "course_id=" form is preferred over the two encoded cases. If nothing
	 * matches, pattern stays null and the result is null.
	 */
	private String getCourseId()
	{
		String pattern = null;
		
		if(_uri.contains(IDENTIFIER_COURSE_MAP)){pattern = PATTERN_COURSE_ID_1;}
		else if(_uri.contains("course_id="))	{pattern = PATTERN_COURSE_ID_2;}
		else if(_uri.contains("course_id%3D"))	{pattern = PATTERN_COURSE_ID_3;}
		else if(_uri.contains("course_id%3d"))	{pattern = PATTERN_COURSE_ID_4;}
		
		return getSubStringByPattern(pattern);
	}
	
	/**
	 * Compiles the pattern on every call and returns group 1 of the first match only. It returns
	 * null when the pattern is null or empty, or when the URI has no match.
	 */
	private String getSubStringByPattern(String pattern)
	{
		String id = null;
		if(StringUtil.isNotEmpty(pattern))
		{
			Pattern ptr = Pattern.compile( pattern );
			Matcher mtr = ptr.matcher( _uri );
			if( mtr.find() )
			{
				id = mtr.group(1);
			}
		}
		return id;
	}
	
	@Override  
	public void startDataLoad() {
		// The enrollments call is always the first request; the course name shown on every
		// destination screen comes from its response.
		RequestCallSpec courseInfoCall = CallBuilderUtil.getEnrollmentsCall(this, true);
		
		_dataLoadHelper._manager.enqueueRequest(courseInfoCall);		
	}

	/**
	 * Finishes even when no intent was built, so the catcher never stays open after a second
	 * response.
	 */
	private void startActivityAndFinish(Intent i){
		if(i != null)
		{
	        startActivity(i);
		}
        
        finish();
	}
	
	@Override
	protected void populateView(Object data)
	{
		//First call made, build the appropriate intent
		if(data instanceof EnrollmentsResponse)
		{
			EnrollmentsResponse response = (EnrollmentsResponse) data;
			// All ids are extracted up front whatever the route, because both the detail branches
			// below and the second-pass branches depend on them.
			_courseId = getCourseId();
			_courseName = response.getCourseName(_courseId);
			_contentId = getSubStringByPattern(PATTERN_CONTENT_ID);
			_forumId = getSubStringByPattern(PATTERN_FORUM_ID);
			_messageId = getSubStringByPattern(PATTERN_MESSAGE_ID);
			_blogJournalId = getSubStringByPattern(PATTERN_BLOG_JOURNAL_ID);
			_groupId = getSubStringByPattern(PATTERN_GROUP_ID);
			_taskId = getSubStringByPattern(PATTERN_TASK_ID);

			// Without a course id, no route is possible, so the activity just finishes.
			if(StringUtil.isNotEmpty(_courseId))
			{
				//Direct to the activities that have lists first
				Intent intent = null;
				
				// The first matching identifier wins. A URI holding both "execute/announcement?"
				// and a content_id opens announcements, not the content detail.
				if(_uri.contains(IDENTIFIER_ANNOUNCEMENTS)){
					intent = AnnouncementsActivity.launchAnnouncements(this, _courseId, _courseName, true);
				}
				else if(_uri.contains(IDENTIFIER_BLOG_JOURNAL_LIST)){
					if(_uri.contains(TYPE_BLOG)){
						intent = BlogsListActivity.launchBlogList(this, _courseId, _courseName);
					}
					else if(_uri.contains(TYPE_JOURNAL)){
						intent = JournalsListActivity.launchJournalList(this, _courseId, _courseName);
					}
					else{
						finish();
					}
				}
				else if(_uri.contains(IDENTIFIER_BLOG_JOURNAL_ENTRIES) && 
						StringUtil.isNotEmpty(_blogJournalId)){
					if(_uri.contains(TYPE_BLOG)){
						// The inherited _hasBeenPopulated flag is cleared before a second request,
						// whose response is handled below by the BlogsResponse branch.
						_hasBeenPopulated = false;
						RequestCallSpec BlogCall = CallBuilderUtil.getBlogsCall(this, _courseId, null);
						_dataLoadHelper._manager.enqueueRequest(BlogCall);
					}
					else if(_uri.contains(TYPE_JOURNAL)){
						_hasBeenPopulated = false;
						RequestCallSpec journalCall = CallBuilderUtil.getJournalsCall(this, _courseId, null);
						_dataLoadHelper._manager.enqueueRequest(journalCall);
					}
				}
				else if(_uri.contains(IDENTIFIER_COURSE_MAP)){
					intent = CourseTabActivity.launchCourse(this, _courseId, _courseName, true, false);
				}
				else if(_uri.contains(IDENTIFIER_FORUMS)){
					intent = ForumsActivity.launchDiscussionBoard(this, _courseId, _courseName,
							null,null);
				}
				else if(_uri.contains(IDENTIFIER_GRADES)){
					intent = GradesActivity.launchGrades(this, _courseId, _courseName,true);
				}
				else if(_uri.contains(IDENTIFIER_GROUP_LIST)){
					intent = GroupListActivity.launchGroupList(this, _courseId, _courseName);
				}
				else if(_uri.contains(IDENTIFIER_TASKS_LIST)){
					intent= TasksActivity.launchTasks(this, _courseId, _courseName,
							null, null, true);
				}
				else if(_uri.contains(IDENTIFIER_TASK_DETAIL) && 
						StringUtil.isNotEmpty(_taskId)){
					// The task name, due date and other fields are not in the URI, so the full
					// task list is fetched to look up _taskId.
					_hasBeenPopulated = false;
					RequestCallSpec tasksCall = 
						CallBuilderUtil.getTasksCall(this, _courseId, null);
					_dataLoadHelper._manager.enqueueRequest(tasksCall);
				}
				else if(_uri.contains(IDENTIFIER_GROUP_VIEW) && 
						StringUtil.isNotEmpty(_groupId)){
					// The group title comes from the groups response, matched against _groupId.
					_hasBeenPopulated = false;
					RequestCallSpec groupsCall = 
						CallBuilderUtil.getGroupsCall(this, _courseId);
					_dataLoadHelper._manager.enqueueRequest(groupsCall);
				}
				else if(_uri.contains(IDENTIFIER_ROSTER)){
					intent = RosterActivity.launchRoster(this, _courseId, _courseName);
				}
				
				//Now direct to the detail activities
				else if(StringUtil.isNotEmpty(_contentId)){
					_hasBeenPopulated = false;
					RequestCallSpec courseMapCall = CallBuilderUtil.getCourseMapCall(this, _courseId);
					_dataLoadHelper._manager.enqueueRequest(courseMapCall);
				}
				else if(StringUtil.isNotEmpty(_forumId)){
					_hasBeenPopulated = false;
					// With a message id, threads are fetched to name the post thread; without one,
					// forums are fetched to name the forum.
					if(StringUtil.isNotEmpty(_messageId)){
						RequestCallSpec threadsCall = CallBuilderUtil.getThreadsCall(this, _courseId,
								_forumId, null);
						_dataLoadHelper._manager.enqueueRequest(threadsCall);	
					}
					else{
						RequestCallSpec forumsCall = CallBuilderUtil.getForumsCall(this, _courseId, null);
						_dataLoadHelper._manager.enqueueRequest(forumsCall);	
					}
				}

				// Only list branches set intent. When a second request was enqueued, the activity
				// stays open until that response arrives.
				if(intent != null)
		        {
		        	startActivity(intent);
		        	finish();
		        }
			}
			else
			{
				finish();
			}
		}
		//Second call made only if directed to the detail activities
		//This is because we don't have access to the details yet 
		//so we make this additional network call and on completion
		//enter this section and direct accordingly
		else if(data instanceof BlogsResponse)
		{
			BlogsResponse response = (BlogsResponse) data;
			// The name is looked up with the blog id captured on the first pass and passed to the
			// entries screen.
			String blogName = response.getBlogName(_blogJournalId);
			Intent intent = BlogsEntriesActivity.launchBlogEntries(this, _courseId, _courseName,
					null, null, _blogJournalId, blogName);
			startActivityAndFinish(intent);
		}
		else if(data instanceof CourseMapResponse)
		{
			CourseMapResponse response = (CourseMapResponse) data;
			// The course map is searched for _contentId; the item's name, modified date and view
			// URL fill the detail screen.
			MapItem item = response.getMapItem(_contentId);
			Intent intent = ContentDetailActivity.launchContentDetail(this, _courseId,
						_contentId, item.getName(), item.getDateModified(),
						item.getViewUrl(), _courseName, false, true);
			startActivityAndFinish(intent);
		}
		else if(data instanceof GroupsResponse)
		{
			GroupsResponse response = (GroupsResponse) data;
			String groupTitle = response.getGroupTitle(_groupId);
			Intent intent = GroupTabActivity.launchGroupTab(this, _courseId, _courseName,
					_groupId, groupTitle);
			startActivityAndFinish(intent);
		}
		else if(data instanceof JournalsResponse)
		{
			JournalsResponse response = (JournalsResponse) data;
			String journalName = response.getJournalName(_blogJournalId);
			Intent intent = JournalsEntriesActivity.launchJournalEntries(this, _courseId, _courseName,
					_blogJournalId, null, null, journalName);
			startActivityAndFinish(intent);
		}
		else if(data instanceof ThreadsResponse
				&& _uri.contains(IDENTIFIER_POSTS))
		{
			ThreadsResponse response = (ThreadsResponse) data;
			//We are launching a new PostsListActivity so the parentId and
			//messageId are the same. rootId is still 0
			String parentId = _messageId;
			String subject = response.getThreadName(parentId);
			boolean canAttach = response.getCanAttach();
			Intent intent = PostsListActivity.launchPosts(this, _courseId,
					_courseName, null, null, _forumId, parentId, 0, subject,
					parentId, subject, canAttach);
			startActivityAndFinish(intent);
		}
		else if(data instanceof TasksResponse)
		{
			TasksResponse response = (TasksResponse) data;
			Task task = response.getTask(_taskId);
			Intent intent = TasksDetailActivity.launchTaskDetail(this, _taskId, task.getName(), 
					task.getDueDate(), task.getPriority(), task.getStatus(), task.getText(),
					_courseName, null);
			startActivityAndFinish(intent);
		}
		else if(data instanceof ForumsResponse
				&& _uri.contains(IDENTIFIER_THREADS))
		{
			ForumsResponse response = (ForumsResponse) data;
			String forumName = response.getForumName(_forumId);
			Intent intent = ThreadsActivity.launchThreadsActivity(
					_courseId, _courseName, null, null, _forumId,
					forumName, this);
			startActivityAndFinish(intent);
		}
		
	}
	
}
