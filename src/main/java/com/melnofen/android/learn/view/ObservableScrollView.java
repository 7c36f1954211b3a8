/*
 * A ScrollView that passes each scroll position change to one optional ScrollListener after the
 * superclass has handled it, and keeps vertical over-scroll at zero.
 */
package com.melnofen.android.learn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView
{
  public interface ScrollListener
  {
    void onScrollChanged(int l, int t, int oldl, int oldt);
  }

  /**
   * Only one listener is held; setting another replaces it, and null stops forwarding.
   */
  private ScrollListener scrollListener;

  public ObservableScrollView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    super.onScrollChanged(l, t, oldl, oldt);
    if (this.scrollListener != null)
      this.scrollListener.onScrollChanged(l, t, oldl, oldt);
  }

  @Override
  @SuppressLint({"NewApi"})
  protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
  {
    // Passing 0 as maxOverScrollY stops content from being pulled past its vertical ends on
    // Gingerbread and later; below that the call returns true without scrolling.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent) : true;
  }

  @Override
  public int computeVerticalScrollRange()
  {
    return super.computeVerticalScrollRange();
  }

  public void setScrollListener(ScrollListener scrollListener)
  {
    this.scrollListener = scrollListener;
  }
}
