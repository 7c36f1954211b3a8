/*
 * Shows a paged walkthrough with one purchasable product and runs an in-app billing purchase from
 * setup to completion. doCreate fills the pager and the first product from intent extras,
 * registers for logout and session request results, marks the session's walkthrough as active and
 * starts billing setup. onIabSetupFinished then starts the inventory query at most once. Results
 * for request code 42 are passed to the billing helper, and onIabPurchaseFinished either ends the
 * walkthrough or rebuilds the helper and reports the failure. Back navigation opens the account
 * switcher or a logout confirmation instead of the default back behaviour.
 */
package com.melnofen.android.learn.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.R;
import com.melnofen.android.core.app.AppContext;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.request.Request;
import com.melnofen.android.core.util.DeviceUtil;
import com.melnofen.android.core.util.DialogUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.learn.activity_helper.ServiceActivityBase;
import com.melnofen.android.learn.dialog.ConfirmLogoutDialogActivity;
import com.melnofen.android.learn.dialog.ProgressDialog;
import com.melnofen.android.learn.request.logout.LogoutRequest;
import com.melnofen.android.learn.request.session.SessionRequest;
import com.melnofen.android.learn.util.AccountSwitcher;
import com.melnofen.android.learn.util.AccountUtil;
import com.melnofen.android.learn.util.Analytics;
import com.melnofen.android.learn.util.BackHandler;
import com.melnofen.android.learn.util.HelpUtil;
import com.melnofen.android.learn.util.LogoutUtil;
import com.melnofen.android.learn.util.PendingPurchase;
import com.melnofen.android.learn.util.UserRole;
import com.melnofen.android.learn.util.UserSession;
import com.melnofen.android.learn.util.WalkthroughPagerAdapter;
import com.melnofen.android.learn.util.billing.IabHelper;
import com.melnofen.android.learn.util.billing.IabResult;
import com.melnofen.android.learn.util.billing.OnIabPurchaseFinishedListener;
import com.melnofen.android.learn.util.billing.OnIabSetupFinishedListener;
import com.melnofen.android.learn.util.billing.Purchase;
import com.melnofen.android.learn.widget.RecentActivityWidget;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a Purchase Walkthrough Activity.
 * 
 */
public class PurchaseWalkthroughActivity extends ServiceActivityBase implements OnIabPurchaseFinishedListener, OnIabSetupFinishedListener{
    @Override
    protected void onInitContent(){
        //Do nothing in this activity.
    }

    @Override
    protected void showProgressSpinner(){
        // Starts the animation on this layout's spinner view before the base class handles the
        // spinner.
        ImageView progressSpinnerView = (ImageView)findViewById(R.id.progress_spinner);
        BackHandler.startSpinner(this, progressSpinnerView);
        super.showProgressSpinner();
    }

    /**
     * Session object shared with the rest of the app; in this class its walkthrough flag is set
     * true in doCreate and cleared only in finishWalkthrough.
     */
    private UserSession userSession;

    IabHelper iabHelper;
    ViewPager viewPager;
    private CirclePageIndicator indicator;
    Handler handler;
    /**
     * Filled from the product_ids extra; only the first id is used, as the price button's tag.
     */
    ArrayList productIds;
    /**
     * Keeps the inventory query from running again when billing setup is restarted after a failed
     * purchase.
     */
    private boolean inventoryQueried = false;

    /**
     * Reset on every doStart, so elapsed times sent to analytics count from the latest start, not
     * from creation.
     */
    private long startTime;
    /**
     * While this is null, onIabPurchaseFinished returns early and ignores the result;
     * doActivityResult changes its message before handing a billing result on.
     */
    ProgressDialog loadingDialog;
    /**
     * Shows the logging-out message; it is dismissed when a session or logout request fails.
     */
    private ProgressDialog progressDialog;

    @Override
    public void doCreate(Bundle bundle){
        // Phones are locked to portrait, while tablets keep rotation.
        if(!DeviceUtil.isTablet()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.purchase_walkthrough_layout);
        getSupportActionBar().setTitle(R.string.purchase_title);
        Bundle extras = getIntent().getExtras();
        // The walkthrough_urls and more_info_urls lists are handed to the pager adapter together.
        ArrayList<String> walkthroughUrls = extras.getStringArrayList("walkthrough_urls");
        ArrayList<String> moreInfoUrls = extras.getStringArrayList("more_info_urls");
        WalkthroughPagerAdapter adapter = new WalkthroughPagerAdapter(getSupportFragmentManager(), walkthroughUrls, moreInfoUrls);
        viewPager = (ViewPager)findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setSnap(true);

        // The four product lists are parallel: index 0 of each describes the single product shown,
        // so each list must hold at least one entry.
        productIds = extras.getStringArrayList("product_ids");
        ArrayList<String> productNames = extras.getStringArrayList("product_names");
        ArrayList<String> productSubtitles = extras.getStringArrayList("product_subtitles");
        ArrayList<String> productPrices = extras.getStringArrayList("product_prices");

        View.OnClickListener listener = new PurchaseClickListener(this);

        TextView nameView = (TextView)findViewById(R.id.itemName);
        TextView subtitleView = (TextView)findViewById(R.id.itemDescription);
        Button priceView = (Button)findViewById(R.id.product_price);
        nameView.setText(productNames.get(0));
        String subtitle = productSubtitles.get(0);
        // An empty subtitle hides its view rather than leaving a blank line.
        if(StringUtil.isNotEmpty(subtitle)){
            subtitleView.setText(subtitle);
        }else{
            subtitleView.setVisibility(View.GONE);
        }
        priceView.setText(productPrices.get(0));
        // Stores the product id on the button as its tag, next to the shared click listener set
        // below.
        priceView.setTag(productIds.get(0));
        priceView.setOnClickListener(listener);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.logging_out));

        // Listens for logout and session request results, so failures of these two requests reach
        // handleError below.
        serviceHelper.addListener(this);
        serviceHelper.register(LogoutRequest.class, SessionRequest.class);

        userSession = (UserSession)AppContext.getSessionProvider().getSession();
        // Marks the session as being in the walkthrough until finishWalkthrough clears the flag.
        userSession.setWalkthroughActive(true);

        Logger.debug("IabSetup: Start");
        iabHelper = new IabHelper(this);
        // Setup finishes asynchronously, and its result arrives in onIabSetupFinished.
        iabHelper.startSetup(this);
    }

    @Override
    public void doStart(){
        super.doStart();
        startTime = System.currentTimeMillis();

        // Only the first doStart creates the handler, so a restart does not queue another page
        // advance.
        if(handler == null){
            handler = new Handler();
            PageAdvanceRunnable runnable = new PageAdvanceRunnable(this);

            // Posts the runnable after 8000 ms, and also hands the same runnable to the page
            // change listener.
            handler.postDelayed(runnable, 8000L);
            indicator.setOnPageChangeListener(new WalkthroughPageChangeListener(this, runnable));
        }
    }

    @Override
    public void doDestroy(){
        super.doDestroy();
        // Releases the current billing helper, which may already be a replacement created after a
        // failed purchase.
        if(iabHelper != null){
            iabHelper.dispose();
        }
    }

    @Override
    public boolean doCreateOptionsMenu(Menu menu){
        // Item id 1 is the help action matched in doOptionsItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.help).setIcon(R.drawable.selector_help).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean doOptionsItemSelected(MenuItem item){
        if(item.getItemId() == 1){
            // Opens help with no key; createHelpIntent also logs the help event.
            startActivity(createHelpIntent((String)null));
            return true;
        }else if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }else{
            return super.doOptionsItemSelected(item);
        }
    }
    
    @Override
    public void handleError(Throwable throwable, Class errorClass, Request request){
        // Failures of the two registered requests end the logout locally instead of going to the
        // base error handling.
        if(SessionRequest.class.equals(errorClass) || LogoutRequest.class.equals(errorClass)){
            dismissLoadingDialog();
        }else{
            super.handleError(throwable, errorClass, request);
        }
    }

    private void dismissLoadingDialog(){
        // Completes the logout through LogoutUtil even though the request failed, then hides the
        // logging-out dialog if it is showing.
        LogoutUtil.completeLogout(this, serviceHelper.client, null);
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed(){
        // With several accounts, back opens the switcher; otherwise it asks the user to confirm
        // logout. super is not called in either case.
        if(AccountUtil.hasMultipleAccounts()){
            AccountSwitcher.open(this, true);
        }else{
            long currentTime = System.currentTimeMillis();
            // Example: a start at 10,000 ms and back pressed at 25,000 ms gives 15,000 ms, which
            // Analytics formats for the event attributes.
            long elapsedTime = currentTime - startTime;
            HashMap attributes = new HashMap();
            attributes.put("elapsed time", Analytics.formatElapsedTime(elapsedTime));
            Bundle bundle = new Bundle();
            // The attributes map is wrapped in a Bundle and passed to the confirmation screen
            // under event_attributes, along with the event name.
            bundle.putSerializable("event_attributes", attributes);

            Intent intent = new Intent(this, ConfirmLogoutDialogActivity.class);
            intent.putExtra("title", R.string.walkthrough_logout_title);
            intent.putExtra("message", R.string.walkthrough_logout_message);
            intent.putExtra("event", "walkthrough.logout -- User logged out from the Purchase Walkthrough");
            intent.putExtra("event_attributes", bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestError(Object object){
        // Any request error takes the same path as a failed logout or session request.
        dismissLoadingDialog();
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase){
        if(loadingDialog == null){
            Logger.debug("Gallery: ignoring transaction");
            return;
        }

        // Clears the pending purchase and closes the dialog before branching, so every result
        // handled past the guard leaves neither behind.
        PendingPurchase.set(null);
        loadingDialog.cancel();

        if (result.isSuccess()) {
            long currentTime = System.currentTimeMillis();
            // Counts from the latest doStart, the same way as the back-press timing.
            long duration = currentTime - startTime;
            Map attributes = new HashMap();
            attributes.put("elapsed time", Analytics.formatElapsedTime(duration));
            attributes.put("institutional role", UserRole.getInstitutionalRole());
            attributes.put("purchased product id", purchase.getSku());
            Analytics.logEvent(this, "walkthrough.purchaseItem -- User purchased an item", null, attributes);
            finishWalkthrough();
            return;
        }

        int errorCode = result.getResponse();
        Logger.debug("Gallery: Failed with error " + result);

        // 7: item already owned
        if(errorCode == 7){
            Toast.makeText(this, R.string.purchase_restored, Toast.LENGTH_LONG).show();
            // An item that is already owned is treated as restored and ends the walkthrough the
            // same way as a success.
            finishWalkthrough();
        }else{
            if (iabHelper != null){
                // For any other failure, the helper is disposed and setup runs again;
                // inventoryQueried keeps the new setup from repeating the query.
                iabHelper.dispose();
            }
            iabHelper = new IabHelper(this);
            iabHelper.startSetup(this);

            // 3: billing unavailable; 1 and -1005: cancelled by the user
            if (errorCode == 3){
                DialogUtil.showHelpDialog(this, R.string.billing_unsupported,
                R.string.help,
                R.string.ok,
                createHelpIntent("billing_unavailable"));
            }else if (errorCode == 1 || errorCode == -1005){
                Toast.makeText(this, R.string.purchase_cancelled, Toast.LENGTH_LONG).show();
            }else{
                DialogUtil.showHelpDialog(this, R.string.billing_generic_error, R.string.help, R.string.ok, createHelpIntent("billing_generic_error"));
            }
        }
    }

    /**
     * Clears the walkthrough flag, runs PurchaseFinishRunnable on a new thread, asks the
     * recent-activity widget to refresh and closes this screen without waiting for the thread.
     */
    final void finishWalkthrough(){
        userSession.setWalkthroughActive(false);
        (new Thread(new PurchaseFinishRunnable(this))).start();
        RecentActivityWidget.sendRefresh(this, "ACTION_LOGIN_EVENT_REFRESH");
        finish();
    }

    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data){
        // Results for request code 42 go to the billing helper, after the loading dialog, if one
        // exists, switches to the verifying message.
        if(requestCode == 42){
            if(loadingDialog != null){
                loadingDialog.setMessage(getString(R.string.verifying_purchase));
            }
            iabHelper.handleActivityResult(requestCode, resultCode, data);
        }else{
            super.doActivityResult(requestCode, resultCode, data);
        }
    }

    private Intent createHelpIntent(String helpKey){
        // Every help intent built here logs a help event, including those attached to the error
        // dialogs.
        Analytics.logEvent(this, "walkthrough.help -- User selected \"Help\" from the Purchase Walkthrough", null);
        return HelpUtil.createHelpIntent(this, "purchase_walkthrough", helpKey);
    }

    @Override
    public String getScreenName(){
        return "Purchase Walkthrough";
    }

    @Override
    public void onIabSetupFinished(IabResult result){
        Logger.debug("IabSetup returned result: " + result);
        // A setup failure only shows the offline dialog; this method does not retry.
        if (result.isFailure()){
            DialogUtil.showHelpDialog(this, R.string.billing_offline, R.string.help, R.string.ok, createHelpIntent("billing_service_unavailable"));
        }else{
            if(!inventoryQueried){
                inventoryQueried = true;
                // Only the first successful setup starts the query task.
                new InventoryQueryTask(this).execute((Void[])null);
            }
        }
    }

    @Override
    public void onDataReady(){
    }
}
