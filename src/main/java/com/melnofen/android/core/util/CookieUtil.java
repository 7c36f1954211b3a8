package com.melnofen.android.core.util;

import android.content.Context;
import android.webkit.CookieSyncManager;

import com.melnofen.shared.Logr;

import java.util.List;

public class CookieUtil {

    public static CookieSyncManager getCSM(Context context) {
        CookieSyncManager manager = null;

        try{
            // getInstance throws until createInstance has been called once. The first call in a
            // process therefore logs this error and creates the manager.
            manager = CookieSyncManager.getInstance();

        }catch(Exception e){
            Logr.error("CREATING COOKIE SYNC MANAGER INSTANCE FOR CONTEXT <" + context + ">", e);

            // Create the instance for the first time
            manager = CookieSyncManager
                .createInstance(context);
        }

        return manager;
    }

    public static void syncCookies(Context context){
        CookieSyncManager manager = CookieUtil
            .getCSM(context);
        manager.sync();
    }

    /**
     * Get all SuperDomains of the given CookieDomain that have at least two labels, e.g. for
     * "a.b.example" you will get the SuperDomains: "b.example", "a.b.example".
     * @param cookieDomain The domain you want the SuperDomains for.
     * @return The SuperDomains, shortest first.
     */
    public static List<String> buildSuperDomains(String cookieDomain) {
        // The dot is escaped because split takes a regex. A null domain throws.
        String [] parts = cookieDomain.split("\\.");
        List<String> superDomains = CollectionUtil.newArrayList();

        // Example: "a.b.example" splits into 3 labels. d = 2 gives "b.example" and d = 3 gives
        // "a.b.example". A single-label domain gives an empty list.
        for (int d=2; d<parts.length+1; d++) {
            StringBuilder sb = new StringBuilder("");
            for (int e=0; e<d; e++) {
                if (e != 0) {
                    sb.append(".");
                }
                // Picks the last d labels in their original order. A leading dot yields an empty
                // first label, so ".b.example" also gives ".b.example".
                int i = parts.length-d+e;
                sb.append(parts[i]);
            }

            superDomains.add(sb.toString());
        }

        return superDomains;
    }

}
