package com.melnofen.android.core.util.tabs;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melnofen.android.core.R;

public class TabsUtil
{
    /**
     * Adds a tab whose indicator is the app's own fake_native_tab layout (an icon over a title,
     * looking like the platform tabs), with the intent's activity as content.
     */
    public static void addNativeLookingTab(Activity activity, TabHost tabHost, String tabId, String title,
                                           int iconId, Intent intent)
    {
        View indicator = LayoutInflater.from(activity).inflate(R.layout.fake_native_tab, tabHost.getTabWidget(), false);

        ImageView icon = (ImageView)indicator.findViewById(R.id.fakeNativeTabImageView);
        icon.setImageResource(iconId);

        TextView text = (TextView)indicator.findViewById(R.id.fakeNativeTabTextView);
        text.setText(title);

        TabHost.TabSpec spec = tabHost.newTabSpec(tabId).setIndicator(indicator).setContent(intent);
        tabHost.addTab(spec);
    }
}
