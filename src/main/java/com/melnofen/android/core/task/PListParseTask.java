/*
 * Parses a plist stream off the UI thread with the given SAX handler, then passes the handler's
 * result object to the activity. Only a PlistHandler or a PlistHandler2 yields a result. Any other
 * handler, like a parse failure, gives null, which shows dialog 1970.
 */
package com.melnofen.android.core.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.PListParseInterface;
import com.melnofen.shared.Logr;
import com.melnofen.shared.xml.central.utils.PlistHandler;
import com.melnofen.shared.xml.central.utils.PlistHandler2;

import java.io.InputStream;

import org.xml.sax.helpers.DefaultHandler;

public class PListParseTask extends AsyncTask<Void, Void, Object> {

    protected Exception _exception;
    private Activity _activity;
    private DefaultHandler _handler;
    private InputStream _stream;


    public PListParseTask(Activity activity, InputStream stream, DefaultHandler handler) {
        _activity = activity;
        _stream = stream;
        _handler = handler;
    }

    @Override
    protected Object doInBackground(Void... params) {

        Object toReturn = null;
        try {
            // The handler collects its output while parsing, and the output is read back from the
            // handler afterwards.
            DataCallUtil.justParse(_handler, _stream);
            if (_handler instanceof PlistHandler)
                toReturn = ((PlistHandler)_handler).getPlistResultObject();
            else if (_handler instanceof PlistHandler2)
                toReturn = ((PlistHandler2)_handler).getResult();

        }
        catch (Exception e) {
            Logr.error("Failed to load app xml", e);
            _exception = e;
        }
        return toReturn;
    }

    @Override
    protected void onPostExecute(Object result) {

        // The activity must implement PListParseInterface; a failed cast or a callback that throws
        // is only logged along with the result.
        try{
            // With no activity, the parsed result is dropped.
            if (_activity != null) {
                if (result == null)
                    _activity.showDialog(1970);
                else {
                    ((PListParseInterface)_activity).onPlistParsed(result);
                }
            }
        }
        catch (Exception e) {
            Logr.error("Unable to populate plist results " + result);
        }



    }
}
