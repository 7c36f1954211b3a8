package com.melnofen.android.learn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melnofen.android.R;
import com.melnofen.android.learn.activity_helper.ActivityBase;
import com.melnofen.android.learn.fragment.CommentFragment;
import com.melnofen.android.learn.fragment.EditorFragment;
import com.melnofen.android.learn.fragment.PostFragment;

import java.util.Vector;

/**
 * Hosts the editor for a new item. On tablet landscape, comments and posts show their content
 * fragment with the editor in a side pane.
 */
public class NewCommentActivity extends ActivityBase implements ContentActivity {
  private Fragment contentFragment;
  private Fragment sidebarFragment;
  private LinearLayout rootLayout = null;
  private LinearLayout sidebarLayout = null;
  private String typeLabel;

  @Override
  public void onCreateActivity(Bundle savedInstanceState) {
    super.onCreateActivity(savedInstanceState);
    setContentView(R.layout.blog_journal_layout);

    // This holds the resolved string, not the resource id, because createIntent stores
    // context.getString(typeLabel).
    typeLabel = getIntent().getStringExtra("type_label");
    getSupportActionBar().setTitle(getString(R.string.new_string, typeLabel));

    setupFragments();
  }

  /**
   * Creates a new comment activity
   * 
   * @param context the context of the calling activity
   * @param courseBbid the course id
   * @param typeLabel the string resource of the type of the object being posted
   * @param type the type of comment being posted
   * @param groupId the id of the group
   * @param entryId the id of the entry
   * @param blogJournalId the id of the blog or journal being posted to
   * @param attachAllowed if attachments are allowed
   * @param forumId the forum where the thread is located, when posting a thread
   * @param threadId the id of the thread the reply is to
   * @param subject the subject
   * @param contentId the id of the content
   * @param replies the replies that already exist on a post, only applicable for
   *          Post Type comments
   * @return the intent to start the activity with
   */
  public static Intent createIntent(
      Context context, String courseBbid, int typeLabel, CommentType type, String groupId, String entryId, String blogJournalId,
      boolean attachAllowed, String forumId, String threadId, String subject, String contentId, Vector replies) {
    Intent intent = new Intent(context, NewCommentActivity.class);
    intent.putExtra("course_bbid", courseBbid);
    intent.putExtra("type_label", context.getString(typeLabel));
    // The type is stored by enum name so getCommentType can rebuild it with valueOf.
    intent.putExtra("newcomment_type", type.name());
    intent.putExtra("group_id", groupId);
    intent.putExtra("entry_id", entryId);
    intent.putExtra("blog_journal_id", blogJournalId);
    intent.putExtra("can_attach", attachAllowed);
    intent.putExtra("forum_id", forumId);
    intent.putExtra("reply_thread_id", threadId);
    intent.putExtra("subject", subject);
    intent.putExtra("content_id", contentId);
    intent.putExtra("post_replies", replies);
    return intent;
  }

  /**
   * Gets the comment type for the activity calling this method
   * 
   * @param activity the activity that called this method
   * @return the comment type
   */
  public static CommentType getCommentType(Activity activity) {
    CommentType type = null;
    Intent intent = activity.getIntent();
    // The extras must hold a valid newcomment_type: valueOf throws on a null or unknown name. null
    // is returned only when there is no intent.
    if (intent != null)
      type = CommentType.valueOf((String) intent.getExtras().get("newcomment_type"));
    return type;
  }

  @Override
  public String getScreenName() {
    CommentType type = getCommentType(this);
    String screenName = null;

    // type must be non-null, since switching on a null enum throws NullPointerException. Types not
    // listed give a null screen name.
    switch (type) {
    case Announcement:
      screenName = "Add Announcement";
      break;
    case BlogComment:
      screenName = "Add Blog Entry Comment";
      break;
    case BlogEntry:
      screenName = "Add Blog Entry";
      break;
    case Content:
      screenName = "Add Content";
      break;
    case JournalComment:
      screenName = "Add Journal Entry Comment";
      break;
    case JournalEntry:
      screenName = "Add Journal Entry";
      break;
    case Post:
      screenName = "Add Post Attachment";
      break;
    case Thread:
      screenName = "Add Thread";
      break;
    default:
      break;
    }

    return screenName;
  }

  /**
   * Creates the fragment screens for the activity, for the proper screen
   * configuration
   */
  public void setupFragments() {
    rootLayout = (LinearLayout)findViewById(R.id.blog_journal_layout_root);
    if (getResources().getBoolean(R.bool.is_tablet_landscape)) {
      // typeLabel is localized text, so these branches match only when the resolved label is
      // exactly "Comment" or "Post".
      if (typeLabel.equals("Comment")) {
        contentFragment = new CommentFragment();
        contentFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, contentFragment, CommentFragment.class.getName());
        ft.commitAllowingStateLoss();
        showEditorFragment(false);
      } else if (typeLabel.equals("Post")) {
        contentFragment = new PostFragment();
        contentFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, contentFragment, PostFragment.class.getName());
        ft.commitAllowingStateLoss();
        showEditorFragment(false);
      } else {
        showEditorFragment(true);
      }
    } else {
      showEditorFragment(true);
    }
  }

  /**
   * Creates the specific editor fragment and adds it to the proper container
   * 
   * @param fullScreen true if the fragment is the main content, false if not
   */
  @SuppressLint("NewApi")
  private void showEditorFragment(boolean fullScreen) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // Any existing editor is removed and flushed synchronously before a new one is added, so the
    // tag never names two editors. A committed transaction cannot be reused, hence the new one.
    EditorFragment existingFragment = (EditorFragment)fm.findFragmentByTag(EditorFragment.class.getName());
    if (existingFragment != null) {
      ft.remove(existingFragment);
      ft.commit();
      fm.executePendingTransactions();
      ft = fm.beginTransaction();
    }
    EditorFragment editorFragment = new EditorFragment();
    editorFragment.setArguments(getIntent().getExtras());
    if (fullScreen) {
      ft.replace(R.id.fragment_container, editorFragment, EditorFragment.class.getName());
      ft.commitAllowingStateLoss();
    } else {
      sidebarFragment = editorFragment;
      // Zero width with weight 1 makes the side pane share the row by weight with the content
      // pane.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
      sidebarLayout = new LinearLayout(this);
      sidebarLayout.setLayoutParams(params);
      // Id 10 lets the transaction target this container. The view is attached to rootLayout after
      // the commit, which works because the commit runs later on the main thread.
      sidebarLayout.setId(10);
      ft.add(10, sidebarFragment, EditorFragment.class.getName());
      ft.commitAllowingStateLoss();
      rootLayout.addView(sidebarLayout);
      findViewById(R.id.divider).setVisibility(View.VISIBLE);
    }
  }

  @Override
  @SuppressLint("NewApi")
  public void onBackPressed() {
    // The side view is removed, and EditorRemovalListener acts once the layout transition ends.
    // rootLayout must have a LayoutTransition, or getLayoutTransition returns null here.
    if (getResources().getBoolean(R.bool.is_tablet_landscape) && sidebarFragment != null) {
      rootLayout.getLayoutTransition().addTransitionListener(new EditorRemovalListener(this));
      if (sidebarLayout != null)
        rootLayout.removeView(sidebarLayout);
    } else {
      finish();
    }
  }
}
