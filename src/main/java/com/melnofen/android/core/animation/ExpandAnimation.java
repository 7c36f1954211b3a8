/*
 * Animates a view's layout height linearly between two values: each frame, applyTransformation
 * sets the height to the start plus the interpolated share of the difference, then requests a new
 * layout.
 */
package com.melnofen.android.core.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows or shrinks a view by animating the height of its layout from one value to another.
 */
public class ExpandAnimation extends Animation
{
    private final View _view;
    private final int _startHeight;
    private final int _deltaHeight;

    public ExpandAnimation(View view, int startHeight, int endHeight, long duration)
    {
        _view = view;
        _startHeight = startHeight;
        _deltaHeight = endHeight - startHeight;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        ViewGroup.LayoutParams params = _view.getLayoutParams();
        // For example, start 100, end 300 and interpolated time 0.25 give 100 + 200 * 0.25 = 150;
        // the int cast truncates toward zero.
        params.height = (int)(_startHeight + _deltaHeight * interpolatedTime);
        _view.requestLayout();
    }

    @Override
    public boolean willChangeBounds()
    {
        return true;
    }
}
