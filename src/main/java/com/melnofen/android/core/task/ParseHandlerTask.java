/*
 * Runs one data request off the UI thread and routes its parsed result through DataRequestManager.
 * doInBackground takes only the first call spec, stores its expected result class and delegates to
 * doAPICall. doAPICall chooses a GET, a plain POST or an attachment POST from the spec's operation
 * string. Any Throwable becomes a null result with the error stored. onPostExecute then reports a
 * non-null result as complete and a null one as failed for the expected class.
 */
package com.melnofen.android.core.task;

import android.content.Context;
import android.os.AsyncTask;

import com.melnofen.android.core.exception.MobileRuntimeException;
import com.melnofen.android.core.util.AttachmentBean;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.DataRequestManager;
import com.melnofen.android.core.util.TargetHost;
import com.melnofen.shared.Logr;
import com.melnofen.shared.exception.MobileExpectedErrorException;
import com.melnofen.shared.xml.AbstractXMLHandler2;

import java.util.List;

public class ParseHandlerTask extends AsyncTask<RequestCallSpec, Void, Object> {

    /**
     * Set in doInBackground and passed to onRequestFailed on the UI thread.
     */
    protected Throwable _exception = null;
    private Class<?> _expectedResultClass;

    @Override
    protected final Object doInBackground(RequestCallSpec... params) {
        Object result = null;
        try {
            int numCalls = params.length;
            Logr.info("Got numcalls <" + numCalls + ">");

            if (numCalls <= 0)
                throw new MobileRuntimeException("No calls specified");

            /* No need to bother with multiple calls here */
            RequestCallSpec call = params[0];
            // Stored before the call so that a failure inside doAPICall can still be reported
            // against this class.
            _expectedResultClass = call.getExpectedResultClass();
            result = doAPICall(call);
        } catch (Throwable t) {
            // An out-of-memory error also clears the data manager's cache.
            if (t instanceof OutOfMemoryError)
                DataRequestManager.getManager().clearCache();
            _exception = t;
            return null;
        }

        return result;
    }

    /**
     * Executes the API call.
     */
    public static Object doAPICall(RequestCallSpec call) throws MobileExpectedErrorException {
        // When called directly rather than through the task, its exceptions reach the caller
        // instead of being stored.
        Object result = null;
        Context context = call.getContext();
        AbstractXMLHandler2 handler = call.getHandler();
        String targetURI = call.getTargetUri();
        TargetHost targetHost = call.getTargetHost();
        String operation = call.getOperation();
        Integer version = call.getVersion();

        // The operation is matched exactly and case-sensitively; a null operation throws here.
        if (operation.equals("GET")) {
            result = DataCallUtil.sendDataGETRequest(context, handler, targetURI, targetHost, version);
        } else if (operation.equals("POST")) {
            // Support POST request
            if (call instanceof RequestCallSpecPost) {
                // Only a RequestCallSpecPost carries params; any other spec class leaves the
                // result null, which the task reports as a failure.
                RequestCallSpecPost call1 = (RequestCallSpecPost) call;
                result = DataCallUtil.sendDataPOSTRequest(context, handler, targetURI, call1.getParams(), targetHost, version, null);
            }
        } else {
            // POST request with attachment
            if (call instanceof RequestCallSpecPost) {
                // Any operation other than GET or POST is sent as a POST with attachments.
                RequestCallSpecPost call1 = (RequestCallSpecPost) call;
                List<CollectionUtil.Pair<String, AttachmentBean>> nameAndAttachmentBeanPairs = call1.getAttachmentBeanPairs();
                // Named attachment pairs take precedence; when there are none, the spec's plain
                // attachment beans are sent instead.
                if (CollectionUtil.isNotEmpty(nameAndAttachmentBeanPairs)) {
                    result = DataCallUtil.sendDataPOSTRequest(context, handler, targetURI, call1.getParams(), targetHost, version, nameAndAttachmentBeanPairs, new String[0]);
                } else {
                    result = DataCallUtil.sendDataPOSTRequest(context, handler, targetURI, call1.getParams(), targetHost, version, call1.getAttachmentBeans());
                }
            }
        }
        Logr.info("Got result <" + result + ">");
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {

        // Failure is judged by a null result alone, so an exception from onRequestComplete is
        // stored but does not lead to onRequestFailed.
        if (result != null) {
            try {
                DataRequestManager.getManager().onRequestComplete(result);
            } catch (Throwable t) {
                _exception = t;
            }
        }

        boolean failed = result == null;
        if (failed) {
            // The class is null when the failure came before it was read, for example when no call
            // spec was passed, so only a log entry is made.
            if (_expectedResultClass != null) {
                DataRequestManager.getManager().onRequestFailed(_exception, _expectedResultClass);
            } else {
                Logr.error("No expectedResultClass, so no way to notify listeners", _exception);
            }
        }
    }

}
