/*
 * Lets the user answer by tapping a point on a question image loaded from the learn host, and
 * reports that point in the loaded image's own pixel coordinates. A touch listener converts the
 * tap from view coordinates to image coordinates and draws a marker there. A load listener records
 * the image size that the conversion needs, and it redraws the marker for an answer made earlier.
 * displayQuestion measures half the marker's size once and passes it to both listeners so the
 * marker is centred on the point.
 */
package com.melnofen.android.learn.util.assessment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnofen.android.core.activity_helpers.LoadingImageListener;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.view.LoadingImageView;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.AssessmentAnswerQuestionActivity;
import com.melnofen.android.learn.uiwrapper.AssessmentQuestionViewObject;

import java.util.List;

public class AssessmentQuestionHotSpot implements AssessmentQuestionInterface {
    /**
     * Tapped point in image pixels; -1 until the first accepted tap.
     */
    private int _xCoordinate = -1;
    private int _yCoordinate = -1;

    private LoadingImageView _hotSpotImageView;
    private ImageView _hotSpotMarker;

    /**
     * Loaded image size; 0 until the image arrives.
     */
    private int _responseWidth;
    private int _responseHeight;

    /**
     * View size recorded at the last accepted tap, used to map the point back into the view.
     */
    private int _hotSpotImageViewWidth;
    private int _hotSpotImageViewHeight;

    private void placeMarkerOnImage(int hotSpotMarkerWidthOffset, int hotSpotMarkerHeightOffset) {
        // Offset according to scale factor
        int xCoordinate = _xCoordinate * _hotSpotImageViewWidth / _responseWidth;
        int yCoordinate = _yCoordinate * _hotSpotImageViewHeight / _responseHeight;

        // Example: point (200,100) on an 800x600 image shown in a 400x300 view maps to (100,50).
        // With a 40-pixel-wide marker the offset is 20, so the left margin is 80, which centres
        // the marker on the point.
        int xCoordinateWOffset = xCoordinate - hotSpotMarkerWidthOffset;
        int yCoordinateWOffset = yCoordinate - hotSpotMarkerHeightOffset;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
        // Top-left margins with no gravity place the marker at an absolute position inside the
        // frame.
        layoutParams.setMargins(xCoordinateWOffset, yCoordinateWOffset, 0, 0);
        _hotSpotMarker.setLayoutParams(layoutParams);
        _hotSpotMarker.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isQuestionAnswered() {
        return _xCoordinate > -1 && _yCoordinate > -1;
    }

    /**
     * Nothing is read from the layout here, because taps write the answer directly.
     */
    @Override
    public void saveAnswer(Activity activity) {}

    @Override
    public List<CollectionUtil.Pair<String,String>> getAnswerKeyValuePairs(int questionIndex) {
        // Sent as "x,y", for example "200,100", or "-1,-1" when no point has been set.
        return CollectionUtil.newArrayList(CollectionUtil.pair(AssessmentAnswerQuestionActivity.getAnswerTextKey(questionIndex), _xCoordinate + "," + _yCoordinate));
    }

    @Override
    public void displayQuestion(Activity activity, AssessmentQuestionViewObject question) {
        activity.setContentView(R.layout.assessment_question_hot_spot);

        _hotSpotMarker = (ImageView) activity.findViewById(R.id.assessment_image_marker);
        int hotSpotMarkerWidth = _hotSpotMarker.getDrawable().getMinimumWidth();
        int hotSpotMarkerHeight = _hotSpotMarker.getDrawable().getMinimumHeight();
        int hotSpotMarkerWidthOffset = hotSpotMarkerWidth / 2; // So we can place the image properly
        int hotSpotMarkerHeightOffset = hotSpotMarkerHeight / 2;

        _hotSpotImageView = (LoadingImageView) activity.findViewById(R.id.assessment_image_view);
        _hotSpotImageView.setLoadingSign(R.drawable.spinner_white);
        _hotSpotImageView.setOnTouchListener(new HotSpotOnTouchListener(hotSpotMarkerWidthOffset, hotSpotMarkerHeightOffset));
        _hotSpotImageView.setLoadImageListener(new OnImageLoadedListener(hotSpotMarkerWidthOffset, hotSpotMarkerHeightOffset));
        _hotSpotImageView.loadImage(DataCallUtil.getLearnHostString(activity) + question.getImageURL());
    }

    private class HotSpotOnTouchListener implements View.OnTouchListener {
        private int _hotSpotMarkerWidthOffset;
        private int _hotSpotMarkerHeightOffset;

        public HotSpotOnTouchListener(int hotSpotMarkerWidthOffset, int hotSpotMarkerHeightOffset) {
            _hotSpotMarkerWidthOffset = hotSpotMarkerWidthOffset;
            _hotSpotMarkerHeightOffset = hotSpotMarkerHeightOffset;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    v.requestFocus();
                    // Consuming the down event is what makes the view deliver the matching up
                    // event.
                    return true;
                case MotionEvent.ACTION_UP:
                    // Taps made before the image loads are consumed but ignored, because placing
                    // the marker divides by the image size.
                    if (_responseWidth == 0 || _responseHeight == 0) {
                        return true;
                    }
                    _hotSpotImageViewWidth = _hotSpotImageView.getWidth();
                    _hotSpotImageViewHeight = _hotSpotImageView.getHeight();

                    // Scale the touch point to the loaded image's coordinates
                    _xCoordinate = (int) (event.getX() * _responseWidth) / _hotSpotImageViewWidth;

                    // Example: a tap at (100,50) in a 400x300 view over an 800x600 image stores
                    // (200,100). The product is truncated to int before the division.
                    _yCoordinate = (int) (event.getY() * _responseHeight) / _hotSpotImageViewHeight;

                    placeMarkerOnImage(_hotSpotMarkerWidthOffset, _hotSpotMarkerHeightOffset);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // Cancelled gestures are consumed without changing the answer.
                    return true;
            }
            // Other actions, such as moves, are not consumed.
            return false;
        }
    }

    private class OnImageLoadedListener implements LoadingImageListener {
        private int _hotSpotMarkerWidthOffset;
        private int _hotSpotMarkerHeightOffset;

        public OnImageLoadedListener(int hotSpotMarkerWidthOffset, int hotSpotMarkerHeightOffset) {
            _hotSpotMarkerWidthOffset = hotSpotMarkerWidthOffset;
            _hotSpotMarkerHeightOffset = hotSpotMarkerHeightOffset;
        }

        @Override
        public void imageLoaded(Bitmap response, String url) {
            _responseWidth = response.getWidth();
            _responseHeight = response.getHeight();

            // Redraws a point saved before this display, using the view size from the tap that set
            // it.
            if (isQuestionAnswered()) {
                placeMarkerOnImage(_hotSpotMarkerWidthOffset, _hotSpotMarkerHeightOffset);
            }
        }
    }
}
