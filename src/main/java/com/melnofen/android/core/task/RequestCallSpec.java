/*
 * Holds the inputs of one request call: target URI, handler, context, host, operation, version,
 * caching flag, thread priority, image listener, query parameters and extra data. Both argument
 * constructors funnel through initMe, which may add a "campus" query parameter and then builds
 * _targetUri from the destination and the parameter list. Once built, the fields are only read
 * through the getters, although subclasses such as RequestCallSpecPost overwrite protected fields
 * right after initMe.
 */
package com.melnofen.android.core.task;

import android.content.Context;

import com.melnofen.android.core.activity_helpers.ImageResponseListener;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.TargetHost;
import com.melnofen.android.core.util.UrlBuilderUtil;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;

import java.util.List;

/**
 * Just a bean to carry the data of a request call
 *
 */
public class RequestCallSpec
 {
    /**
     * Values for _threadPriority; LOW is the default for the no-arg constructor and the first
     * argument constructor.
     */
    public static int THREAD_PRIORITY_LOW = 0;
    public static int THREAD_PRIORITY_HIGH = 1;
    protected Class<?> _expectedResultClass;
     protected AbstractXMLHandler2 _handler = null;
    protected String _targetUri= "";
    protected Context _context = null;
    protected TargetHost _targetHost = null;
    protected String _operation = "";
    protected Integer _version = null;
    protected boolean _cacheResults = false;
    protected int _threadPriority = THREAD_PRIORITY_LOW;
    protected ImageResponseListener _imageResponseListener = null;
     /**
      * The same list object that built _targetUri, including any campus pair added by initMe.
      */
     protected List<CollectionUtil.Pair<String, String>> _params;
     /**
      * Carried for the caller but never added to the URI.
      */
     protected List<CollectionUtil.Pair<String, Object>> _extraData;

    /**
     * Leaves every default in place and skips initMe, so _targetUri stays "" and no campus pair is
     * added.
     */
    public RequestCallSpec() {
	}

    /**
     * The data list becomes the query parameters, with no extra data; thread priority stays LOW
     * and there is no image listener.
     */
    public RequestCallSpec(Class<?> expectedResultClassIn, AbstractXMLHandler2 handlerIn, String destIn, List<CollectionUtil.Pair<String, String>> dataIn, Context contextIn, TargetHost targetHostIn, String operationIn, Integer versionIn, boolean cacheResultsIn){
    	_expectedResultClass = expectedResultClassIn;
    	_handler = handlerIn;
    	_operation = operationIn;
    	initMe(destIn, dataIn,null, contextIn, targetHostIn, versionIn, cacheResultsIn);
    }

    /**
     * notParams is kept only as extra data; with null params, the URI gets a query parameter only
     * when a campus is set. Expected class and handler stay null and operation stays "".
     */
    public RequestCallSpec( String dest, List<CollectionUtil.Pair<String, Object>> notParams,
    		Context context,TargetHost targetHostIn, boolean cacheResultsIn, Integer versionIn, int threadPriorityIn, ImageResponseListener imageResponseListener){
    	_threadPriority = threadPriorityIn;
    	_imageResponseListener = imageResponseListener;
    	initMe(dest, null, notParams, context, targetHostIn, versionIn, cacheResultsIn);
    }

    /**
     * May modify the caller's params list by appending the campus pair, so that list must be
     * mutable. With a null list and an empty campus, _params stays null.
     */
    protected void initMe(String dest,  List<CollectionUtil.Pair<String, String>> params,List <CollectionUtil.Pair<String, Object>> notParams, Context context,
			TargetHost targetHostIn,	Integer versionIn, boolean cacheResultsIn) {

        String campus = DataCallUtil.getCurrentCampus();

        if(StringUtil.isNotEmpty(campus)) {
            // A new list is made only when a campus must be added and none was passed.
            if (params == null) {
                params = CollectionUtil.newArrayList();
            }

            // A campus pair supplied by the caller wins, so the key is never duplicated. Example:
            // params [(a,1)] and campus "main" give [(a,1),(campus,main)].
            if (!keyExists(params, "campus"))
		    params.add(CollectionUtil.pair("campus", campus));
        }

    	// Runs after the campus step so that the added pair is part of the URI.
    	_targetUri = UrlBuilderUtil.buildUri(dest, params);

		_context = context;
		_targetHost = targetHostIn;
		_version = versionIn;
        _cacheResults = cacheResultsIn;
        _params = params;
        _extraData = notParams;
	}

    /**
     * Linear scan using name.equals, so a pair with a null key never matches. params is non-null
     * here because of the check above.
     */
    private boolean keyExists(List<CollectionUtil.Pair<String, String>> params, String name){
        for(CollectionUtil.Pair<String, String> param : params){
            if (name.equals(param.getKey())){
                return true;
            }
        }
        return false;
    }

	public String getOperation(){
    	return _operation;
    }
    public AbstractXMLHandler2 getHandler() {
		return _handler;
	}

	public String getTargetUri() {
		return _targetUri;
	}

	public Context getContext() {
		return _context;
	}

	public TargetHost getTargetHost() {
		return _targetHost;
	}

	public Integer getVersion() {
		return _version;
	}

    public boolean cacheResults() {
        return _cacheResults;
    }

    public Class<?> getExpectedResultClass() {
		return _expectedResultClass;
	}

	public int getThreadPriority(){
		return _threadPriority;
	}

	public ImageResponseListener getImageResponseListener(){
		return _imageResponseListener;
	}

	/**
	 * Prints every field, including the parameter and extra-data lists, using each object's own
	 * toString.
	 */
	@Override
	public String toString() {
		return "RequestCallSpec{" +
				"_expectedResultClass=" + _expectedResultClass +
				", _handler=" + _handler +
				", _targetUri='" + _targetUri + '\'' +
				", _context=" + _context +
				", _targetHost=" + _targetHost +
				", _operation='" + _operation + '\'' +
				", _version=" + _version +
				", _cacheResults=" + _cacheResults +
				", _threadPriority=" + _threadPriority +
				", _imageResponseListener=" + _imageResponseListener +
				", _params=" + _params +
				", _extraData=" + _extraData +
				'}';
	}

    public List<CollectionUtil.Pair<String, String>> getParams() {
        return _params;
    }

    public List<CollectionUtil.Pair<String, Object>> getExtraData() {
        return _extraData;
    }
}
