/*
 * Lets the user compose and submit a discussion thread or reply, a blog or journal entry or
 * comment, an announcement, or a content item, with optional file attachments. launchAddPost
 * builds the Intent, and safeOnCreate reads its extras to pick the Type, header text and visible
 * fields. The attachment list is backed by _dataList, which starts with a placeholder row that
 * opens the picker. Pressing Post, touching it, or pressing Enter on it calls addPostComment,
 * which validates the fields; doPostCommentAction then shows a cancellable progress dialog and
 * startDataLoad enqueues the request built for the Type. populateView closes the screen once a
 * submit has happened, and handleTaskException turns a user cancel into a toast; _dataList
 * survives configuration changes through onRetainNonConfigurationInstance and is redisplayed in
 * safeOnResume.
 */
package com.melnofen.android.learn.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.core.exception.MobileRuntimeException;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.AttachmentBean;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.CopyPasteUtil;
import com.melnofen.android.core.util.InterruptibleSocketFactory;
import com.melnofen.android.core.util.KeyboardUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.uiwrapper.UploadAttachmentViewObject;
import com.melnofen.android.learn.util.AttachmentUtil;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.UploadAttachmentListAdapter;
import com.melnofen.shared.Logr;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.exception.MobileExpectedErrorException;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.OK.OKResponse;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AddPostActivity extends LearnDataListActivity
{
	/**
	 * Intent extra keys written by launchAddPost and read in safeOnCreate and startDataLoad; TYPE
	 * holds a Type constant's name, which safeOnCreate passes to Type.valueOf.
	 */
	public static final String COURSE_BBID = "course_bbid";
	public static final String FORUM_ID = "forum_id";
	public static final String THREAD_ID = "thread_id";
	public static final String CONTENT_ID = "content_id";
	public static final String GROUP_ID = "group_id";
	public static final String TYPE_LABEL = "type_label";
	public static final String TYPE = "type";
	public static final String BLOG_OR_JOURNAL_ID = "blog_journal_id";
	public static final String ENTRY_ID = "entry_id";
	public static final String CAN_ATTACH = "can_attach";
	public static final String ALLOW_ANONYMOUS = "allow_anonymous";
	public static final String SUBJECT = "subject";
	/**
	 * Uid of the placeholder row in the attachment list; getAttachments skips rows with this uid,
	 * so the placeholder is never sent as an attachment.
	 */
	public static final String RESERVED_ID = "specialIdForAddNewAttach";
	private static final int LIST_ITEM_TYPE = R.layout.upload_attachment_list_item;
	/**
	 * Request code shared by browse, safeOnActivityResult and the shared-media path in
	 * safeOnResume, which calls safeOnActivityResult directly with it.
	 */
	private static final int PICK_ATTACHMENT = 33;
	private EditText _bodyEditText;
	private EditText _subjectEditText;
	private UploadAttachmentListAdapter _listAdapter;
	/**
	 * Rows shown by the attachment list; the same object is returned from
	 * onRetainNonConfigurationInstance, so picked attachments survive rotation.
	 */
	private List<UploadAttachmentViewObject> _dataList;

	/**
	 * Set by the progress dialog's Cancel button and read, then cleared, by handleTaskException;
	 * showDialog resets it for each new submit.
	 */
	private static boolean _postCommentCanceled = false;

	private String _messageSubject = "";
	private String _messageBody = "";

	/**
	 * True once doPostCommentAction has enqueued a request; populateView only finishes the
	 * activity while it is set.
	 */
	private boolean _postCommentAdded;
	/**
	 * True when _dataList came from the previous configuration; safeOnResume uses it to redisplay
	 * the list and updateAttachmentList clears it.
	 */
	private boolean _gotLastConfigInstance;
	/**
	 * Stops the file shared through ShareItemActivity from being attached again on every resume.
	 */
	private boolean _sharedItemAttached;

	private ProgressDialog _progressDialog;
	private UploadAttachmentViewObject _reservedViewObject;
	/**
	 * Uid-to-row map holding the placeholder and each attachment added through
	 * updateAttachmentList.
	 */
	private Map<String, UploadAttachmentViewObject> _idToViewObjectMap;
	/**
	 * Whether the anonymous-posting row may be shown; the attachment toggle hides that row while
	 * the list is visible.
	 */
	private boolean _allowAnon;


	View.OnClickListener _addClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			addPostComment();
		}
	};

	View.OnClickListener _cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{
            cancel();
		}
	};

	/**
	 * Toggles the attachment list; showing it hides the anonymous row and the soft keyboard so the
	 * list has room, hiding it brings the anonymous row back when allowed.
	 */
	private View.OnClickListener _toggleListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			final View list = findViewById(android.R.id.list);
			if (list.getVisibility() == View.VISIBLE)
			{
				list.setVisibility(View.GONE);
				if (_allowAnon)
					findViewById(R.id.anon_row).setVisibility(View.VISIBLE);
			}
			else
			{
				// hide anon if showing the attachments.  It makes
				// the formatting correct.
				if (_allowAnon)
					findViewById(R.id.anon_row).setVisibility(View.GONE);

				EditText bodyText = (EditText)AddPostActivity.this.findViewById(R.id.body);
				KeyboardUtil.hideKeyboard(AddPostActivity.this, bodyText);
				list.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Builds a fresh indeterminate progress dialog for each submit and clears the cancel flag, so
	 * a cancel from an earlier attempt does not affect this one.
	 */
	public void showDialog()
	{
		_progressDialog = new ProgressDialog(this);
		_postCommentCanceled = false;
		_progressDialog.setTitle("");
		_progressDialog.setMessage(getString(R.string.processing));
		_progressDialog.setButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				// Closing the socket makes the in-flight request fail; the flag set below lets
				// handleTaskException report that failure as a cancel instead of an error.
				InterruptibleSocketFactory.closeLastSocket();
				AddPostActivity.this.findViewById(R.id.subject).requestFocus();
				_postCommentCanceled = true;
			}
		});
		_progressDialog.setIndeterminate(true);
		_progressDialog.show();
	}

	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		// Declares OKResponse as the response type for the requests this screen enqueues.
		_dataLoadHelper.setResponseTypes(OKResponse.class);

		setContentView(R.layout.add_post);

		Intent i = this.getIntent();
		boolean canAttach = i.getBooleanExtra(CAN_ATTACH, false);
		_allowAnon = i.getBooleanExtra(ALLOW_ANONYMOUS, false);
		Logr.debug(" anonymous entry allowed? = " + _allowAnon);
		if (_allowAnon)
		{
			findViewById(R.id.anon_row).setVisibility(View.VISIBLE);
		}

		// this flag says, was a post comment added
		_postCommentAdded = false;

		_idToViewObjectMap = CollectionUtil.newHashMap();

		//  Configuration change has happened
		List<UploadAttachmentViewObject> dataListFromLastConfigInstance =
				(List)getLastNonConfigurationInstance();
		if(dataListFromLastConfigInstance != null)
		{
			_gotLastConfigInstance = true;
			_dataList = dataListFromLastConfigInstance;
			for (UploadAttachmentViewObject vo : _dataList)
				if (RESERVED_ID.equals(vo.getUid()))
					_reservedViewObject = vo;
			if (_reservedViewObject == null)
			{
				_reservedViewObject = new UploadAttachmentViewObject();
				_reservedViewObject.setAll(this.getString(R.string.add_new_attachment), null, RESERVED_ID);
			}
			_idToViewObjectMap.put(RESERVED_ID, _reservedViewObject);
		}
		else
		{
			//  Placeholder item that is used to add new attachments
			UploadAttachmentViewObject emptyViewObject = new UploadAttachmentViewObject();
			String add = this.getString(R.string.add_new_attachment);
			emptyViewObject.setAll(add, null, RESERVED_ID);
			_idToViewObjectMap.put(RESERVED_ID, emptyViewObject);
			_reservedViewObject = emptyViewObject;

			// Fresh start: the list holds only the placeholder, so tapping it opens the picker
			// through safeOnListItemClick.
			_dataList = new LinkedList<UploadAttachmentViewObject>();
			_dataList.add(_reservedViewObject);
		}

		// The adapter is given _dataList itself, which is why every later change to the list is
		// followed by notifyDataSetChanged.
		_listAdapter = new UploadAttachmentListAdapter(this, _dataList, LIST_ITEM_TYPE, true);
		setListAdapter(_listAdapter);
		this.getListView().setTextFilterEnabled(true);

		TextView header = (TextView)findViewById(R.id.add_post_header);
		String label = getIntent().getStringExtra(TYPE_LABEL);
		EditText subjectText = (EditText)findViewById(R.id.subject);
		Button attach = (Button)findViewById(R.id.toggle_attachments);

		// header string resource; only replies use a different one
		int baseStringResource = R.string.add;
		// The TYPE extra must hold a Type name as written by launchAddPost, otherwise valueOf
		// throws IllegalArgumentException.
		_type = Type.valueOf((String)this.getIntent().getExtras().get(TYPE));
		switch (_type)
		{
			case Entry:
			case Content:
			case Announcement:
			case Thread:
				break;
			case BlogComment:
			case JournalComment:
				// no attachments for blog comments
				attach.setVisibility(View.GONE);
				break;
			case Post:
				baseStringResource = R.string.reply_to;
				break;
		}
		// The label extra is formatted into the header, using the reply_to resource for a Post and
		// the add resource for every other type.
		String addString = getString(baseStringResource, label);
		header.setText(addString);

		// Attachments are hidden on builds AndroidUtil flags for uploads, whatever the type or
		// CAN_ATTACH extra.
		if(AndroidUtil.isBuggyBuildForUploadingAttachments())
		{
			attach.setVisibility(View.GONE);
		}

		_bodyEditText = (EditText)findViewById(R.id.body);
		_subjectEditText = (EditText)findViewById(R.id.subject);

		if (AndroidUtil.isQVGADevice(this))
		{
			_subjectEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			_bodyEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}

		// ensure the subject field is not blank when we are editing
		String subjectPreFill = getIntent().getStringExtra(SUBJECT);
		if (StringUtil.isNotEmpty(subjectPreFill)) subjectText.setText(subjectPreFill);

		// Focusing or clicking the body hides the attachment list, keeping the keyboard and Post
		// button visible.
		_bodyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					final View list = findViewById(android.R.id.list);
					list.setVisibility(View.GONE);
				}
			}
		});
		_bodyEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				final View list = findViewById(android.R.id.list);
				list.setVisibility(View.GONE);
			}
		});

		// hide the "attachments" list while user is typing.  Also allows us to see the Post button
		_subjectEditText.addTextChangedListener(new SubjBodyTextChangeListener());
		_bodyEditText.addTextChangedListener(new SubjBodyTextChangeListener());

		CopyPasteUtil.setCopyPasteOnLongClickListener(_bodyEditText);

		// The Post button can take focus on touch, so postOnTouchListener's ACTION_DOWN can focus
		// it before ACTION_UP submits.
		final Button postComment = (Button)findViewById(R.id.post);
		postComment.setFocusableInTouchMode(true);
		postComment.setOnTouchListener(new postOnTouchListener());
		Button cancel = (Button)findViewById(R.id.cancel);
		// Show only the Body EditText for Blog and Journal Comment
		if (_type.equals(Type.BlogComment) ||
				_type.equals(Type.JournalComment))
		{
			_subjectEditText.setVisibility(View.GONE);			
		}
		CopyPasteUtil.setCopyPasteOnLongClickListener(_subjectEditText);

		// A false CAN_ATTACH extra hides the attach toggle for every type.
		if(!canAttach)
			attach.setVisibility(View.GONE);
		attach.setOnClickListener(_toggleListener);
		// Enter in the subject moves focus to the body; Enter on the Post button submits.
		_subjectEditText.setOnKeyListener(new focusOnKeyListener(_bodyEditText));
		postComment.setOnKeyListener(new postOnKeyListener());
		postComment.setOnClickListener(_addClickListener);
		cancel.setOnClickListener(_cancelClickListener);
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();

		// restore attachments after a configuration change, or attach media shared
		// from another app when the post type supports attachments
		if ((ShareItemActivity.getFileUri() != null && !_sharedItemAttached &&
				_type != Type.Announcement && _type != AddPostActivity.Type.BlogComment && _type != Type.JournalComment) ||
				_gotLastConfigInstance == true)
		{
			_sharedItemAttached = true;
			// restored after a configuration change
			if (_gotLastConfigInstance == true)
			{
				// load the previous uploads and display them
				Intent intent = new Intent();
				// updateAttachmentList branches on the _gotLastConfigInstance field, so this
				// intent's contents are not used on that path.
				intent.putExtra("hasSavedInstance", _gotLastConfigInstance);
				updateAttachmentList(intent);
			}
			// received SHARE MEDIA intent
			else
			{
				Uri uri = ShareItemActivity.getFileUri();
				Intent intent = new Intent(null, uri);
				// Shared media goes through the same path as a picked file, so it is added to the
				// list the same way.
				safeOnActivityResult(PICK_ATTACHMENT, Activity.RESULT_OK, intent);
			}
			final View list = findViewById(android.R.id.list);
			EditText bodyText = (EditText)AddPostActivity.this.findViewById(R.id.body);
			KeyboardUtil.hideKeyboard(AddPostActivity.this, bodyText);
			list.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void safeOnListItemClick(ListView l, View v, int position, long id)
	{
		browse();
	}

	/**
	 * Clears the shared file uri so safeOnResume will not attach it again, and re-adds the
	 * placeholder when the last row is removed so the list never ends up empty.
	 */
	public void removeAttachment(UploadAttachmentViewObject vo)
	{
		ShareItemActivity.setFileUri(null);
		_dataList.remove(vo);
		if(_dataList.size() == 0)
			_dataList.add(_reservedViewObject);
		this._listAdapter.notifyDataSetChanged();
	}

	/**
	 * Back goes through cancel, giving RESULT_CANCELED; every other key returns false without
	 * calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consumed = false;

		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				cancel();
				consumed = true;
				break;
			default:
		}

		return consumed;
	}

	/**
	 * Leaves without posting: clears the refresh flag on PostsDetailActivity and returns
	 * RESULT_CANCELED.
	 */
	private void cancel()
	{
		// set flag to false. If function cancel is called then post is not done and no refresh is required
		PostsDetailActivity.POST_REFRESH = false;
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void populateView(Object o)
	{
		// Acts only after a submit: clears the shared file uri, dismisses the dialog and finishes;
		// RESULT_OK was already set in doPostCommentAction.
		if (_postCommentAdded == true)
		{
			ShareItemActivity.setFileUri(null);
			if ((_progressDialog != null) && (_progressDialog.isShowing()))
				_progressDialog.dismiss();

			// reset to false so a later post is handled again
			_postCommentAdded = false;

			finish();
		}
	}

	/**
	 * This is an override method that will handle the particular case when the server returns
	 * the "REQUEST_CANCELLED" error string or the user cancelled the request.  In any other case
	 * it calls through to the super class.
	 *
	 * @param e                  - exception thrown in processing a particular task
	 * @param expectedResultType
	 * @param templateCallSpec
	 */
	@Override
	public void handleTaskException(Throwable e, Class expectedResultType, RequestCallSpec templateCallSpec)
	{
		// The dialog is dismissed first for every failure, cancelled or not.
		if ((_progressDialog != null) && (_progressDialog.isShowing()))
		{
			_progressDialog.dismiss();
		}
		if (e instanceof MobileRuntimeException)
		{
			MobileRuntimeException mre = (MobileRuntimeException)e;
			if (mre.getCause()instanceof MobileExpectedErrorException)
			{
				MobileExpectedErrorException meee =
						(com.melnofen.shared.exception.MobileExpectedErrorException)mre.getCause();
				// make special case for socket closed
				String errorCode = meee.getErrorCode();
				// After the user pressed Cancel, the server's code is replaced, so the failure
				// from the closed socket shows the request_cancelled toast and never reaches the
				// superclass; clearing the flag lets the next failure be handled normally.
				if (_postCommentCanceled)
				{
					// fixup that error so that we can manage
					errorCode = "REQUEST_CANCELLED";
					_postCommentCanceled = false;
				}
				Logr.warn("e is an instance of MobileRuntimeException" + errorCode);
				if ("REQUEST_CANCELLED".equals(errorCode))
				{
					Toast.makeText(this, R.string.request_cancelled, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		// Any other failure, including a MobileRuntimeException whose cause is not a
		// MobileExpectedErrorException, goes to the superclass.
		super.handleTaskException(e, expectedResultType, templateCallSpec);
	}


	@Override
	public void startDataLoad()
	{
		Intent intent = getIntent();
		String courseBbid = intent.getStringExtra(COURSE_BBID);
		String groupId = intent.getStringExtra(GROUP_ID);
		String forumBbid = intent.getStringExtra(FORUM_ID);
		String threadBbid = intent.getStringExtra(THREAD_ID);
		String entryId = intent.getStringExtra(ENTRY_ID);
		String blogId = intent.getStringExtra(BLOG_OR_JOURNAL_ID);
		String contentId = intent.getStringExtra(CONTENT_ID);

		CheckBox chkbox = (CheckBox)this.findViewById(R.id.post_anon);
		// The checkbox is read at submit time; only the comment and Entry calls receive it.
		boolean postAnon = chkbox.isChecked();
		Logr.debug("Is the anonymous checkbox checked ? " + postAnon);

		RequestCallSpec getCall = null;
		// Attachment beans are sent only for Entry, Content, Thread and Post; the comment and
		// Announcement calls ignore them.
		List<AttachmentBean> beans = getAttachments();
		switch (_type)
		{
			case BlogComment:
			case JournalComment:
				if (_type.equals(Type.BlogComment))
					LearnAnalytics.postedBlogEntryComment(AndroidAnalyticsUtil.get(this));
				else
					LearnAnalytics.postedJournalEntryComment(AndroidAnalyticsUtil.get(this));
				getCall = CallBuilderUtil.addCommentCall(this, courseBbid, groupId, entryId, _messageBody, postAnon);
				break;
			case Entry:
				getCall = CallBuilderUtil.addBlogOrJournalCall(this, courseBbid, groupId, blogId, _messageSubject,
						_messageBody, beans, postAnon);
				break;
			case Content:
				getCall = CallBuilderUtil.addContentCall(this, courseBbid, contentId, _messageSubject, _messageBody,
						"", "",
						true, false, beans);
				break;
			case Announcement:
				getCall = CallBuilderUtil.addAnnouncementCall(this, courseBbid, _messageSubject, _messageBody);
				break;
			case Thread:
			case Post:
				LearnAnalytics.postedpost(AndroidAnalyticsUtil.get(this));
				getCall = CallBuilderUtil.addThreadPostCall(this, courseBbid, groupId, forumBbid, threadBbid,
						_messageSubject, _messageBody, beans);
				break;
		}
		if (getCall != null)
		{
			_hasBeenPopulated = false;
			_dataLoadHelper._manager.enqueueRequest(getCall);
		}
	}

	/**
	 * Builds beans in list order, skipping the placeholder; with only the placeholder present the
	 * result is an empty list.
	 */
	private List<AttachmentBean> getAttachments()
	{
		List<AttachmentBean> retVal = CollectionUtil.newLinkedList();
		for (UploadAttachmentViewObject v : _dataList)
		{
			if (!v.getUid().equals(AddPostActivity.RESERVED_ID))
			{
				retVal.add(v.getAttachmentBean());
			}
		}
		return retVal;
	}

	/**
	 * addPostComment rejects subjects longer than this, e.g. a 301-character subject gets the
	 * subject_too_long toast while 300 characters pass.
	 */
	private static final int MAXIMUM_SUBJECT_STRING_LENGTH_ON_SERVER = 300;

	/**
	 * Chooses the header, visible fields and request built in startDataLoad; its name travels as
	 * the TYPE extra.
	 */
	public enum Type
	{
		Thread,
		Post,
		BlogComment,
		JournalComment,
		Announcement,
		Entry,
		Content,
	}

	private Type _type;

	/**
	 * Moves focus to the given view on Enter key-down and consumes only that event.
	 */
	private class focusOnKeyListener implements View.OnKeyListener
	{
		private View _view;

		public focusOnKeyListener(View view)
		{
			_view = view;
		}

		public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
		{
			boolean consumed = false;
			//ENTER KEY
			if (keyCode == KeyEvent.KEYCODE_ENTER &&
					keyEvent.getAction() == KeyEvent.ACTION_DOWN)
			{
				_view.requestFocus();
				consumed = true;
			}
			return consumed;
		}
	}

	/**
	 * Submits on Enter key-down, so a hardware key does the same as touching Post.
	 */
	private class postOnKeyListener implements View.OnKeyListener
	{
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
		{
			boolean consumed = false;
			//ENTER KEY
			if (keyCode == KeyEvent.KEYCODE_ENTER &&
					keyEvent.getAction() == KeyEvent.ACTION_DOWN)
			{
				addPostComment();
				consumed = true;
			}
			return consumed;
		}
	}

	/**
	 * Any edit to the subject or body hides the attachment list; the other two callbacks do
	 * nothing.
	 */
	private class SubjBodyTextChangeListener implements TextWatcher
	{
		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
		{
			View vList = findViewById(android.R.id.list);
			vList.setVisibility(View.GONE);
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
		{
		}

		@Override
		public void afterTextChanged(Editable editable)
		{
		}
	}

	/**
	 * Consumes down, up and cancel touches, so the button's click listener is not also fired by a
	 * touch; ACTION_UP submits once and ACTION_CANCEL submits nothing.
	 */
	private class postOnTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent)
		{
			boolean consumed = false;
			Logr.debug("Got event <" + motionEvent.getAction() + ">");

			switch (motionEvent.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					view.requestFocus();
					consumed = true;
					break;
				case MotionEvent.ACTION_UP:
					addPostComment();
					consumed = true;
					break;
				case MotionEvent.ACTION_CANCEL:
					consumed = true;
					break;
			}
			return consumed;
		}
	}

	/**
	 * Blog and journal comments need only a body that is not blank after trimming, so "  " is
	 * rejected; other types need a non-empty subject and body and a subject of at most 300
	 * characters. On failure the too-long message takes precedence; otherwise the missing-field
	 * toast shows and focus goes to the empty subject, or else the body.
	 */
	private void addPostComment()
	{
		_messageSubject = _subjectEditText.getText().toString();
		_messageBody = _bodyEditText.getText().toString();

		if (_type.equals(Type.BlogComment) ||
				_type.equals(Type.JournalComment))
		{
			if (_messageBody.trim().length() > 0)
			{
				doPostCommentAction();
			}
			else
			{
				Toast.makeText(this, R.string.blogjournal_missing_required_field, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			if ((StringUtil.isNotEmpty(_messageSubject)) && (StringUtil.isNotEmpty(_messageBody)) &&
					(_messageSubject.length() <= MAXIMUM_SUBJECT_STRING_LENGTH_ON_SERVER))
			{
				doPostCommentAction();
			}
			else
			{
				if (_messageSubject.length() > MAXIMUM_SUBJECT_STRING_LENGTH_ON_SERVER)
				{
					Toast.makeText(this, R.string.subject_too_long, Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(this, R.string.dboard_missing_required_field, Toast.LENGTH_LONG).show();

					if (StringUtil.isEmpty(_messageSubject))
					{
						this._subjectEditText.requestFocus();
					}
					else
					{
						this._bodyEditText.requestFocus();
					}
				}
			}
		}
	}

	/**
	 * The dialog is shown and RESULT_OK set before the request is enqueued; _postCommentAdded is
	 * set last, after startDataLoad returns.
	 */
	private void doPostCommentAction()
	{
		showDialog();
		this.setResult(Activity.RESULT_OK);
		startDataLoad();
		_postCommentAdded = true;
	}

	@Override
	protected void safeOnActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only PICK_ATTACHMENT is handled; a cancelled picker leaves the list unchanged.
		switch (requestCode)
		{
			case PICK_ATTACHMENT:
				if (resultCode == Activity.RESULT_OK)
				{
					updateAttachmentList(data);
				}
				break;
		}
	}

	/**
	 * Tapping any row, not only the placeholder, opens the picker.
	 */
	public void browse()
	{
		Intent attachmentIntent = AttachmentUtil.getBrowseAttachmentIntent(this);
		startActivityForResult(attachmentIntent, PICK_ATTACHMENT);
	}

	/**
	 * Records the analytics event for the type as soon as the Intent is built; typeLabel is a
	 * string resource id, resolved here so TYPE_LABEL carries text.
	 */
	static Intent launchAddPost(Context context, String courseBbid, int typeLabel, Type type, String groupId,
								String entryId, String blogOrJournalId, boolean canAttach, boolean allowAnonymousPost,
								String forumId, String threadId, String subject, String contentId)
	{
		doAnalyticsEvent(context, type);
		Intent i = new Intent(context, AddPostActivity.class);
		i.putExtra(COURSE_BBID, courseBbid);
		i.putExtra(TYPE_LABEL, context.getString(typeLabel));
		i.putExtra(TYPE, type.name());
		i.putExtra(GROUP_ID, groupId);
		i.putExtra(ENTRY_ID, entryId);
		i.putExtra(BLOG_OR_JOURNAL_ID, blogOrJournalId);
		i.putExtra(CAN_ATTACH, canAttach);
		i.putExtra(ALLOW_ANONYMOUS, allowAnonymousPost);
		i.putExtra(FORUM_ID, forumId);
		i.putExtra(THREAD_ID, threadId);
		i.putExtra(SUBJECT, subject);
		i.putExtra(CONTENT_ID, contentId);
		return i;
	}

	/**
	 * Maps each Type to its analytics event; Thread and Post share one event.
	 */
	private static void doAnalyticsEvent(Context context, Type type)
	{
		AndroidAnalyticsUtil handler = AndroidAnalyticsUtil.get(context);
		switch (type)
		{
			case BlogComment:
				LearnAnalytics.postedBlogEntryComment(handler);
				break;
			case JournalComment:
				LearnAnalytics.postedJournalEntryComment(handler);
				break;
			case Entry:
				LearnAnalytics.postedBlogEntry(handler);
				break;
			case Content:
				LearnAnalytics.postedContentItem(handler);
				break;
			case Announcement:
				LearnAnalytics.postedAnnouncements(handler);
				break;
			case Thread:
			case Post:
				LearnAnalytics.postedpost(handler);
				break;
		}

	}

	private static final String EXTRA_HAS_SAVED_INSTANCE = "hasSavedInstance";

	/**
	 * After rotation it only clears the flag, drops the placeholder for Thread and Post, and
	 * refreshes. Otherwise it collects the titles already in the list and builds a row from the
	 * picked uri, named from the subject or, when the subject is empty, the attachment_lower
	 * string, passing those titles along.
	 */
	private void updateAttachmentList(Intent data)
	{
		if (_gotLastConfigInstance)
		{
			_gotLastConfigInstance = false;
			if (_type == Type.Thread ||
					_type == Type.Post)
				_dataList.remove(_reservedViewObject);
			_listAdapter.notifyDataSetChanged();
		}
		else
		{
			List<String> occupiedAttachmentNames = CollectionUtil.newArrayList();
			for (UploadAttachmentViewObject uavo : _dataList)
			{
				occupiedAttachmentNames.add(uavo.getTitle());
			}

			Uri uri = data.getData();
			EditText subjectText = (EditText)this.findViewById(R.id.subject);
			String subjectOfMessage = subjectText.getText().toString();

			UploadAttachmentViewObject newdata = AttachmentUtil.getUploadAttachmentViewObject(AddPostActivity.this, uri,
					(StringUtil.isEmpty(subjectOfMessage) ? this.getString(R.string.attachment_lower) : subjectOfMessage),
					occupiedAttachmentNames);
			_idToViewObjectMap.put(newdata.getUid(), newdata);
			_dataList.add(newdata);

			// For Thread and Post the placeholder leaves the list once a file is attached; more
			// files can still be picked because safeOnListItemClick ignores which row was tapped.
			if (_type == Type.Thread ||
					_type == Type.Post)
				_dataList.remove(_reservedViewObject);
			_listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Hands the live list to Android across the configuration change; safeOnCreate gets it back
	 * through getLastNonConfigurationInstance.
	 */
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		return _dataList;
	}
}
