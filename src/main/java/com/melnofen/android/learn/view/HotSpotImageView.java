/*
 * Extends ZoomableImageView with pinch and tap gestures, edge clamping and a pin marker drawn over
 * the image. Once the superclass reports ready, onSizeChanged fits the image into the view with
 * one uniform scale and rebuilds the shared matrix, which keepInBounds shifts and onDraw uses to
 * place the pin. baseRect is the unscaled image rectangle, displayRect is that rectangle mapped
 * through the matrix, and viewRect is the view's own bounds. The pin is stored in image
 * coordinates and mapped to screen coordinates only at draw time.
 */
package com.melnofen.android.learn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.melnofen.android.R;
import com.melnofen.android.learn.util.CompatScaleGestureDetector;

public class HotSpotImageView extends ZoomableImageView
{
  private ScaleGestureDetector scaleDetector;
  private GestureDetector gestureDetector;
  private Bitmap pinBitmap;
  private PinListener pinListener;
  float fitScale;
  float zoomScale;
  /**
   * Pin coordinates are in unscaled image space; a negative value means no pin, and onDraw skips
   * drawing it.
   */
  private float pinX = -1.0F;
  private float pinY = -1.0F;
  Matrix matrix = new Matrix();
  private RectF displayRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
  private RectF baseRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
  private RectF viewRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);

  public HotSpotImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initGestures(context);
  }

  public HotSpotImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initGestures(context);
  }

  public HotSpotImageView(Context context, String source)
  {
    super(context, source);
    initGestures(context);
  }

  // Shifts the image back so that its edges do not leave the view.
  final void keepInBounds()
  {
    float dx;
    // Only one side per axis is corrected: a gap at the left edge is closed first, otherwise a gap
    // at the right edge. E.g. displayRect.left 20 and viewRect.left 0 give dx = -20.
    if (this.displayRect.left > this.viewRect.left)
      dx = this.viewRect.left - this.displayRect.left;
    else if (this.displayRect.right < this.viewRect.right)
      dx = this.viewRect.right - this.displayRect.right;
    else
      dx = 0.0F;
    float dy;
    if (this.displayRect.top > this.viewRect.top)
      dy = this.viewRect.top - this.displayRect.top;
    else if (this.displayRect.bottom < this.viewRect.bottom)
      dy = this.viewRect.bottom - this.displayRect.bottom;
    else
      dy = 0.0F;
    // A zero shift leaves the matrix untouched and skips resetting the image matrix.
    if ((dx != 0.0F) || (dy != 0.0F))
    {
      this.matrix.postTranslate(dx, dy);
      setImageMatrix(this.matrix);
      // displayRect is recomputed from the updated matrix so later bounds checks see the new
      // position.
      applyMatrix(this.matrix);
    }
  }

  protected void initGestures(Context context)
  {
    ZoomGestureListener listener = new ZoomGestureListener(this);
    // API levels above 8 use the platform ScaleGestureDetector; older ones use
    // CompatScaleGestureDetector, stored in the same field.
    if (Build.VERSION.SDK_INT > 8)
      this.scaleDetector = new ScaleGestureDetector(context, listener);
    else
      this.scaleDetector = new CompatScaleGestureDetector(context, listener);
    this.gestureDetector = new GestureDetector(context, listener);
    setImageResample(false);
  }

  public void setPinListener(PinListener pinListener)
  {
    this.pinListener = pinListener;
  }

  public void setPinPosition(float x, float y)
  {
    this.pinX = x;
    this.pinY = y;
    if (this.pinListener != null)
      this.pinListener.onPinPositionChanged(x, y);
    invalidate();
  }

  public Bitmap getPinBitmap()
  {
    if (this.pinBitmap == null)
      this.pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hot_spot_pin);
    return this.pinBitmap;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (this.ready)
    {
      this.scaleDetector.onTouchEvent(event);
      // Single-finger gestures go to the GestureDetector only while no pinch is in progress. Every
      // touch is consumed, even before the view is ready.
      if (!this.scaleDetector.isInProgress())
        this.gestureDetector.onTouchEvent(event);
    }
    return true;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    if (this.ready)
    {
      // The smaller ratio fits the whole image inside the view: a 2000x1000 image in a 1000x800
      // view gives min(0.5, 0.8) = 0.5, and zoomScale becomes 1.0.
      this.fitScale = Math.min((float) w / this.imageWidth, (float) h / this.imageHeight);
      this.zoomScale = (2.0F * this.fitScale);
      this.viewRect.set(0.0F, 0.0F, w, h);
      this.displayRect.set(0.0F, 0.0F, this.imageWidth, this.imageHeight);
      this.baseRect.set(0.0F, 0.0F, this.imageWidth, this.imageHeight);
      // The matrix is rebuilt from scratch, so any earlier zoom or pan is dropped on resize.
      this.matrix.reset();
      this.matrix.postScale(this.fitScale, this.fitScale);
      applyMatrix(this.matrix);
      // The MATRIX scale type is needed for setImageMatrix to take effect.
      setScaleType(ImageView.ScaleType.MATRIX);
      setImageMatrix(this.matrix);
    }
  }

  private void applyMatrix(Matrix imageMatrix)
  {
    // Starting from baseRect each time keeps earlier transforms from compounding into displayRect.
    this.displayRect.set(this.baseRect);
    imageMatrix.mapRect(this.displayRect);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if ((this.ready) && (this.pinX >= 0.0F) && (this.pinY >= 0.0F))
    {
      Bitmap pin = getPinBitmap();
      float[] point = new float[2];
      point[0] = this.pinX;
      point[1] = this.pinY;
      // Maps the pin from image space to view space through the current zoom and pan.
      this.matrix.mapPoints(point);
      // Halves use integer division before conversion, so a 31 px wide pin gives 15; subtracting
      // them centres the bitmap on the mapped point.
      float halfWidth = pin.getWidth() / 2;
      float halfHeight = pin.getHeight() / 2;
      point[0] = (point[0] - halfWidth);
      point[1] = (point[1] - halfHeight);
      canvas.drawBitmap(pin, point[0], point[1], null);
    }
  }
}
