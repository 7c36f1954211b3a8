/*
 * Horizontal scroll container for a PaneLayout child, which it finds after inflation. Each layout
 * pass jumps to the right end so the last pane is shown, unless shouldScroll was cleared, which
 * skips one jump and is then restored. scrollToPreviousPane animates scrollX back by one pane
 * width, and bursts of scroll changes are collapsed into a single ScrollEndRunnable post.
 */
package com.melnofen.android.learn.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class PaneScrollView extends HorizontalScrollView
{
  private int contentWidth;
  PaneLayout paneLayout;
  private boolean shouldScroll = true;
  public boolean pendingScroll = false;
  private Handler handler = new Handler();
  /**
   * One instance is reused for every post so removeCallbacks can cancel the pending one.
   */
  private Runnable scrollRunnable = new ScrollEndRunnable(this);
  PaneScrollListener paneScrollListener;
  public static final String CLASS_NAME = PaneScrollView.class.getName();

  public PaneScrollView(Context context)
  {
    super(context);
    initTouchListener();
  }

  public PaneScrollView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initTouchListener();
  }

  public PaneScrollView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initTouchListener();
  }

  private void initTouchListener()
  {
    setOnTouchListener(new PaneTouchListener(this));
  }

  public boolean getShouldScroll()
  {
    return this.shouldScroll;
  }

  public void setShouldScroll(boolean shouldScroll)
  {
    this.shouldScroll = shouldScroll;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    this.contentWidth = (right - left);
    super.onLayout(changed, left, top, right, bottom);
    if (this.shouldScroll)
    {
      // 66 is View.FOCUS_RIGHT, so this scrolls to the right end.
      fullScroll(66);
    }
    else
    {
      this.shouldScroll = true;
    }
  }

  @SuppressLint({"NewApi"})
  public void scrollToPreviousPane()
  {
    // Animates scrollX from the current offset to one pane width further left over 350 ms;
    // paneLayout must already have been set by onFinishInflate.
    ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", new int[] { getScrollX(), getScrollX() - this.paneLayout.getPaneWidth() });
    animator.setStartDelay(0L);
    animator.setDuration(350L);
    animator.addListener(new PaneScrollEndListener(this));
    animator.start();
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    View child = getChildAt(0);
    // paneLayout stays null if the first child is not a PaneLayout.
    if ((child instanceof PaneLayout))
      this.paneLayout = ((PaneLayout)child);
  }

  // Reports the end of scrolling once no scroll change came for 100 ms.
  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    super.onScrollChanged(l, t, oldl, oldt);
    this.handler.removeCallbacks(this.scrollRunnable);
    this.handler.postDelayed(this.scrollRunnable, 100L);
  }

  public void setPaneScrollListener(PaneScrollListener paneScrollListener)
  {
    this.paneScrollListener = paneScrollListener;
  }
}
