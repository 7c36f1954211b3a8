/*
 * Hosts one WebFragment that shows either a URL or a content item, and lets the user favorite the
 * page or open it in an outside browser. The static builders pack launch data into Intent extras;
 * initialize reads them back, sets the action bar title and, on first creation, hands them to a
 * new fragment as arguments. setLoadingProgress keeps pageLoaded current and invalidates the
 * options menu when it changes, so createOptionsMenu enables the favorite item, and rebuilds the
 * intent it saves, only while a page is fully loaded. Back presses walk the WebView's history
 * before leaving the activity.
 */
package com.melnofen.android.learn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.R;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.ProgressBarUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.learn.activity_helper.ActivityBase;
import com.melnofen.android.learn.database.FavoritesDatabase;
import com.melnofen.android.learn.fragment.WebFragment;
import com.melnofen.android.learn.util.FavoritesUtil;

public class WebFragmentActivity extends ActivityBase implements ContentActivity{
    /**
     * Looked up by its class-name tag after a re-creation, otherwise created in initialize, so it
     * is set once initialize has run.
     */
    private WebFragment webFragment;
    /**
     * Rebuilt on each menu creation while pageLoaded is true; the favorite toggle uses whatever
     * value it last held, which is null until a loaded page has been seen.
     */
    private Intent favoriteIntent;
    private String courseBbid;
    private FavoritesDatabase favoritesDb;
    /**
     * Read from the launch extras, shown once as a toast, then cleared, so favorite intents later
     * built through buildUrlIntent carry false.
     */
    private boolean itemUnavailable;
    /**
     * Protected so a subclass can choose a different menu resource for createOptionsMenu.
     */
    protected int menuResId = R.menu.web_view;
    /**
     * True from the moment progress reaches 100 until it drops below 100 again; gates the favorite
     * menu item.
     */
    private boolean pageLoaded = false;

    /**
     * The title goes in twice: as the action bar title and as the name a favorite is saved under;
     * itemUnavailable triggers a one-time toast in initialize.
     */
    public static Intent buildUrlIntent(Context context, String url, String title, String courseBbid, boolean itemUnavailable) {
        Intent intent = new Intent(context, WebFragmentActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("content_title", title);
        intent.putExtra("map_item_name", title);
        intent.putExtra("course_bbid", courseBbid);
        intent.putExtra("is_item_unavailable", itemUnavailable);
        return intent;
    }

    /**
     * Identifies the page by content id and tool name instead of a URL; no unavailable flag is
     * set, so initialize reads false.
     */
    public static Intent buildContentIntent(Context context, String title, String contentId, String courseBbid, String toolType) {
        Intent intent = new Intent(context, WebFragmentActivity.class);
        intent.putExtra("content_id", contentId);
        intent.putExtra("content_title", title);
        intent.putExtra("course_bbid", courseBbid);
        intent.putExtra("tool_name", toolType);
        return intent;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        Intent themeIntent = getIntent();

        String title = themeIntent.getStringExtra("content_title");
        String urlToLaunch = themeIntent.getStringExtra("url");
        String courseId = themeIntent.getStringExtra("content_id");
        String toolType = themeIntent.getStringExtra("tool_name");
        courseBbid = themeIntent.getStringExtra("course_bbid");
        itemUnavailable = themeIntent.getBooleanExtra("is_item_unavailable", false);

        getSupportActionBar().setTitle(title);

        // A fragment already attached under this tag survives re-creation, so it is looked up
        // before a new one is made.
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(WebFragment.class.getName());
        if (webFragment == null) {
            webFragment = new WebFragment();
        }
        // Arguments and the replace transaction happen only on first creation; after a restore the
        // fragment manager brings back the attached fragment with its saved arguments.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("url", urlToLaunch);
            args.putString("content_id", courseId);
            args.putString("tool_name", toolType);
            args.putString("course_bbid", courseBbid);
            webFragment.setArguments(args);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_fragment, webFragment, WebFragment.class.getName());
            fragmentTransaction.commit();
        }

        favoritesDb = FavoritesDatabase.getInstance();

        if (itemUnavailable) {
            Toast.makeText(this, R.string.unavailable_item, Toast.LENGTH_LONG).show();
            itemUnavailable = false;
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // Default is to only allow dragging from the menu (left side) of the app
        j();
        getMenuDrawer().setTouchModeAbove(0);
    }

    protected void showProgressBar() {
        ProgressBarUtil.show(this);
    }

    protected void hideProgressBar() {
        ProgressBarUtil.hide(this);
    }

    /**
     * Value 0..100
     *
     * @param progress
     */
    @SuppressLint("NewApi")
    public void setLoadingProgress(int progress) {
        // Redraws the menu only on a change of state: 40 after a finished load clears pageLoaded
        // and redraws, a following 60 only shows the progress bar, and 100 sets pageLoaded and
        // redraws once; repeated 100s redraw nothing.
        boolean invalidateOptionsMenu = false;
        if (progress < 100) {
            if (pageLoaded == true) {
                invalidateOptionsMenu = true;      // only update the option list if we was fully initialized
                pageLoaded = false;
            }
            showProgressBar();
        } else {
            if (pageLoaded == false) {
                invalidateOptionsMenu = true;
            }
            pageLoaded = true;
            hideProgressBar();
        }

        if (invalidateOptionsMenu) {
            // invalidateOptionsMenu exists on the platform Activity from API 11; older devices use
            // the support library's version.
            if (Build.VERSION.SDK_INT >= 11) {
                invalidateOptionsMenu();
            } else {
                supportInvalidateOptionsMenu();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Goes back inside the WebView only when the previous entry is a real page; otherwise, or
        // if reading the history throws, it falls through to the normal activity back behaviour.
        try {
            WebView wv = webFragment.getWebView();
            if (wv != null && wv.canGoBack()) {

                WebBackForwardList history = wv.copyBackForwardList();
                // At current index 0 this gives -1, which the check below rejects.
                int previousHistoryIndex = history.getCurrentIndex() - 1;

                // check to see if there is history and that we aren't going back to a blank page (probably initial creation page)
                if (previousHistoryIndex > -1 && previousHistoryIndex < history.getSize()) {
                    WebHistoryItem previousItem = history.getItemAtIndex(previousHistoryIndex);
                    String previousUrl = previousItem.getUrl();

                    // A blank previous entry leaves nothing worth returning to in the page, so the
                    // activity is closed instead.
                    if (!"about:blank".equals(previousUrl)) {
                        wv.goBack();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("Unable to navigate back from Web Page", e);
        }
        super.onBackPressed();
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(menuResId, menu);

        // Runs again after each invalidation from setLoadingProgress, so the enabled state and
        // icon of the favorite item follow pageLoaded.
        MenuItem menuFav = menu.findItem(R.id.favorite);
        if (pageLoaded) {
            menuFav.setEnabled(true);
            favoriteIntent = createFavoriteIntent();
            // The match is searched for this course by both the intent and its intent-scheme URI
            // string.
            String favoriteUri = favoriteIntent.toUri(Intent.URI_INTENT_SCHEME);
            setFavoriteState(menuFav, favoritesDb.findFavorite(this, courseBbid, favoriteIntent, favoriteUri) != null);  // favorited if the database has a matching item
        } else {
            menuFav.setEnabled(false);
            setFavoriteState(menuFav, false);   // remove the favorite state since we don't want to favorite just a page that hasn't loaded
        }

        return true;
    }

    /**
     * Handles the favorite and view-in-browser menu items.
     */
    @Override
    public boolean optionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.favorite) {
            String title = getSupportActionBar().getTitle().toString();
            // Uses favoriteIntent from the last menu build; the state returned by the toggle sets
            // the icon and label.
            boolean setFavState = FavoritesUtil.toggleFavorite(WebFragmentActivity.this, favoritesDb, null, null, courseBbid, favoriteIntent, title, "WEB");

            setFavoriteState(item, setFavState);

            return true;
        } else if (id == R.id.viewInBrowser) {
            // A null or empty URL opens nothing, but the item still counts as handled.
            String url = getCurrentUrl();

            if (StringUtil.isNotEmpty(url)) {
                Uri urlToLaunch = Uri.parse(url);
                Intent openBrowser = new Intent(Intent.ACTION_VIEW, urlToLaunch);
                startActivity(openBrowser);
            }

            return true;
        }

        return super.optionsItemSelected(item);
    }

    /**
     * Returns the WebView's current URL, falling back to the content item's URL when that is
     * empty; any exception is logged and leaves whatever was read so far, which may be null.
     */
    private String getCurrentUrl() {
        String url = null;
        try {
            url = webFragment.getWebView().getUrl();
            if (StringUtil.isEmpty(url)) {
                url = webFragment.getContentItem().getUrl();
            }
        } catch (Exception e) {
            Logger.error("Unable to get current Url", e);
        }
        return url;
    }

    /**
     * Shows the action a tap would take: a favorited page offers unfavorite, any other page offers
     * favorite.
     */
    private void setFavoriteState(MenuItem item, boolean isFavorite) {
        String text;
        Drawable image;
        if (isFavorite) {
            text = getString(R.string.unfavorite);
            image = getResources().getDrawable(R.drawable.unfavorite);
        } else {
            text = getString(R.string.favorite);
            image = getResources().getDrawable(R.drawable.favorite);
        }
        // SRC_IN paints each opaque pixel of the icon white while keeping its shape.
        image.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        item.setTitle(text);
        item.setIcon(image);
    }

    /**
     * With no real URL (null or about:blank) the favorite reopens with a copy of the original
     * launch extras; otherwise it gets a URL intent for the page shown now, so a favorite made
     * after in-page navigation saves that page.
     */
    private Intent createFavoriteIntent() {
        String url = getCurrentUrl();
        String title = getSupportActionBar().getTitle().toString();
        Intent intent;
        if ((url == null) || ("about:blank".equals(url))) {
            intent = new Intent(this, WebFragmentActivity.class);
            intent.putExtras(getIntent().getExtras());
        } else {
            intent = WebFragmentActivity.buildUrlIntent(this, url, title, courseBbid, itemUnavailable);
        }
        // Set on both branches; in the URL branch it overwrites the same title buildUrlIntent
        // already stored.
        intent.putExtra("map_item_name", title);
        intent.putExtra("map_item_type", 16);
        // Neither branch sets an action, so this always assigns ACTION_VIEW.
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }

        return intent;
    }
}
