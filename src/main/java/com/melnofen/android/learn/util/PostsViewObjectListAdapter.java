/*
 * Binds a list of posts into chat-style rows: position 0 is drawn as the parent post bubble with
 * the author/date block aligned right, and every later position as a child bubble aligned left
 * that also shows reply counts. The rows' icons get a listener that opens the detail screen for
 * the row's post through PostsListActivity, using the context stored at construction. Each text
 * field goes through safeSetText, which hides a TextView instead of showing empty text.
 */
package com.melnofen.android.learn.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.PostsListActivity;
import com.melnofen.android.learn.uiwrapper.PostViewObject;
import com.melnofen.shared.util.StringUtil;

import java.util.List;

public class PostsViewObjectListAdapter extends ViewObjectListAdapter<PostViewObject> {

    /**
     * Used both to format the reply-count strings and, from PostOnClickListener, to start the
     * detail screen.
     */
    Context _context;

    public PostsViewObjectListAdapter(Context context, List<PostViewObject> dataList, int view, boolean enabled) {
        super(context, dataList, view, enabled);
        _context = context;
    }

    @Override
    public View safeGetView(int position, View convertView, ViewGroup parent) {
        final PostViewObject dataItem = _dataList.get(position);

        View icon = convertView.findViewById(R.id.list_item_icon);
        // A new listener is made on every bind, so a recycled row always opens the post it shows
        // now rather than the one it was first bound to.
        icon.setOnClickListener(new PostOnClickListener(dataItem));

        TextView postTitleFlipperView = (TextView) convertView.findViewById(R.id.list_item_title_flipper);
        safeSetText(dataItem.getTitle(), postTitleFlipperView);


        LinearLayout bubbleLayout = (LinearLayout) convertView.findViewById(R.id.bubble_body);
        LinearLayout authorDateLayout = (LinearLayout) convertView.findViewById(R.id.layout_author_date);

        //PARENT POST
        if (position == 0) {
            // Position 0 is always taken as the parent post, so the data list must have the parent
            // first and its replies after it.
            bubbleLayout.setBackgroundResource(R.drawable.selector_discussions_bubble_parent);
            authorDateLayout.setGravity(Gravity.RIGHT);
        }
        //CHILD POST
        else {
            bubbleLayout.setBackgroundResource(R.drawable.selector_discussions_bubble_child_read);
            authorDateLayout.setGravity(Gravity.LEFT);

            // Picks the reply label: 0 gives null so safeSetText hides the view, 1 uses the
            // singular resource, and any other count, for example 5, is formatted into the plural
            // resource.
            int numberOfReplies = dataItem.getNumberTotalReplies();
            String numberOfRepliesString = null;
            if (numberOfReplies == 0) {
                numberOfRepliesString = null;
            } else if (numberOfReplies == 1) {
                numberOfRepliesString = _context.getString(R.string.num_reply_one, numberOfReplies);
            } else {
                numberOfRepliesString = _context.getString(R.string.num_reply_multiple, numberOfReplies);
            }
            final TextView totalRepliesView = (TextView) convertView.findViewById(R.id.list_item_replies_total);
            safeSetText(numberOfRepliesString, totalRepliesView);

            // The unread label exists only for a positive count; 0 leaves it null so its view is
            // hidden.
            int numberOfUnreadReplies = dataItem.getNumberUnreadReplies();
            String numberOfUnreadRepliesString = null;
            if (numberOfUnreadReplies > 0) {
                numberOfUnreadRepliesString = _context.getString(R.string.num_replies_unread, numberOfUnreadReplies);
            }
            final TextView unreadRepliesView = (TextView) convertView.findViewById(R.id.list_item_replies_unread);
            safeSetText(numberOfUnreadRepliesString, unreadRepliesView);

            LinearLayout repliesLayout = (LinearLayout) convertView.findViewById(R.id.layout_replies);
            // Unread replies take precedence over read ones: 3 replies with 1 unread gives the
            // unread background, 3 replies with 0 unread gives the read background, and 0 replies
            // hides the whole block.
            if (numberOfUnreadReplies > 0) {
                repliesLayout.setBackgroundResource(R.drawable.posts_unread);
                repliesLayout.setVisibility(View.VISIBLE);
            } else if (numberOfReplies > 0) {
                repliesLayout.setBackgroundResource(R.drawable.posts_read);
                repliesLayout.setVisibility(View.VISIBLE);
            } else {
                repliesLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Skips a missing TextView, hides the view with GONE when StringUtil.isNotEmpty rejects the
     * text (such as the null passed for zero replies), and otherwise sets the text and makes the
     * view VISIBLE again, since a recycled row may have hidden it.
     */
    private void safeSetText(String text, TextView textView) {
        if (textView != null) {
            if (StringUtil.isNotEmpty(text)) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An inner, non-static class so onClick can reach the adapter's _context; each instance holds
     * the one post it opens.
     */
    private class PostOnClickListener implements View.OnClickListener {

        private final PostViewObject _post;

        public PostOnClickListener(PostViewObject post) {
            _post = post;
        }

        @Override
        public void onClick(View view) {
            PostsListActivity.callPostsDetailActivity(_context, _post);
        }
    }
}
