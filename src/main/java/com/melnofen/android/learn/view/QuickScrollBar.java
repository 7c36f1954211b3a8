/*
 * A view beside a ListView that draws one dot per section of the list's adapter and lets the user
 * drag along it to jump to a section. attach must be called first: it takes over the list's scroll
 * listener, forwarding every callback to the listener given, reads the sections from the
 * SectionIndexer wrapped in the list's HeaderViewListAdapter, finds or inflates the tooltip and
 * builds the animations. During a drag the touch height picks a section, the list selects it, and
 * a tooltip following the finger shows that section's time and date when it is a DatedSection.
 * Lifting the finger, or the list going idle while untouched, fades the bar out again.
 */
package com.melnofen.android.learn.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melnofen.android.R;
import com.melnofen.android.common.util.DateUtil;
import com.melnofen.android.common.util.TextViewUtil;
import com.melnofen.android.learn.uiwrapper.DatedSection;

import java.util.Date;

public class QuickScrollBar extends View
  implements AbsListView.OnScrollListener
{
  /**
   * Platform scroll bar fade timings, reused for the tooltip and bar fade-out.
   */
  private static final int fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
  private static final int fadeDelay = ViewConfiguration.getScrollDefaultDelay();
  private int highlightColor;
  private Paint paint;
  private ListView listView;
  private final float density = getResources().getDisplayMetrics().density;
  /**
   * Dot centre x is 14 dp plus 0.5 px; circleY and circleRadius stay near raw pixel values with a
   * small density correction. At density 2: circleX 28.5, circleY 11.75, radius 6.75.
   */
  private final float circleX = 14.0F * this.density + 0.5F;
  private final float circleY = 12.0F - 0.5F / this.density;
  private final float circleRadius = 7.0F - 0.5F / this.density;
  private boolean responsive = true;
  private boolean touching = false;
  /**
   * tooltipVisible tracks whether the bar has been faded in and touching whether a finger is down;
   * onScrollStateChanged uses both to decide on fading out.
   */
  private boolean tooltipVisible = false;
  private AbsListView.OnScrollListener scrollListener = null;
  private SectionIndexer sectionIndexer = null;
  private Object[] sections;
  private Canvas canvas;
  View tooltipView = null;
  private Animation tooltipInAnimation = null;
  Animation tooltipOutAnimation = null;
  private AlphaAnimation fadeInAnimation = null;
  private AlphaAnimation fadeOutAnimation = null;
  final Handler handler = new Handler();
  /**
   * Posted on handler when a touch ends; the single instance lets removeCallbacks drop an earlier
   * post.
   */
  final Runnable hideTooltipRunnable = new HideTooltipRunnable(this);
  private TextView timeText;
  private TextView dateText;
  private ViewGroup rootView;

  public QuickScrollBar(Context context)
  {
    super(context);
  }

  public QuickScrollBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public QuickScrollBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void attach(ListView listView, AbsListView.OnScrollListener scrollListener, int highlightColor)
  {
    this.scrollListener = scrollListener;
    this.paint = new Paint();
    this.listView = listView;
    this.listView.setOnScrollListener(this);
    this.listView.setVerticalScrollBarEnabled(true);
    this.listView.setSmoothScrollbarEnabled(true);
    this.highlightColor = highlightColor;
    // The adapter must be a HeaderViewListAdapter wrapping a SectionIndexer, or the casts throw
    // ClassCastException; getSections is called only here.
    this.sectionIndexer = ((SectionIndexer)((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter());
    this.sections = this.sectionIndexer.getSections();
    this.rootView = ((ViewGroup)this.listView.getRootView());
    ViewStub tooltipStub = (ViewStub)this.rootView.findViewById(R.id.tooltip_stub);
    // Once the stub has been inflated it is replaced in the hierarchy, so the tooltip is looked up
    // by its own id instead.
    if (tooltipStub == null)
      this.tooltipView = this.rootView.findViewById(R.id.quick_scroll_tooltip);
    else
      this.tooltipView = tooltipStub.inflate();
    // 8 is View.GONE; the tooltip stays hidden until a touch.
    this.tooltipView.setVisibility(8);
    this.timeText = ((TextView)this.tooltipView.findViewById(R.id.tooltip_time));
    this.dateText = ((TextView)this.tooltipView.findViewById(R.id.tooltip_date));
    this.tooltipInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tooltip_in);
    this.tooltipOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tooltip_out);
    // Each fade-out waits fadeDelay before running for fadeDuration.
    this.tooltipOutAnimation.setDuration(fadeDuration);
    this.tooltipOutAnimation.setStartOffset(fadeDelay);
    this.tooltipOutAnimation.setAnimationListener(new TooltipOutListener(this));
    this.fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
    this.fadeInAnimation.setDuration(250L);
    // setFillAfter keeps the final alpha once each animation ends, so the bar stays shown or
    // hidden.
    this.fadeInAnimation.setFillAfter(true);
    this.fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
    this.fadeOutAnimation.setDuration(fadeDuration);
    this.fadeOutAnimation.setStartOffset(fadeDelay);
    this.fadeOutAnimation.setFillAfter(true);
    // The bar is made visible and at once starts its delayed fade-out, so it shows briefly after
    // attaching.
    setVisibility(0);
    startAnimation(this.fadeOutAnimation);
    invalidate();
  }

  @Override
  @TargetApi(11)
  public boolean onTouchEvent(MotionEvent event)
  {
    super.onTouchEvent(event);
    if (this.responsive)
    {
      if (this.sectionIndexer == null)
        this.sectionIndexer = ((SectionIndexer)((HeaderViewListAdapter)this.listView.getAdapter()).getWrappedAdapter());
      int touchY = (int)event.getY();
      // A touch above the view gives a negative y; only ACTION_UP is handled there.
      if (touchY >= 0)
      {
        // Maps the touch position to a section index.
        int section = Math.round(touchY / getPaddedHeight() * (-1 + this.sections.length));
        // Height 330 gives a padded height of 300; with 11 sections, touchY 150 gives round(150 /
        // 300 * 10) = 5. Action 0 is ACTION_DOWN and 2 is ACTION_MOVE.
        if ((event.getAction() == 0) || (event.getAction() == 2))
        {
          // Keeps the list's own scroll bar shown for the whole drag.
          this.listView.setScrollbarFadingEnabled(false);
          if (!this.touching)
            this.touching = true;
          if (!this.tooltipVisible)
          {
            this.tooltipVisible = true;
            startAnimation(this.fadeInAnimation);
          }
          if (this.tooltipView != null)
          {
            // A touch that finds the tooltip gone only shows it and starts the in-animation; the
            // section text is filled in from the next event on.
            if (this.tooltipView.getVisibility() == 8)
            {
              this.tooltipView.setVisibility(0);
              if (this.tooltipInAnimation != null)
                this.tooltipView.startAnimation(this.tooltipInAnimation);
            }
            else if (((section >= 0) && (section < this.sections.length)) && ((this.sections[section] instanceof DatedSection)))
            {
              // The section's timestamp is shown as a locale time plus a date formatted by
              // DateUtil.
              Date date = DateUtil.toDate(((DatedSection)this.sections[section]).getTimestamp());
              String time = DateFormat.getTimeFormat(getContext()).format(date);
              String day = DateUtil.formatDate(getContext(), date);
              this.timeText.setText(time);
              this.dateText.setText(day);
              TextViewUtil.applyStyle(this.timeText);
              TextViewUtil.applyStyle(this.dateText);
            }
            // API 11 and up move the tooltip with setTranslationY; older versions run an instant,
            // filled TranslateAnimation and hand the params and touchY to TooltipOffsetListener.
            if (Build.VERSION.SDK_INT >= 11)
            {
              this.tooltipView.setTranslationY(touchY);
            }
            else
            {
              ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.tooltipView.getLayoutParams();
              if (touchY != params.topMargin)
              {
                TranslateAnimation translation = new TranslateAnimation(1.0F, 1.0F, params.topMargin, params.topMargin + touchY);
                translation.setDuration(0L);
                translation.setFillAfter(true);
                translation.setAnimationListener(new TooltipOffsetListener(this, params, touchY));
                this.tooltipView.startAnimation(translation);
              }
            }
          }
          // Out-of-range indices, such as a touch below the padded height, leave the selection
          // unchanged; the section index is passed as the list position.
          if ((section >= 0) && (section < this.sections.length))
            this.listView.setSelection(section);
        }
        else if (event.getAction() == 1)
        {
          // ACTION_UP: list scroll bar fading resumes, the bar fades out after fadeDelay, and the
          // tooltip hide is posted for the next message-loop turn, replacing any earlier post.
          this.tooltipVisible = false;
          this.touching = false;
          this.listView.setScrollbarFadingEnabled(true);
          startAnimation(this.fadeOutAnimation);
          this.handler.removeCallbacks(this.hideTooltipRunnable);
          this.handler.postDelayed(this.hideTooltipRunnable, 0L);
        }
      }
      else if (event.getAction() == 1)
      {
        // Same release handling for a finger lifted above the view.
        this.tooltipVisible = false;
        this.touching = false;
        this.listView.setScrollbarFadingEnabled(true);
        startAnimation(this.fadeOutAnimation);
        this.handler.removeCallbacks(this.hideTooltipRunnable);
        this.handler.postDelayed(this.hideTooltipRunnable, 0L);
      }
    }
    // Every event is consumed, also while not responsive, so touches do not pass to views below.
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    this.canvas = canvas;
    if (this.sections != null)
    {
      // Dots are spread evenly: a padded height of 300 with 11 sections gives 30 px spacing, dot i
      // sitting at circleY + 30 * i.
      float spacing = getPaddedHeight() / (-1 + this.sections.length);
      // At density 2, circleY 11.75 is below circleX / 2 = 14.25, so the top radius is 11.75; at
      // density 1, circleY 11.5 is not below 7.25, giving 6.25.
      float topRadius = this.circleY >= this.circleX / 2.0F ? this.circleX / 2.0F - 1.0F : this.circleY;
      // -16777216 is opaque black; section 0 always gets this dot, whatever its type.
      this.paint.setColor(-16777216);
      this.canvas.drawCircle(this.circleX, this.circleY, topRadius, this.paint);
      for (int i = 1; i < this.sections.length; i++)
      {
        // Highlighted wins over emphasized: highlighted dots use the colour from attach,
        // emphasized ones black and the rest the sub_title colour.
        if (this.sections[i] instanceof DatedSection)
        {
          if (((DatedSection)this.sections[i]).isHighlighted())
          {
            this.paint.setColor(this.highlightColor);
            this.canvas.drawCircle(this.circleX, this.circleY + i * spacing, this.circleRadius, this.paint);
          }
          else if (((DatedSection)this.sections[i]).isEmphasized())
          {
            this.paint.setColor(-16777216);
            this.canvas.drawCircle(this.circleX, this.circleY + i * spacing, this.circleRadius, this.paint);
          }
          else
          {
            this.paint.setColor(getResources().getColor(R.color.sub_title));
            this.canvas.drawCircle(this.circleX, this.circleY + i * spacing, this.circleRadius, this.paint);
          }
        }
        else
        {
          // Sections that are not DatedSection reuse whatever colour the paint last had.
          this.canvas.drawCircle(this.circleX, this.circleY + i * spacing, this.circleRadius, this.paint);
        }
      }
    }
    super.onDraw(this.canvas);
  }

  private float getPaddedHeight()
  {
    // Drawing and touch mapping both use height minus 30 px, so the last dot is centred at
    // getHeight() - 30 + circleY.
    return getHeight() - 30.0F;
  }

  public void setResponsive(boolean responsive)
  {
    this.responsive = responsive;
  }

  public void setRead(int position)
  {
    // Only redraws, reading highlight state from the sections again; position does not enter the
    // drawing.
    invalidate();
  }

  public void setFlagged(int position)
  {
    invalidate();
  }

  public void setUnflagged(int position)
  {
    invalidate();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // attach must have stored a listener; each list scroll is passed straight on.
    this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    this.scrollListener.onScrollStateChanged(view, scrollState);
    if (this.responsive)
    {
      // 2 is SCROLL_STATE_FLING: the bar fades in while the list flings.
      if (scrollState == 2)
      {
        if (!this.tooltipVisible)
        {
          this.tooltipVisible = true;
          if (this.fadeInAnimation != null)
            startAnimation(this.fadeInAnimation);
        }
      }
      else if ((scrollState == 0) && (this.tooltipVisible) && (!this.touching))
      {
        // At SCROLL_STATE_IDLE (0) the bar fades out only if it was shown and no finger is on it,
        // so a drag keeps it until ACTION_UP.
        this.tooltipVisible = false;
        if (this.fadeOutAnimation != null)
          startAnimation(this.fadeOutAnimation);
      }
    }
  }
}
