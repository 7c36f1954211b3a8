/*
 * Supplies PullToRefreshHeaderLayout from the factory method a(Context, l, TypedArray) and keeps
 * at least 1.5 s between the timestamped call to a(boolean) and the superclass a().
 */
package com.melnofen.android.learn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

public class LearnPullToRefreshListView extends com.c.a.a.u
{
  private long lastRefreshTime = 0L;

  public LearnPullToRefreshListView(Context context)
  {
    super(context);
  }

  public LearnPullToRefreshListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  protected com.c.a.a.a.f a(Context context, com.c.a.a.l mode, TypedArray attrs)
  {
    return new PullToRefreshHeaderLayout(context, mode, getPullToRefreshScrollDirection(), attrs, this);
  }

  @Override
  protected void a(boolean doScroll)
  {
    this.lastRefreshTime = System.currentTimeMillis();
    super.a(doScroll);
  }

  // Keeps the refresh indicator visible for at least 1.5 seconds.
  @Override
  protected void a()
  {
    long elapsed = System.currentTimeMillis() - this.lastRefreshTime;
    if (elapsed > 1500L)
    {
      super.a();
      return;
    }
    // Otherwise only the remainder is waited: 400 ms elapsed posts DelayedRefreshTask after 1100
    // ms. With lastRefreshTime still 0, a first call passes straight through.
    new Handler().postDelayed(new DelayedRefreshTask(this), 1500L - elapsed);
  }
}
