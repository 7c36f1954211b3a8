/*
 * Lays out child panes side by side in equal-width columns, with the column count taken from a
 * resource and the total width from the first non-zero size. New panes slide in from the left and
 * removed ones slide out, unless shouldAnimate was cleared, which skips exactly one animation and
 * is then restored. A quotes view holding the quote of the day is inflated once, appended after a
 * pane is added while shouldShowQuote is set, and removed when the counted panes exceed two.
 * childCount is kept by hand in addView and removeView and is what getChildCount returns, so the
 * layout pass iterates over that count.
 */
package com.melnofen.android.learn.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.R;

import java.util.Calendar;

public class PaneLayout extends LinearLayout
{
  private int numColumns;
  private int layoutWidth;
  /**
   * Incremented by each call to the overridden addView and decremented by each removeView call;
   * getChildCount returns it.
   */
  int childCount;
  /**
   * One-shot flag: when false, the next addView or removeView skips its slide animation and sets
   * it back to true.
   */
  private boolean shouldAnimate = true;
  private FrameLayout quotesView;
  /**
   * When true, addView still builds the slide-in animator in paneAnimator but does not start it.
   */
  boolean animationSuppressed;
  boolean shouldShowQuote = true;
  private String quoteText = null;
  private String quoteAuthor = null;
  private LinearLayout quoteLayout = null;
  private TextView leftQuote = null;
  private TextView rightQuote = null;
  ObjectAnimator paneAnimator;

  public PaneLayout(Context context)
  {
    super(context);
    setChildrenDrawingOrderEnabled(true);
    initQuotes(context);
  }

  public PaneLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setChildrenDrawingOrderEnabled(true);
    initQuotes(context);
  }

  @SuppressLint({"NewApi"})
  public PaneLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setChildrenDrawingOrderEnabled(true);
    initQuotes(context);
  }

  private void initQuotes(Context context)
  {
    // 0 is LinearLayout.HORIZONTAL, so panes sit in a row.
    setOrientation(0);
    this.numColumns = context.getResources().getInteger(R.integer.pane_count);
    setWillNotDraw(true);
    this.quotesView = ((FrameLayout)((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.quotes_view, null));
    String[] quotes = getResources().getStringArray(R.array.quote_list);
    int quoteCount = quotes.length;
    // Field 6 is Calendar.DAY_OF_YEAR, so the quote changes daily and cycles through the list; day
    // 40 with 15 quotes picks index 10.
    int dayOfYear = Calendar.getInstance().get(6);
    String quote = quotes[(dayOfYear % quoteCount)];
    // Each entry must hold the text and the author separated by "<br>"; an entry without it has no
    // second part, and quoteParts[1] throws ArrayIndexOutOfBoundsException.
    String[] quoteParts = quote.split("<br>");
    this.quoteText = quoteParts[0];
    this.quoteAuthor = quoteParts[1];
    this.quoteLayout = ((LinearLayout)this.quotesView.findViewById(R.id.quote_layout));
    this.leftQuote = ((TextView)this.quotesView.findViewById(R.id.left_quote));
    this.rightQuote = ((TextView)this.quotesView.findViewById(R.id.right_quote));
    TextView quoteTextView = (TextView)this.quotesView.findViewById(R.id.quote_text);
    CharSequence quoteTextValue = this.quoteText;
    quoteTextView.setText(quoteTextValue);
    TextView authorTextView = (TextView)this.quotesView.findViewById(R.id.author_text);
    // Only the author part is parsed as HTML; the quote text is shown as plain text.
    CharSequence authorTextValue = Html.fromHtml(this.quoteAuthor);
    authorTextView.setText(authorTextValue);
  }

  @Override
  @SuppressLint({"NewApi"})
  public void addView(View view, int index, ViewGroup.LayoutParams params)
  {
    this.childCount = (1 + this.childCount);
    // Any params the caller passed are replaced by a pane-width, full-height set.
    LinearLayout.LayoutParams paneParams = generateDefaultLayoutParams();
    view.setLayoutParams(paneParams);
    super.addView(view, index, paneParams);
    // While shouldShowQuote is set, the quotes view is appended after this pane, and addQuotesView
    // clears the flag so this happens once. Otherwise a count above two removes it.
    if (this.shouldShowQuote)
      addQuotesView();
    else if (this.childCount > 2)
      removeQuotesView();
    if (this.shouldAnimate)
    {
      // Slides the pane in from 2000 px to the left over 350 ms; the animator stays in
      // paneAnimator even when it is not started.
      this.paneAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[] { -2000.0F, 0.0F });
      this.paneAnimator.setStartDelay(0L);
      this.paneAnimator.setDuration(350L);
      if (!this.animationSuppressed)
        this.paneAnimator.start();
    }
    else
    {
      this.shouldAnimate = true;
    }
  }

  @Override
  @SuppressLint({"NewApi"})
  public void removeView(View view)
  {
    // The count drops at once, before any animation finishes; the animated branch does not call
    // super.removeView itself.
    this.childCount -= 1;
    if (this.shouldAnimate)
    {
      ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[] { 0.0F, -2000.0F });
      animator.setStartDelay(0L);
      animator.setDuration(350L);
      animator.addListener(new PaneRemoveListener(this, view));
      animator.start();
    }
    else
    {
      this.shouldAnimate = true;
      super.removeView(view);
      // Without animation the view is detached at once, and the quote returns when one pane is
      // left and shouldShowQuote has been set again.
      if ((this.shouldShowQuote) && (this.childCount == 1))
        addQuotesView();
    }
  }

  public int getPaneWidth()
  {
    // Integer division: a 1080 px layout with 3 columns gives 360 px panes. Before onSizeChanged
    // records a width, this is 0.
    return this.layoutWidth / this.numColumns;
  }

  @Override
  protected LinearLayout.LayoutParams generateDefaultLayoutParams()
  {
    int width = getPaneWidth();
    // Falls back to 100 px while the width is still unknown.
    if (width == 0)
      width = 100;
    return new LinearLayout.LayoutParams(width, -1);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    int x = 0;
    int paneWidth = getPaneWidth();
    int height = bottom - top;
    int count = getChildCount();
    // The layout's own onDraw is skipped once more than one pane is counted.
    setWillNotDraw(count > 1);
    for (int n = 0; n < count; n++)
    {
      View child = getChildAt(n);
      if (child != null)
      {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)child.getLayoutParams();
        // The quotes view is recognised by containing quotes_container and takes the width left
        // beside one pane, layoutWidth - paneWidth.
        if (child.findViewById(R.id.quotes_container) != null)
        {
          int quoteWidth = this.quoteLayout.getWidth();
          int leftWidth = this.leftQuote.getWidth();
          int rightWidth = this.rightQuote.getWidth();
          params.width = (this.layoutWidth - paneWidth);
          child.setLayoutParams(params);
          child.layout(x, 0, this.layoutWidth, 0 + height);
          x = this.layoutWidth + x;
          // Keep the quote sizes measured before the relayout.
          if (quoteWidth > 0)
          {
            this.quoteLayout.getLayoutParams().width = quoteWidth;
            this.leftQuote.getLayoutParams().width = leftWidth;
            this.rightQuote.getLayoutParams().width = rightWidth;
          }
        }
        else
        {
          if (params.width != paneWidth)
          {
            params.width = paneWidth;
            child.setLayoutParams(params);
          }
          // Fresh default params replace the adjusted ones, so every pane ends with the current
          // pane width and full height.
          child.setLayoutParams(generateDefaultLayoutParams());
          // 8 is View.GONE; gone panes take no horizontal space.
          if (child.getVisibility() != 8)
          {
            child.layout(x, 0, x + paneWidth, 0 + height);
            x += paneWidth;
          }
        }
      }
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    if (!isInEditMode())
    {
      // Only the first size change with a non-zero width sets layoutWidth; later ones leave pane
      // widths unchanged. In edit mode nothing, not even the superclass, runs.
      if (this.layoutWidth == 0)
        this.layoutWidth = w;
      super.onSizeChanged(w, h, oldw, oldh);
    }
  }

  public int getNumColumns()
  {
    return this.numColumns;
  }

  @Override
  public int getChildCount()
  {
    return this.childCount;
  }

  @Override
  protected int getChildDrawingOrder(int count, int index)
  {
    // Children are drawn in reverse index order, so earlier panes are drawn last and appear on top
    // of later ones while sliding.
    return count - 1 - index;
  }

  public void setShouldAnimate(boolean shouldAnimate)
  {
    this.shouldAnimate = shouldAnimate;
  }

  public void setShouldShowQuote(boolean shouldShowQuote)
  {
    this.shouldShowQuote = shouldShowQuote;
  }

  public void addQuotesView()
  {
    // Both flags are cleared first because ViewGroup's two-argument addView passes on to the
    // overridden three-argument addView, so this add skips the slide-in and does not append the
    // quotes view again.
    this.shouldAnimate = false;
    this.shouldShowQuote = false;
    super.addView(this.quotesView, generateDefaultLayoutParams());
  }

  public void removeQuotesView()
  {
    View quotesContainer = findViewById(R.id.quotes_container);
    if (quotesContainer != null)
    {
      // The removal is not animated; removeView restores shouldAnimate afterwards.
      this.shouldAnimate = false;
      removeView(quotesContainer);
    }
  }
}
