package com.melnofen.shared.xml.learn.posts;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;
import com.melnofen.shared.xml.learn.attachments.NewAttachment;

import java.util.Enumeration;
import java.util.Hashtable;

import org.xml.sax.Attributes;

/**
 * Builds a flat list of posts in document order plus two indexes: parent id to direct replies, and
 * bbid to list position.
 */
public class NewPostsResponseHandler extends AbstractXMLHandler2
{
	private String _bbid;
	private String _userDisplayName;
	private String _postName;
	private String _postDate;
	private String _parentId;
	private String _urlAttachment;
	private String _sizeAttachment;
	private String _displayNameAttachment;
	private String _linkLabel;

	private boolean _canAddMessage;
	private boolean _isRead;


	//Hashtable where the Key is the String representing the parentId.
	//and value is a HappyVector containing all of the children.
	//so say I enter the parentid, I could get a HappyVector of all of the posts containing that id.
	private Hashtable _parentMap = new Hashtable();

	//Hashtable where the Key is the String representing the postid.
	//So say I enter the postid the value is the integer I can find the post object at.
	private Hashtable _indexPostMap = new Hashtable();

	private HappyVector _posts = new HappyVector();

	private HappyVector _attachments = new HappyVector();

	//factories that create the post and attachment objects
	private BeanFactory _postFactory;
	private BeanFactory _attachmentFactory;

	public NewPostsResponseHandler(BeanFactory postFactory, BeanFactory attachmentFactory)
	{
		_postFactory = postFactory;
		_attachmentFactory = attachmentFactory;
	}

	/**
	 * Runs after each post is built so one post's fields never carry into the next. _isRead is not
	 * reset because every post start tag assigns it.
	 */
	private void flushOut()
	{
		_bbid = null;
		_postName = null;
		_userDisplayName = null;
		_postDate = null;
		_parentId = null;
		//clear out the attachments for next new post that comes along
		_attachments.removeAllElements();

		flushOutAttachments();
	}

	private void flushOutAttachments()
	{
		_displayNameAttachment = null;
		_urlAttachment = null;
		_sizeAttachment = null;
		_linkLabel = null;
	}


	/**
	* Callback when the parsers encounters a start tag.
	*/
	public void doStartTag(String tagName, String containerTag, Attributes attrs)
	{
		// A post's attributes are read here, but the post is built at its end tag so the
		// attachment elements inside it are collected first.
		if (tagName.equals("post"))
		{
			_bbid = attrs.getValue("bbid");
			_postName = attrs.getValue("name");
			_userDisplayName = attrs.getValue("userdisplayname");
			_isRead = StringUtil.parseBoolean(attrs.getValue("isread"));
			_postDate = attrs.getValue("postdate");

			//if the parent post is already in the list then accept it,
			//if not, then just set to the first one.
			_parentId = getParentId(attrs.getValue("parentid"));
		}
		else if (tagName.equals("posts"))
		{
			_canAddMessage = StringUtil.parseBoolean(attrs.getValue("canaddmessage"));
		}
		else if (tagName.equals("attachment"))
		{
			//get the display name, url, size of the attachment
			_displayNameAttachment = attrs.getValue("displayname");
			_urlAttachment = attrs.getValue("url");
			_sizeAttachment = attrs.getValue("size");
			_linkLabel = attrs.getValue("linkLabel");
		}
	}

	/**
	Callback when the parser encounters an end tag.  Builds the post and attachment objects.
	*/
	public void doEndTag(String tagName, String containerTag, String elementData)
	{
		if (tagName.equals("post"))
		{
			// Post.setAll puts the collected attachments into the post's own vector, which is why
			// flushOut can then empty this list for the next post.
			Post post = (Post) _postFactory.newBean();
			post.setAll(_bbid, _postName, _userDisplayName, _isRead, _postDate, _parentId, elementData, _attachments);
			_posts.addElement(post);

			// Position 0 is excluded below, so the first post is never filed as a reply even if it
			// names a parent.
			int justAddedPosition = _posts.size() - 1;

			//put the index where we just added the post, under the Key of the bbid
			//so that later we can just take a bbid and get the index of the post
			_indexPostMap.put(_bbid, new Integer(justAddedPosition));

			//check to see if this is a reply
			if (StringUtil.isNotEmpty(_parentId) && justAddedPosition > 0)
			{
				// Replies are grouped under their direct parent only, so the counts made later are
				// direct replies, not whole threads.
				Object replies = _parentMap.get(_parentId);
				if (replies instanceof HappyVector)
				{
					((HappyVector)replies).addElement(post);
				}
				else
				{
					HappyVector newVector = new HappyVector();
					newVector.addElement(post);
					_parentMap.put(_parentId, newVector);
				}
			}
			flushOut();
		}
		else if (tagName.equals("attachment"))
		{
			// Each attachment is built at its own end tag and waits in _attachments until the
			// enclosing post ends.
			NewAttachment attachment = (NewAttachment) _attachmentFactory.newBean();
			attachment.setAll(_displayNameAttachment, _urlAttachment, null, null, _sizeAttachment, _linkLabel);
			_attachments.addElement(attachment);
			flushOutAttachments();
		}
	}

	/**
	 * A parent is accepted only if that post was parsed earlier in the document; otherwise the
	 * reply goes under the first post. For posts A, B with parentid A, then C with parentid X,
	 * both B and C land under A. Before any post exists the result is null. So every key in
	 * _parentMap is also in _indexPostMap.
	 */
	private String getParentId(String aParentId)
	{
		for (int i = 0; i < _posts.size(); i++)
		{
			if (aParentId.equals(((Post)_posts.elementAt(i)).getBbid()))
			{
				return aParentId;
			}
		}
		//didn't find it so just return the default id
		return _posts.isEmpty() ? null : ((Post)_posts.elementAt(0)).getBbid();
	}

	/**
	 * Counts direct replies per parent. It sets rather than increments, so each getResult call
	 * gives the same numbers. For A with replies B (read) and C (unread): total 2, unread 1.
	 */
	private void setNumberOfReplies()
	{
		//how many posts are under this post
		Enumeration e = _parentMap.keys();
		while (e.hasMoreElements())
		{
			String parentId = (String)e.nextElement();

			//get vector that corresponds to parentId
			HappyVector v = (HappyVector)_parentMap.get(parentId);

			//who is the parent
			int index = Integer.parseInt(_indexPostMap.get(parentId).toString());
			// The lookup cannot miss because getParentId only returns bbids of posts already
			// indexed.
			Post post = (Post)_posts.elementAt(index);
			post.setNumberTotalReplies(v.size());

			//now loop through and find how many are unread
			int numberUnreadReplies = 0;
			for (int i = 0; i < v.size(); i++)
			{
				Post post1 = (Post)v.elementAt(i);
				if (!post1.getIsRead())
				{
					numberUnreadReplies++;
				}
				// Set on every pass; the value after the last pass is the final count, and each
				// vector holds at least one reply.
				post.setNumberUnreadReplies(numberUnreadReplies);
			}
		}
	}

	/**
	 * The response shares this handler's vector and maps, not copies of them.
	 */
	public Object getResult()
	{
		setNumberOfReplies();
		return new PostsResponse(_canAddMessage, _posts, _parentMap, _indexPostMap);
	}
}
