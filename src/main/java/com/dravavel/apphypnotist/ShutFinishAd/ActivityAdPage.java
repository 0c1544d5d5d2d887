/*
 * Shows the ad cards on the shut-finish page and closes the page when the user leaves it. onCreate
 * posts an AdPageStarter that calls showAdCards 150 ms later. showAdCards fills the list from
 * AdsManager and starts a pop animation; its ResultAnimationListener reveals the result views and
 * starts the fade from createFadeAnimation. The home-key receiver is registered only between
 * onResume and onPause, and finishOnPause, set by child clicks, makes the next pause finish the
 * page.
 */
package com.dravavel.apphypnotist.ShutFinishAd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.dravavel.apphypnotist.ShutFinishAd.loader.AdsManager;
import com.dravavel.apphypnotist.ShutFinishAd.card2.CardAdapter;
import com.dravavel.apphypnotist.ShutFinishAd.card2.MyListView;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.dravavel.apphypnotist.main.manager.AppSleepManager;
import com.yirga.shutapp.R;

import java.util.ArrayList;

public class ActivityAdPage extends Activity implements
        MyListView.ChildClickListener{

    private MyListView     cardListView;
    private Handler handler;
    /**
     * Set once a child other than the shut info row is clicked, and never reset for the rest of
     * this instance's life.
     */
    private boolean        finishOnPause;
    /**
     * Static, so the null checks in register and unregister see one receiver across instances; it
     * is non-null exactly while a receiver is registered.
     */
    private static HomeKeyReceiver homeKeyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shut_finish_ad_card);
        cardListView = (MyListView) findViewById(R.id.card_listview);
        cardListView.setChildClickedListener(this);
        handler = new Handler();
        finishOnPause = false;
        // Posted to the main thread with a 150 ms delay, so the cards are bound and animated only
        // after onCreate has returned.
        handler.postDelayed( new AdPageStarter( this ), 150 );
    }

    @Override
    protected void onResume(){
        super.onResume();
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Unregistering before the finishOnPause check keeps each registration paired with
        // onResume, whether or not the page then finishes.
        unregisterHomeKeyReceiver(this);
        if( finishOnPause )
            finish();
    }

    @Override
    protected void onDestroy(){

        Log.d("ActivityAdPage", "onDestroy");
        // Sleep is also stopped with FINISHED_EXIT here, not only at the end of the fade, so the
        // page still ends sleep if it closes before the animations finish.
        AppSleepManager.getInstance().stopSleep(AppSleepManager.StopType.FINISHED_EXIT);
        super.onDestroy();
    }

    final void showAdCards()
    {
        final ListView listView = adjustListViewMargin();
        final ArrayList<Card> cards = AdsManager.getInstance().getCards();
        final CardAdapter caAdapter = new CardAdapter( this, cards );
        listView.setAdapter( caAdapter );
        listView.startAnimation( loadPopAnimation() );
        // Sent right after the pop animation starts, so anything listening for this exact action
        // hears of it at the animation's start, not its end.
        final String REFRESH_ACTION = "com.dravavel.apphypnotist.ShutFinishAdPage.datamodel.ActivityAdPage.start_ani";
        sendBroadcast( new Intent( REFRESH_ACTION ) );
    }

    private ListView adjustListViewMargin() {
        ListView listView = (ListView)findViewById( R.id.card_listview );
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)listView.getLayoutParams();
        // Keeps the list above the navigation bar: with a 96 px bar the bottom margin becomes 101
        // px. The cast requires the list's parent to be a RelativeLayout.
        layoutParams.bottomMargin = ScreenUtil.getNavigationBarHeight( getApplicationContext() ) + 5;
        listView.setLayoutParams( layoutParams );
        return listView;
    }


    private AnimationSet loadPopAnimation()
    {
        AnimationSet aniSet = (AnimationSet)(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.listview_pop_aniset));
        aniSet.setAnimationListener( new ResultAnimationListener( this ) );
            return aniSet;
    }

    final AlphaAnimation createFadeAnimation()
    {
        AlphaAnimation fadeAni = new AlphaAnimation(0.0f, 1.0f);
        fadeAni.setDuration(600);
        // fillAfter keeps the view at full opacity after the 600 ms fade, instead of letting it
        // return to its pre-animation state.
        fadeAni.setFillAfter(true);
        fadeAni.setAnimationListener( new FadeAnimationListener( this ) );
        return fadeAni;
    }

    @Override
    public void onChildClicked(View view) {

        // Clicks on the shut info row don't count. Any other child makes the next onPause finish
        // the page, for example after that click opens another screen.
        if( view.getId() != R.id.item_listView_shutinfo )
            finishOnPause = true;
    }

    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String SYSTEM_DIALOG_REASON_KEY = "reason";
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // The page finishes only when system dialogs close with reason homekey; other
                // reasons leave it open.
                if ("homekey".equals(reason)) {
                    finish();
                }
            }
        }
    }

    private void registerHomeKeyReceiver(Context context) {
        Log.i("ActivityAdPage","registerHomeKeyReceiver");
        // The null check prevents a second registration if onResume runs again without an onPause
        // in between.
        if(homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyReceiver();
            final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homeKeyReceiver, homeFilter);
        }
    }

    private void unregisterHomeKeyReceiver(Context context) {
        Log.i("ActivityAdPage","unregisterHomeKeyReceiver");
        if(homeKeyReceiver != null) {
            context.unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }
}
