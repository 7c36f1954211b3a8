package com.melnofen.android.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.animation.ExpandAnimation;

import java.lang.reflect.Method;

/**
 * A Custom View CollapsibleTextView used to display a text which has collapsed and expanded View
 * by clicking/tapping on the view.
 * The collapsed height is the height of "this view".
 * Collapsed/Expanded arrow changes its state based on the view state
 * 
 */
public class CollapsibleTextView extends FrameLayout {   
    private TextView _textView;
    /**
     * The collapsed height, taken from this view's laid-out height on the first window focus. 0
     * means it has not been captured yet.
     */
    private int _height;
    private long _duration = 220;

    public CollapsibleTextView(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        _textView = (TextView) inflate(context,R.layout.collapsable_text_view,null);
        this.addView(_textView);
        this.setOnClickListener(new CollapsibleTextViewListener());
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus){
        super.onWindowFocusChanged(hasWindowFocus);
        // Captured only once, so a later focus change while expanded does not record the expanded
        // height as the collapsed one.
        if (_height == 0) _height = this.getHeight();
        //Actual height of the block
        int actualHeight = measureViewHeight(this,_textView);
        
        // When the content fits, the fixed height is dropped and the arrow removed. A failed
        // measurement (-1) also takes this branch.
        if(actualHeight < _height){
            //If Actual Content of textview is less than the maximum
            this.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            _textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
    
    public void setText(String text) {
        _textView.setText(text);
    }
    
    public void setTypeface(int style){
        _textView.setTypeface(_textView.getTypeface(),style);
    }
    
    public void setTextSize(float size){
        _textView.setTextSize(size);
    }

	public void setDuration(long d){
		_duration  = d;
	}
      
    /**
     * Use the parent of the view to measure the height.
     * It is possible that the view is now fixed, or constrained by its parents
     * 
     * @param view2Expand the view whose width constrains the measurement
     * @param view2Measure the view to measure
     * @return the measured height, or -1 if measuring failed
     */
    private int measureViewHeight(View view2Expand,View view2Measure){
		int count = -1;
    	try {
            // getDeclaredMethod finds onMeasure only if the runtime class itself declares it.
            // Otherwise it throws, and -1 is returned.
            Method m = view2Measure.getClass().getDeclaredMethod(
                    "onMeasure", int.class, int.class);
            m.setAccessible(true);
            // The width is capped at the container's width and the height is unspecified, so the
            // result is the full height of the wrapped text.
            m.invoke(
                view2Measure, 
                MeasureSpec.makeMeasureSpec(
                    view2Expand.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(
                    0, MeasureSpec.UNSPECIFIED)
            );
    		count = view2Measure.getMeasuredHeight();
        } catch (Exception e) {}
        
        return count;
    }
    
	public void expandOrCollapse(View view2Expand,View view2Measure,int collapsedHeight){
        // Clicks while the container is below the collapsed height do nothing.
        if(view2Expand.getHeight() >= collapsedHeight){
        	int expandedHeight = measureViewHeight(view2Expand,view2Measure);
        	// The expanded height is never below the collapsed one, so a failed measurement (-1)
        	// animates to collapsedHeight.
        	if( expandedHeight < collapsedHeight) 
        		expandedHeight = collapsedHeight;
        	
        	int startHeight = view2Expand.getHeight();
        	// A toggle: with collapsed 100 and content 300, one click goes 100→300 and the next
        	// goes 300→100.
        	int endHeight = startHeight <= collapsedHeight ? expandedHeight : collapsedHeight;
        	
        	//Set the expand or collapse arrow, based on the height of View
            if(startHeight < endHeight){
            	_textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.arrow_up);
            }else{
            	_textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.arrow_down); 
            }
                                 
            view2Expand.startAnimation(new ExpandAnimation(view2Expand,startHeight,endHeight,_duration));
        }
	}
    
    private class CollapsibleTextViewListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            expandOrCollapse(CollapsibleTextView.this,_textView,_height);
        }
    }
}
