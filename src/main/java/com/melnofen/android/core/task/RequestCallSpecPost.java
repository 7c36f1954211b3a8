/*
 * Extends the request spec for calls that also send multipart parameters and attachments. Each
 * constructor goes through the private initMe. That method first runs the base initMe with the
 * query-string list, so those pairs plus any campus pair end up in the URI. It then replaces
 * _params with the multipart list, so getParams returns the body parameters and not the query
 * ones. Expected class, handler and operation are set afterwards; thread priority stays low and
 * extra data stays null.
 */
package com.melnofen.android.core.task;

import android.content.Context;

import com.melnofen.android.core.util.AttachmentBean;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.TargetHost;
import com.melnofen.shared.xml.AbstractXMLHandler2;

import java.util.List;

public class RequestCallSpecPost extends RequestCallSpec{

	/**
	 * Null when built through the constructor that takes no attachment list.
	 */
	private List<AttachmentBean> _attachmentBeans;
	/**
	 * Set only by the constructor that receives it; null otherwise.
	 */
	private List<CollectionUtil.Pair<String, AttachmentBean>> _attachmentBeanPairs;


	public RequestCallSpecPost(Class<?> expectedResultClassIn, AbstractXMLHandler2 handlerIn, String destIn, List<CollectionUtil.Pair<String, String>> paramsQueryString,
			Context contextIn, TargetHost targetHostIn, String operationIn, Integer versionIn, boolean cacheResultsIn,
			List<AttachmentBean> attachmentBeansIn, List<CollectionUtil.Pair<String, String>> paramsMultiPart) {
		initMe(destIn, paramsQueryString, contextIn, targetHostIn, versionIn, cacheResultsIn, paramsMultiPart, attachmentBeansIn, expectedResultClassIn, handlerIn, operationIn);
    }

	public RequestCallSpecPost(Class<?> expectedResultClassIn, AbstractXMLHandler2 handlerIn, String destIn, List<CollectionUtil.Pair<String, String>> paramsQueryString,
							   Context contextIn, TargetHost targetHostIn, String operationIn, Integer versionIn, boolean cacheResultsIn,
							   List<AttachmentBean> attachmentBeansIn, List<CollectionUtil.Pair<String, String>> paramsMultiPart,List<CollectionUtil.Pair<String, AttachmentBean>> attachmentBeanPairs) {
		initMe(destIn, paramsQueryString, contextIn, targetHostIn, versionIn, cacheResultsIn, paramsMultiPart, attachmentBeansIn, expectedResultClassIn, handlerIn, operationIn);
		// Assigned after initMe, which does not touch this field.
		_attachmentBeanPairs = attachmentBeanPairs;
	}

	public RequestCallSpecPost(Class<?> expectedResultClassIn, AbstractXMLHandler2 handlerIn, String destIn, List<CollectionUtil.Pair<String, String>> dataIn,
			Context contextIn, TargetHost targetHostIn, String operationIn, Integer versionIn, boolean cacheResultsIn, List<AttachmentBean> attachmentBeansIn,String bbCourseId){
    	// The query string holds only course_id, plus campus if one is set. dataIn becomes the
    	// multipart parameters. Example: bbCourseId "c1" gives query [(course_id,c1)]. The list is
    	// mutable, so the campus pair can be appended.
    	List<CollectionUtil.Pair<String, String>> params = CollectionUtil.newLinkedList();
    	params.add(new CollectionUtil.Pair<String, String>("course_id", bbCourseId));
    	
    	initMe(destIn, params,contextIn, targetHostIn, versionIn, cacheResultsIn, dataIn, attachmentBeansIn, expectedResultClassIn, handlerIn, operationIn);
    }
    
    public RequestCallSpecPost(Class<?> expectedResultClassIn, AbstractXMLHandler2 handlerIn, String destIn, List<CollectionUtil.Pair<String, String>> dataIn,
			Context contextIn, TargetHost targetHostIn, String operationIn, Integer versionIn, boolean cacheResultsIn){
    	
    	// With a null query list, the URI carries only a campus pair, and only when a campus is
    	// set. dataIn is sent as multipart parameters with no attachments.
    	initMe(destIn, null,contextIn, targetHostIn, versionIn, cacheResultsIn, dataIn, null, expectedResultClassIn, handlerIn, operationIn);
    }
    
    private void initMe(String destIn, List<CollectionUtil.Pair<String, String>> paramsQueryString, Context contextIn, TargetHost targetHostIn, Integer versionIn, boolean cacheResultsIn,
			List<CollectionUtil.Pair<String, String>> paramsMultiPart,List<AttachmentBean> attachmentBeansIn, Class<?> expectedResultClassIn, AbstractXMLHandler2 handlerIn, String operationIn) {
    	// Must run first: the base init assigns _params from the query list and sets _extraData to
    	// null. The next line relies on this order to overwrite _params.
    	initMe(destIn, paramsQueryString, null, contextIn, targetHostIn, versionIn, cacheResultsIn);
    	_params = paramsMultiPart;
        _attachmentBeans = attachmentBeansIn;
        _expectedResultClass = expectedResultClassIn;
        _handler = handlerIn;
        _operation = operationIn;
	}

	public List<AttachmentBean> getAttachmentBeans() {
		return _attachmentBeans;
	}

	public List<CollectionUtil.Pair<String, AttachmentBean>> getAttachmentBeanPairs(){
		return _attachmentBeanPairs;
	}

	/**
	 * Uses the same "RequestCallSpec{" label as the base class and adds the attachment fields.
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
				", _attachmentBeans=" + _attachmentBeans +
				", _params=" + _params +
				", _extraData=" + _extraData +
				", _attachmentBeanPairs=" + _attachmentBeanPairs +
				'}';
	}
}
