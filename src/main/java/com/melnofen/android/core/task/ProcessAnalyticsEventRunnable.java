/*
 * Queues one analytics event in the local database and uploads the whole queue once it grows past
 * a threshold. run locks on the class so that inserts, counts, uploads and deletes from different
 * runnables never interleave. Events are deleted only after the server replies with text starting
 * with SUCCESS; otherwise they stay queued and are sent again in the next upload.
 */
package com.melnofen.android.core.task;

import android.content.Context;

import com.melnofen.android.core.database.AnalyticsDao;
import com.melnofen.android.core.util.AbstractBbApplication;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.InputStreamUtil;
import com.melnofen.android.core.util.TargetHost;
import com.melnofen.shared.Logr;
import com.melnofen.shared.analytics.AnalyticsEvent;
import com.melnofen.shared.analytics.AnalyticsUtil;
import com.melnofen.shared.util.StringUtil;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

public class ProcessAnalyticsEventRunnable implements Runnable {

    /**
     * An upload starts only when the stored count exceeds this, so the sixth queued event triggers
     * the first call.
     */
    public static final int EVENT_THRESHOLD = 5;

    private AnalyticsEvent _event;

    public ProcessAnalyticsEventRunnable(AnalyticsEvent event) {
        _event = event;
    }

    public void run() {
        try{
            // The lock is the class object, shared by every instance, whereas the synchronized
            // method alone locks only this instance.
            synchronized (ProcessAnalyticsEventRunnable.class) { doProcess(); }
        }
        catch (Exception e) {
            // Failures are only logged, and events already stored stay in the database.
            Logr.error("PAET: Unable to process analytics event[s]", e);
        }

    }

    private synchronized void doProcess() throws Exception {
        Context ctx = AbstractBbApplication.getBbApplicationContext();
        AnalyticsDao dao = AnalyticsDao.getAnalyticsDao(ctx);
        Logr.debug("PAET: Adding event to the db <" + _event.getKey() + ">");
        dao.insertEvent(_event);
        int eventCount =  dao.loadNumEvents();
        if (eventCount > EVENT_THRESHOLD) {
            // Every stored event is loaded and sent, not just the new one, and this same list is
            // deleted on success.
            List<AnalyticsEvent> events = dao.loadEvents();
            Logr.debug("PAET: Got enough events in the queue (" + eventCount + ") that we can kick off a call");
            String payload = AnalyticsUtil.eventsToString(new Vector(events));
            Logr.debug("PAET: Got payload for events:" + payload);
            List<CollectionUtil.Pair<String, String>> params = CollectionUtil.newArrayList(
            CollectionUtil.pair("data", payload));
            // The payload is sent as one form parameter named data to the analytics host, with an
            // empty path and version 1.
            InputStream is = DataCallUtil.sendDataPOSTRequest(ctx, "", params, TargetHost.ANALYTICS, 1);
            String resp = InputStreamUtil.getFromInputStream(is).trim();
            Logr.error("PAET: Got response <" + resp + ">");
            // Deletion requires a SUCCESS prefix, so an empty or different reply leaves the batch
            // to be resent later.
            if (StringUtil.isNotEmpty(resp) && resp.startsWith("SUCCESS")) {
                dao.deleteEvents(events);
            }
        }


    }

    private static void debugPayload(List<AnalyticsEvent> events) {
        StringBuffer sb = new StringBuffer();
        for (AnalyticsEvent event2 : events) {
            sb.append("\nPAET Got event with key <" + event2.getKey() + "> and type <" + event2.getEventType() + "> with meta: ");
            AnalyticsUtil.metaDataToString(event2.getMetadata(), sb);
        }
        Logr.debug(sb.toString());
    }
}
