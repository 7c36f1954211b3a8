/*
 * Presents a discussion post as a list row. The name is the title, the author's display name the
 * subtitle, and the HTML-free text the body; an attachment icon shows when the post has
 * attachments, along with a formatted posted date. The Context passed to the constructor or the
 * factory is needed for the date formatting. A separate flag, off by default and switched on by
 * setAsParent, marks a post as a parent; within this class only isParent reads it.
 */
package com.melnofen.android.learn.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.HtmlUtil;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.posts.Post;

/**
 * A wrapper class for Posts displayed in ListView, adding necessary UI
 * icons and displaying data per design
 */

public class PostViewObject extends Post implements ViewObjectInterface {

	private boolean _isParent;
	private Context _context;

	public PostViewObject(Context context) {
		_isParent = false;
		_context = context;
	}

	/**
	 * The context is captured once, so every bean made by this factory shares it.
	 */
	public static BeanFactory getFactory(final Context context) {
		return new BeanFactory() {
			@Override
			public Object newBean() {
				return new PostViewObject(context);
			}
		};
	}

	@Override
	public String getTitle() {
		return getName();
	}

	@Override
	public String getBody() {
		// Markup is removed so the list body shows plain text only.
		return HtmlUtil.stripHtml(super.getText());
	}

	@Override
	public DateObject getDate() {
		// The post date is formatted with date_format_2, then placed into the posted_date
		// template; the DateObject's second argument is left null.
		String str = TimestampManager.formatDate(_context, getPostDate(),
				R.string.date_format_2);
		return new DateObject(_context.getResources().getString(
				R.string.posted_date, str), null);
	}

	@Override
	public String getSubtitle() {
		return getUserDisplayName();
	}

	@Override
	public int getTextColor() {
		return R.color.black;
	}

	public void setAsParent() {
		_isParent = true;
	}

	public boolean isParent() {
		return _isParent;
	}

	@Override
	public int getImageResource() {
		// Any non-empty attachment list shows the attachment icon; an empty one gives 0.
		return super.getAttachments().isEmpty() ? 0 : R.drawable.attachment;
	}

	@Override
	public int getBackgroundResourceID() {
		return 0;
	}

	@Override
	public int getImageResourceTwo() {
		return 0;
	}

	@Override
	public String getWebViewContent() {
		return null;
	}

	@Override
	public String getWebViewBaseURL() {
		return null;
	}

}
