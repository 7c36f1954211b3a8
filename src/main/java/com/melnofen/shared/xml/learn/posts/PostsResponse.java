package com.melnofen.shared.xml.learn.posts;

import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;
import java.util.Vector;

/**
* Contains the POST xml results.
* It consists of just a boolean canaddmessage, and the content of everything in side of
* the <posts> </posts> which is a vector of all the messages.
*/
public class PostsResponse
{

	private boolean _canAddMessage;

	/**
	 * Posts in document order; the Integer values in _indexPostMap are positions in this vector.
	 */
	private HappyVector _posts;

	//Hashtable where the Key is the String representing the parentId.
	//and value is a vector containing all of children.
	//so say I enter the parentid, I could get a vector of all of the posts containing that id.
	private Hashtable _parentMap;

	//Hashtable where the Key is the String representing the postid.
	//So say I enter the postid the value is the integer I can find the post at.
	private Hashtable _indexPostMap;

	/**
	* Constructs the response object with the parameters:
	*
	* @param aCanAddMessage boolean for canAddMessage
	* @param aNewPosts vector of posts
	*/
	public PostsResponse(boolean aCanAddMessage, HappyVector aNewPosts, Hashtable aParentMap, Hashtable anIndexPostMap)
	{
		_canAddMessage = aCanAddMessage;

		// The handler's collections are kept by reference here.
		_posts = aNewPosts;

		_parentMap = aParentMap;

		_indexPostMap = anIndexPostMap;
	}

	/**
	* Returns boolean for canAddMessage
	*/
	public boolean getCanAddMessage()
	{
		return _canAddMessage;
	}

	/**
	* Returns a vector of messages
	*/
	public Vector getPosts()
	{
		return _posts;
	}

	/**
	* Returns the map from parent id to its replies
	*
	*/
	public Hashtable getParentMap()
	{
		// Each value holds direct replies only; the first post never appears among them.
		return _parentMap;
	}

	/**
	* Returns the map from post id to its index in the posts
	*
	*/
	public Hashtable getIndexPostMap()
	{
		return _indexPostMap;
	}
}
