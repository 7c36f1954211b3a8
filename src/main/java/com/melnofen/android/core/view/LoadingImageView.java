/*
 * An ImageView that shows a rotating spinner while ImageRequestManager fetches a bitmap for a url,
 * then shows that bitmap or a fallback drawable. loadImage starts a request only when the url
 * differs from the current one. It sends the scaling and cropping options map along as a
 * SCALING_DATA pair and registers this view as the ImageResponseListener. Both callbacks compare
 * the reply's uri with _url, so replies for an earlier url are only logged. Crop options set
 * before loading also choose the scale type when the bitmap arrives.
 */
package com.melnofen.android.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.activity_helpers.ImageResponseListener;
import com.melnofen.android.core.activity_helpers.LoadingImageListener;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.ImageRequestManager;
import com.melnofen.android.core.util.TargetHost;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * A view that draws a spinner then populates the view
 * with the loaded data.  Used for loading an image from scratch from a url 
 * at runtime.
 * 
 * You can get the response's width and height by calling 
 * getResponseWidth() and getResponseHeight(),
 * or call getScalingOptions() to get the map of scaling options  
 *
 */
public class LoadingImageView extends ImageView implements ImageResponseListener
{
    private Context _context = null;
    private int _noImageDrawable = R.drawable.noimage;
    private int _loadingSign = R.drawable.spinner_white;
    /**
     * The url of the latest request. It is used both to skip repeat loads of the same url and to
     * match replies to that request.
     */
    private String _url;
    private Animation _rotation = null;
    private int _percentage = 0;
    private int _horizontalStartPosition = 0;
    private int _verticalStartPosition = 0;
    /**
     * -1 means no alpha is applied; any value of 0 or more is applied after each successful reply.
     */
    private int _alpha = -1;
    private LoadingImageListener _listener = null;
    private int _responseWidth;
    private int _responseHeight;
    /**
     * Options map passed with every request. setImageCrop, setImageScale, setImageCropFactors and
     * setImageScaleFactors write to it under the key constants below.
     */
    private Map<Object,Object> _map = CollectionUtil.newHashMap();
    /**
     * Request parameters, cleared and refilled with the single SCALING_DATA pair on each load.
     */
    private List<CollectionUtil.Pair<String,Object>> _data = CollectionUtil.newArrayList();
    private boolean _isCrop = false;
    
    public static final String IMAGE_CROP = "IMAGE_CROP";
    public static final String IMAGE_SCALE = "IMAGE_SCALE";
    public static final String PERCENTAGE = "PERCENTAGE";   
    public static final String HORZ_START_POS = "HORZ_START_POS";
    public static final String VERT_START_POS = "VERT_START_POS";
    public static final String SCALING_DATA	= "SCALING_DATA";
    public static final String SCALE_WIDTH = "SCALE_WIDTH";
    public static final String SCALE_HEIGHT = "SCALE_HEIGHT";
    
    public LoadingImageView(Context context)
    {
        super(context);
        _context = context;
    }

    public LoadingImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _context = context;
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        _context = context;
    }
    
    /**
     * Starts loading right away, using the default priority and caching from loadImage(String).
     */
    public LoadingImageView(Context context, String url)
    {
        this(context);
        this._context = context;
        this.loadImage(url);
    }
    
    /**
     * A listener that is notified of when the image load is complete.  Noop (and not notified)
     * if not set.
     * 
     * @param listener
     */
    public void setLoadImageListener(LoadingImageListener listener)
    {
    	this._listener = listener;
    }
    
    /**
     * Sets the resID to be displayed if
     * no image can be retrieved.
     */
    
    public void setNoImageResources(int resId)
    {
    	this._noImageDrawable = resId;
    }
    
    public void setLoadingSign(int resId)
    {
    	this._loadingSign = resId;
    }
    
    public void setTransparency(int alpha)
    {
    	this._alpha = alpha;
    }
    
    /**
     * Keeps the flag locally for choosing the scale type and also records it in the request
     * options.
     */
    public void setImageCrop(boolean isCrop)
    {
    	this._isCrop = isCrop;
    	_map.put(IMAGE_CROP, isCrop);
    }
    
    public void setImageScale(boolean isScale)
    {
    	_map.put(IMAGE_SCALE, isScale);
    }
    
    /**
     * populateImage uses these values: if any of the three is 0, the view center-crops; otherwise
     * it stretches with FIT_XY.
     */
    public void setImageCropFactors(int horizontal, int vertical, int percentage)
    {
    	this._percentage = percentage;
    	this._horizontalStartPosition = horizontal;
    	this._verticalStartPosition = vertical;
    	_map.put(PERCENTAGE, _percentage);
    	_map.put(HORZ_START_POS, _horizontalStartPosition);
    	_map.put(VERT_START_POS, _verticalStartPosition);
    }
    
    public void setImageScaleFactors(int fixedWidth, int fixedHeight)
    {
		_map.put(SCALE_WIDTH, fixedWidth);
    	_map.put(SCALE_HEIGHT, fixedHeight);
    }
    
    public void startLoadingSpinner(Context context)
    {	
    	// The rotate animation is loaded once and reused by later loads.
    	if (this._rotation == null)
    		this._rotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
    	
    	setImageResource(this._loadingSign);
		startAnimation(this._rotation);
    }
    
    /**
     * Runs at the start of every new load. Crop mode switches to CENTER_INSIDE while the spinner
     * shows, and populateImage sets the final scale type.
     */
    private void init(Context context)
	{
		this._context = context;
	
		if (_isCrop)
			setScaleType(ScaleType.CENTER_INSIDE);
		
		startLoadingSpinner(context);
	}
    
    public Map<Object,Object> getScalingOptions()
    {
    	return _map;
    }
    
    public void stopLoadingSpinner()
	{
        clearAnimation();
    }
    
    public void loadImage(int priority, String url, boolean cacheResults)
    {
        // A null url, or the same url as the current one, does nothing. This keeps repeated binds
        // of the same url from restarting the spinner or the request.
        if (url != null && !url.equals(_url))
        {
            this.init(_context);
            this._url = url;
            
            // An empty url fails at once: populateImageFailed("") matches _url "" and shows the
            // no-image drawable.
            if (StringUtil.isEmpty(_url))
            {
            	this.populateImageFailed("");
            }else{
            	this._data.clear();
            	this._data.add(new CollectionUtil.Pair("SCALING_DATA", _map));
                // This view is passed as the listener, so populateImage or populateImageFailed is
                // called with the request's uri.
                RequestCallSpec spec = new RequestCallSpec(this._url, this._data, this._context, TargetHost.NONE, cacheResults, 1, priority, this);
            	ImageRequestManager.getManager().enqueueRequest(spec);
            }
        }
    }
    
    public void loadImage(String url)
    {
        // Defaults to low thread priority with results cached.
        this.loadImage(RequestCallSpec.THREAD_PRIORITY_LOW,url,true);
    }

    @Override
    public void populateImage(Bitmap response, String uri)
    {
        try
        {          
            // Uses a prefix match, so a reply uri that starts with the current url is accepted.
            // Replies for older urls fall to the debug log below.
            if (uri.startsWith(this._url))
            {
                this.clearAnimation();
                
                // The listener is called before the bitmap is set and also when the response is
                // null.
                if (this._listener != null)
                {
                	this._listener.imageLoaded(response,this._url);
                }
                
                if (response != null)
                {
                    Logr.info("values -> p, h, v " + _percentage + "," + _horizontalStartPosition + "," + _verticalStartPosition);
                    if(_isCrop)
                    {
                    	// For example, factors (10, 0, 50) have a 0 vertical start, so the view
                    	// uses CENTER_CROP; (10, 20, 50) gives FIT_XY.
                    	if(_percentage == 0 || _horizontalStartPosition == 0 || _verticalStartPosition == 0)
                    	{
                    		this.setScaleType(ScaleType.CENTER_CROP);
                    	}
                    	else
                    	{
                    		 this.setScaleType(ScaleType.FIT_XY);
                    	}
                    }
                    this.setImageBitmap(response);
                    // The bitmap's size is saved for getResponseWidth and getResponseHeight. It is
                    // left unchanged when the response is null.
                    this._responseWidth = response.getWidth();
                    this._responseHeight = response.getHeight();
                }else{
                    this.setImageResource(_noImageDrawable);
                }
                
                // Alpha is applied after either the bitmap or the no-image drawable has been set.
                if (this._alpha >= 0)
                {
                	Logr.debug("Setting alpha to <" + _alpha + ">");
                	this.setAlpha(_alpha);
                }
            }else{
                Logr.debug("Got result for no-longer-accurate url <" + uri + ">.  Accurate url <" + this._url + ">");
            }
        }
        catch (Exception e)
        {
            Logr.error("Error in LoadingImageView", e);
        }
    }
    
    public int getResponseWidth()
    {
        return _responseWidth;
    }
    
    public int getResponseHeight()
    {
        return _responseHeight;
    }
    
    @Override
    public void populateImageFailed(String uri)
    {
        // The fallback is shown for a failure on the current url, or whenever no url is set.
        // Failures for earlier urls are only logged.
        if (uri.equals(this._url) || StringUtil.isEmpty(_url))
        {
            this.clearAnimation();
            this.setImageResource(_noImageDrawable);
        }else{
            Logr.debug("Got failure for no-longer-accurate url <" + uri + ">.  Accurate url <" + this._url + ">");
        }
    }
}
