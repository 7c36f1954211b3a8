package com.melnofen.shared.xml.learn.posts;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.CollectionUtil;
import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
* Class used to represent one of the "Posts" in the response from the server.
*/
public class Post
{

	private String _name;                  //name of the post - eg. Re: Post
	private String _bbid;                  //the internal bbid for that post that we can reference it through.
	private String _userDisplayName;   //displayname of the creator
	private String _parentId;              //reference to another post that this one replies to
	private String _text;                  //the text of the message
	private String _postDate;
	private boolean _isRead;
	/**
	 * Both counts stay 0 for a post with no replies, since the handler only sets them for posts
	 * that appear as a parent.
	 */
	private int _numberTotalReplies = 0;
	private int _numberUnreadReplies = 0;

	//vector containing the attachments of the post
	private HappyVector _attachments = new HappyVector(); 

	//bean factory to give us our objects
	public static BeanFactory getFactory()
	{
		// A fresh factory on each call; each newBean gives a new empty Post.
		return new BeanFactory() {
			public Object newBean()
			{
				return new Post();
			}
		};
	}

	//just blank constructor
	public Post() { }

	/**
	* Sets the properties for the Post as specifed in the arguments list.
	*
	*
	* @param name post name
	* @param anUserDisplayName created userdisplayname
	* @param aParentId id of the parent post
	* @param aText text of the message
	* @param attachments attachments to copy into the post
	*/
	public void setAll(String bbid, String name, String anUserDisplayName, boolean isRead, String postDate, String aParentId, String aText, HappyVector attachments)
	{
		// Nothing here clears _attachments, so a second setAll on the same Post adds to the
		// earlier attachments instead of replacing them.
		_bbid = bbid;
		_name = name;
		_userDisplayName = anUserDisplayName;
		_isRead = isRead;
		_postDate = postDate;
		_parentId = aParentId;
		_text = aText;

		//copy the attachments
		CollectionUtil.addAll(_attachments, attachments);
	}

	//get the bbid of the post
	public String getBbid()
	{
		return _bbid;
	}

	//get the name of the post
	public String getName()
	{
		return _name;
	}

	//get the UserDisplayName
	public String getUserDisplayName()
	{
		return _userDisplayName;
	}

	//get the is read
	public boolean getIsRead()
	{
		return _isRead;
	}

	//turn the is read from false to true.
	public void setToIsRead()
	{
		// One-way; nothing here marks a post unread again.
		_isRead = true;
	}

	//get the PostDate
	public String getPostDate()
	{
		return _postDate;
	}

	//get the parentId
	public String getParentId()
	{
		return _parentId;
	}

	//get the text of the post
	public String getText()
	{
		return _text;
	}

	//set the number of replies under the current post
	public void setNumberTotalReplies(int aNumberOfReplies)
	{
		_numberTotalReplies = aNumberOfReplies;
	}

	//get the number of replies under the current post
	public int getNumberTotalReplies()
	{
		return _numberTotalReplies;
	}

	/**
	 * Adjusts the count the handler set; the handler itself only uses the setters.
	 */
	public void incrementNumberTotalReplies()
	{
		_numberTotalReplies++;
	}

	//set the number of unread replies under the current post
	public void setNumberUnreadReplies(int aNumberUnreadReplies)
	{
		_numberUnreadReplies = aNumberUnreadReplies;
	}

	//get the number of unread replies under the current post
	public int getNumberUnreadReplies()
	{
		return _numberUnreadReplies;
	}

	public void incrementNumberUnreadReplies()
	{
		_numberUnreadReplies++;
	}

	/**
	 * Floors at zero, so extra calls never make the unread count negative.
	 */
	public void decrementNumberUnreadReplies()
	{
		if (_numberUnreadReplies > 0)
		{
			_numberUnreadReplies--;
		}
	}

	public Vector getAttachments()
	{
		// Returns the post's own vector, so changes made by the caller show up in the post.
		return _attachments;
	}

	public String toString()
	{
		// Leaves out the reply counts and the attachments.
		return "Post{" +
				"_name='" + _name + '\'' +
				", _bbid='" + _bbid + '\'' +
				", _userDisplayName='" + _userDisplayName + '\'' +
				", _parentId='" + _parentId + '\'' +
				", _text='" + _text + '\'' +
				", _isRead=" + _isRead +
				", _postDate='" + _postDate + '\'' +
				'}';
	}

}
