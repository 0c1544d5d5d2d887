/*
 * Shows a swipeable pager of recommended apps, filled from a JSON app list that is read from a
 * local file or requested from a server. onCreate builds the custom action bar and then tries the
 * local file when AdPrefs.canShowAd reports false. If parsing yields at least one entry, the pager
 * is shown at once; otherwise a welcome or loading screen is shown and requestAppList posts a
 * request whose reply goes to AppListResponseHandler. parseAppListJsonString fills appList,
 * AppPagerAdapter reads that same list by reference to build pages, and showAppPager sets up the
 * page dots, arrows and animations. Page views are recycled through a stack in the adapter, and
 * the image loader holder created with the pager is released in onDestroy.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.DeviceUtil;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.ServerUrl;
import com.dravavel.apphypnotist.main.view.AnimationBigCup;
import com.android.volley.toolbox.NetworkImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.yirga.shutapp.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRecomActivity extends Activity
{
    /**
     * Activity reference captured at construction, used as the Context for the local file read in
     * onCreate.
     */
    Context context = this;
    
    // Maximum number of page indicator dots
    int maxDots = 7;
    
    /**
     * Parsed entries in the order they appear in the JSON. parseAppListJsonString appends to this
     * list, and it is handed by reference to AppPagerAdapter, so the pager reads this very list.
     */
    ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
    /**
     * Created only in showAppPager, so it stays null when the pager was never shown; onDestroy
     * checks for that before releasing it.
     */
    private ImageLoaderHolder imageCache;

    /* Customize ActionBar */
    ImageView newBadge;

    /* Display AppView */
    private PagerAdapter pagerAdapter;

    /**
     * These views are looked up in showAppPager and are null until that method runs.
     */
    LinearLayout dotContainer;
    ViewPager viewPager;
    ImageView downloadButton;
    ImageView leftArrow, rightArrow;
    private ImageView loadingView;

    //Animation style
    private AlphaAnimation fadeAnimation;
    private ScaleAnimation scaleInAnimation;
    private ScaleAnimation scaleOutAnimation;
    private TranslateAnimation slideAnimation;
    /**
     * Fade-plus-scale set built in createAnimations; like the other animations, it exists only
     * after showAppPager has run.
     */
    AnimationSet dotAnimationSet;

    /**
     * Set to true by parseAppListJsonString once at least one entry was parsed.
     */
    boolean hasNewApps = false;
    boolean loadFailed = false;

    /** Called when the activity is first created. */
    @Override 
    public void onCreate(Bundle savedInstanceState)
    {
        LogHelper.logInfo("AppRecomActivity", "onCreate Enter");

        // Stays false when the local path is skipped, which sends control to the network branch
        // below.
        boolean localSuccess = false;
        super.onCreate(savedInstanceState);

        // enable the action bar
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        /* Set Content View (the main UI) */
        setContentView(R.layout.activity_ar);

        /* Customize ActionBar */
        setupActionBar();

        // The local file is consulted only when AdPrefs.canShowAd reports false; otherwise the
        // list always comes from the server.
        if(!AdPrefs.canShowAd(getApplicationContext()))
        {
            // Quick response local
            LogHelper.logInfo("AppRecomActivity", "onCreate no new apps, read from local");
            String appListString = LocalCollectionReader.readFile(context, "Applications.json");
            if(appListString != null)
            {
                // True only if the file held at least one complete entry; a malformed file or an
                // empty list falls through to the network request.
                localSuccess = parseAppListJsonString(appListString);
            }
            else
            {
                LogHelper.logInfo("AppRecomActivity", "onCreate read from local failed");
                localSuccess = false;
            }
        }
        
        if(localSuccess)
        {
            LogHelper.logInfo("AppRecomActivity", "onCreate parse local failed");
            /* Customize AppView (ViewPager)*/
            showAppPager();
        }
        else
        {
            // ARFirstClick defaults to true, so the very first visit without local data shows the
            // welcome screen. It is cleared right after, so every later visit that lacks local
            // data shows the loading screen instead.
            if(AppSettings.getBoolean(this, "ARFirstClick", true))
            {
                showWelcome();
            } else {
                showNetError();
            }
            AppSettings.putBoolean(this, "ARFirstClick", false);
            
            // Runs after either screen above is shown; the reply arrives asynchronously at
            // AppListResponseHandler, which receives this activity.
            requestAppList();
        }
        
    }

    @Override
    protected void onResume()
    {
        LogHelper.logInfo("AppRecomActivity", "onResume Enter");

        super.onResume();
        // Update ActionBar View
        if(AppSettings.getBoolean(this, "ARNewCollectionCameAppCafe")){
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy()
    {
        LogHelper.logInfo("AppRecomActivity", "onDestroy Enter");

        // imageCache exists only if showAppPager ran, hence the null check.
        if(imageCache != null)
            imageCache.release();
        
        super.onDestroy();
    }

    /**
     * Expects a root object whose key "pkglist" holds an array "list" of entries, each carrying
     * all nine string keys read below. Returns true only if at least one entry was added. appList
     * is not cleared here, so entries from repeated calls accumulate.
     */
    boolean parseAppListJsonString(String appListString)
    {
        boolean result = false;
        if(appListString != null)
        {
            try
            {
                JSONObject rootObject = new JSONObject(appListString);
                JSONObject pkgListOuter = rootObject.getJSONObject("pkglist");
                JSONArray pkgList = pkgListOuter.getJSONArray("list");
                for (int i = 0; i < pkgList.length(); i++)
                {
                    AppInfo info = new AppInfo();
                    
                    // Each entry has its own try, so an entry missing any key is skipped without
                    // affecting the rest. For example, with three entries where the second lacks
                    // "tags", two AppInfo objects are added and the method returns true. The
                    // partly filled object of the skipped entry is simply dropped.
                    try 
                    {
                        info.setPackageName(pkgList.getJSONObject(i).getString("packagename"));
                        info.setDisplayName(pkgList.getJSONObject(i).getString("displayname"));
                        info.setTags(pkgList.getJSONObject(i).getString("tags"));
                        info.setContributor(pkgList.getJSONObject(i).getString("contributor"));
                        info.setBriefDescription(pkgList.getJSONObject(i).getString("briefdescription"));
                        info.setVerboseDescription(pkgList.getJSONObject(i).getString("verbosedescription"));
                        info.setPackageUrl(pkgList.getJSONObject(i).getString("packageurl"));
                        info.setIconUrl(pkgList.getJSONObject(i).getString("iconurl"));
                        info.setPreviewUrl(pkgList.getJSONObject(i).getString("previewurl"));
                        appList.add(info);
                        result = true;
                    } 
                    catch (JSONException e)
                    {
                        // skip entries with missing fields
                    }
                }
                
                if(result)
                {
                    hasNewApps = true;
                }
            } 
            catch (JSONException e)
            {
                // Reached only when the text is not JSON or the root, "pkglist" or "list" is
                // missing; the loop never ran, so appList is unchanged.
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Posts a JSON body to the URL built by ServerUrl.of, with content type "application/string".
     * The body holds the device GUID, cmd 0, type 0 and the default locale's language code, for
     * example "en". A JSONException leaves out the fields not yet put. If the entity cannot be
     * built, the post is sent with a null entity.
     */
    private void requestAppList()
    {
        JSONObject postObj = new JSONObject();
        StringEntity jsonObject = null;
        try
        {
            postObj.put("guid", DeviceUtil.getGuid());
            postObj.put("cmd", 0);
            postObj.put("type", 0);
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            postObj.put("language", language);
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        
        try
        {
            jsonObject = new StringEntity(postObj.toString());
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
    
        // A new AsyncHttpClient is created per call; post returns at once and the handler is
        // called back later.
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(this, ServerUrl.of("http://203.0.113.10:10134/fetch/fetch_pkg_list.do?a=b"), jsonObject, "application/string", new AppListResponseHandler(this));
    }
    
    /**
     * Hides the loading indicator, fills both slogans from HTML string resources and reveals
     * rlWelcome. It then starts the big cup animation with false; AppRecomWelcomeAnimListener
     * receives the activity, the cup and the welcome layout.
     */
    private void showWelcome()
    {
        setLoadingVisible(false);
        View rlWelcome = findViewById(R.id.rlWelcome);
        AnimationBigCup bigCoffeeView = (AnimationBigCup) findViewById(R.id.CoffeeViewBig);
        
        TextView tvSlogan = (TextView) findViewById(R.id.tvSlogan);
        TextView tvSlogan2 = (TextView) findViewById(R.id.tvSlogan2);
        tvSlogan.setText(Html.fromHtml(getResources().getString(
                R.string.ar_welcome_slogan)));
        tvSlogan2.setText(Html.fromHtml(getResources().getString(
                R.string.ar_welcome_slogan_2)));

        rlWelcome.setVisibility(View.VISIBLE);
        
        bigCoffeeView.setAnimationListener(new AppRecomWelcomeAnimListener( this,
                                                                            bigCoffeeView, 
                                                                            rlWelcome));
        bigCoffeeView.startAnimation(false);
    }
    
    /**
     * Shows rlLoading and starts the small cup animation with true. AppRecomAnimationListener is
     * given the tips text, the cup, the loading layout and the error layout.
     */
    final void showNetError()
    {
        setLoadingVisible(false);
        View rlNetError = findViewById(R.id.rlNetError);
        View rlLoading = findViewById(R.id.rlLoading);

        // The typeface is applied to both groups up front, before either is displayed.
        FontUtil.applyToGroup(FontUtil.getTypeface(), (ViewGroup) rlNetError);
        FontUtil.applyToGroup(FontUtil.getTypeface(), (ViewGroup) rlLoading);

        TextView tvLoadingTips = (TextView) findViewById(R.id.tvLoadingTips);
        AnimationBigCup smallCoffeeView = (AnimationBigCup) findViewById(R.id.CoffeeViewSmall);
        
        rlLoading.setVisibility(View.VISIBLE);
        
        smallCoffeeView.setAnimationListener(new AppRecomAnimationListener( this,
                                                                            tvLoadingTips, 
                                                                            smallCoffeeView, 
                                                                            rlLoading, 
                                                                            rlNetError));
        smallCoffeeView.startAnimation(true);
    }
    
    /**
     * Replaces the default action bar content with custom_actionbar_ar, wires the back and
     * collections areas to their click listeners, and sets newBadge, which onResume later updates.
     * It must run after the FEATURE_ACTION_BAR request and setContentView in onCreate, because
     * getActionBar is used without a null check.
     */
    private void setupActionBar()
    {
        ActionBar actionBar = getActionBar();
        actionBar.show();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_actionbar_ar);

        View actionView = actionBar.getCustomView();
        TextView tvTitle = (TextView) actionView.findViewById(R.id.tv_title);
        LinearLayout llBackContainer = (LinearLayout) actionView.findViewById(R.id.ll_back);
        newBadge = (ImageView)actionView.findViewById(R.id.iv_new);
        if(AppSettings.getBoolean(this, "ARNewCollectionCameAppCafe")){
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(View.INVISIBLE);
        }
        RelativeLayout rlToCollections = (RelativeLayout) actionView.findViewById(R.id.rl_collection);

        /* Customize the Click-ListeneR */
        llBackContainer.setOnClickListener(new AppRecomBackListener(this));
        rlToCollections.setOnClickListener(new CollectionsEntryListener(this));

        FontUtil.applyToViews(FontUtil.getTypeface(), tvTitle);
    }

    /**
     * Records the current time through AdPrefs, builds the dots and arrows, then binds the pager
     * to appList with the slide-in animation and the scale transformer.
     */
    final void showAppPager()
    {
        AdPrefs.setLastViewSuccessTime(getApplicationContext(), System.currentTimeMillis());
        downloadButton = (ImageView) findViewById(R.id.ivDownload);
        leftArrow = (ImageView) findViewById(R.id.ivLeft);
        rightArrow = (ImageView) findViewById(R.id.ivRight);

        dotContainer = (LinearLayout) findViewById(R.id.llContainer);
        
        setLoadingVisible(true);
        // Must come before viewPager.startAnimation below, which would otherwise receive a null
        // animation.
        createAnimations();
        
        /* Setup Dots */
        LinearLayout.LayoutParams containerLayout = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width 0 with weight 1 makes the dots share the container width equally; the same params
        // object is reused for every dot.
        containerLayout.weight = 1;
        containerLayout.leftMargin = 20;
        containerLayout.rightMargin = 20;
        // One dot per app, capped at maxDots: 4 apps give 4 dots, and 10 apps give 7.
        int numDots = appList.size();
        if(numDots > maxDots) {
            numDots = maxDots;
        }
        for (int i = 0; i < numDots; i++)
        {
            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.dotselector);
            dotContainer.addView(dot, i, containerLayout);
            // Only the first dot starts enabled, marking page 0 as current through the dotselector
            // drawable.
            if (i > 0) {
                dot.setEnabled(false);
            }
        }
        /* Setup Arrows */
        leftArrow.setVisibility(View.INVISIBLE);
        // The right arrow appears only when there are more apps than dots, for example 10 apps
        // with 7 dots. The left arrow starts hidden because the pager opens on page 0.
        if (appList.size() > maxDots) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
        }

        /* Setup ViewPager */
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Gap of 50 px between neighbouring pages.
        viewPager.setPageMargin(50);
        // The pager slides in from the right; the DownloadButtonAnimationListener attached in
        // createAnimations is notified of this animation.
        viewPager.startAnimation(slideAnimation);
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        imageCache = new ImageLoaderHolder();
        // The adapter gets appList by reference and the same image holder that onDestroy releases.
        pagerAdapter = new AppPagerAdapter(this, appList, imageCache);
        viewPager.setAdapter(pagerAdapter);

        downloadButton.setOnClickListener(new AppDownloadClickListener(this));

        viewPager.setOnPageChangeListener(new AppRecomPageListener(this));
    }
    
    /**
     * Does nothing while loadingView is null.
     */
    private void setLoadingVisible(boolean isVisible)
    {
        if(loadingView != null)
        {
            if(isVisible)
            {
                loadingView.setVisibility(View.VISIBLE);
            }
            else 
            {
                loadingView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /*
     * Helper function to build Animation
     */

    private void createAnimations()
    {
        // Starts 110% of the view's own width to the right and ends at its resting place, over 500
        // ms.
        slideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1.1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        slideAnimation.setDuration(500);
        slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimation.setAnimationListener(new DownloadButtonAnimationListener(this));

        // Shrinks from full size to nothing around the centre over 150 ms, and keeps the end state
        // because of setFillAfter.
        scaleOutAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleOutAnimation.setDuration(150);
        scaleOutAnimation.setFillAfter(true);

        scaleInAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        fadeAnimation = new AlphaAnimation(0.5f, 1f);

        // With true, the set's interpolator applies to its children, and the set's duration
        // applies to both. The fade from 0.5 to 1 and the scale from 0.5 to 1 therefore run
        // together over 150 ms.
        dotAnimationSet = new AnimationSet(true);
        dotAnimationSet.setDuration(150);
        dotAnimationSet.setFillAfter(true);
        dotAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        dotAnimationSet.addAnimation(fadeAnimation);
        dotAnimationSet.addAnimation(scaleInAnimation);
    }

    /**
     * Holds one entry of the app list as parsed from JSON; every field is a string taken unchanged
     * from the matching key. As an inner class, each instance is tied to the enclosing activity.
     */
    public class AppInfo
    {

        private String packageName;
        private String displayName;
        private String packageUrl;
        private String iconUrl;
        private String previewUrl;
        private String tags;
        
        private String contributor;
        private String briefDescription;
        private String verboseDescription;
        
        public AppInfo()
        {
        }
        
        /**
         * @param packageName the packageName to set
         */
        public void setPackageName(String packageName)
        {
            this.packageName = packageName;
        }
        
        /**
         * @return the packageName
         */
        public String getPackageName()
        {
            return packageName;
        }
        
        /**
         * @param displayName the displayName to set
         */
        public void setDisplayName(String displayName)
        {
            this.displayName = displayName;
        }
        
        /**
         * @return the displayName
         */
        public String getDisplayName()
        {
            return displayName;
        }
        
        /**
         * @param packageUrl the packageUrl to set
         */
        public void setPackageUrl(String packageUrl)
        {
            this.packageUrl = packageUrl;
        }
        
        /**
         * @param iconUrl the iconUrl to set
         */
        public void setIconUrl(String iconUrl)
        {
            this.iconUrl = iconUrl;
        }
        
        /**
         * @return the iconUrl
         */
        public String getIconUrl()
        {
            return iconUrl;
        }
        
        /**
         * @param previewUrl the previewUrl to set
         */
        public void setPreviewUrl(String previewUrl)
        {
            this.previewUrl = previewUrl;
        }

        /**
         * @return the previewUrl
         */
        public String getPreviewUrl()
        {
            return previewUrl;
        }
        
        /**
         * @param tags the tags to set
         */
        public void setTags(String tags)
        {
            this.tags = tags;
        }

        /**
         * @return the tags
         */
        public String getTags()
        {
            return tags;
        }

        /**
         * @param description the briefDescription to set
         */
        public void setBriefDescription(String description)
        {
            this.briefDescription = description;
        }

        /**
         * @return the briefDescription
         */
        public String getBriefDescription()
        {
            return briefDescription;
        }

        /**
         * @param description the verboseDescription to set
         */
        public void setVerboseDescription(String description)
        {
            this.verboseDescription = description;
        }

        /**
         * @return the verboseDescription
         */
        public String getVerboseDescription()
        {
            return verboseDescription;
        }

        /**
         * @param contributor the contributor to set
         */
        public void setContributor(String contributor)
        {
            this.contributor = contributor;
        }

        /**
         * @return the contributor
         */
        public String getContributor()
        {
            return contributor;
        }
    }

    /**
     * Gives pages within one page width of the centre a slight shrink and an inward shift during
     * swipes.
     */
    public class ScalePageTransformer implements ViewPager.PageTransformer
    {

        @Override
        public void transformPage(View view, float position)
        {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // Pages further than one width away are left as they are, keeping whatever scale and
            // translation they last received.
            if (position < -1)
            { // [-Infinite,-1)
                // This page is way off-screen to the left.

            } else if (position <= 1)
            { // [-1,1]
                // Modify the default slide transition to shrink the page as
                // well
                float scaleFactor = Math.max(0.95f, 1 - Math.abs(position));
                // scaleFactor is 1 - |position| with a floor of 0.95, so the shrink stops after 5%
                // of a swipe. Example: position 0.02 on a 600x1000 page gives scale 0.98,
                // verticalMargin 10 and horizontalMargin 6.
                float verticalMargin = pageHeight * (1 - scaleFactor) / 2;
                float horizontalMargin = pageWidth * (1 - scaleFactor) / 2;
                // Pages on the left move right and pages on the right move left. In the example
                // above the position is positive, so translationX is -6 + 5 = -1.
                if (position < 0)
                {
                    view.setTranslationX(horizontalMargin - verticalMargin / 2);
                } else
                {
                    view.setTranslationX(-horizontalMargin + verticalMargin / 2);
                }

                // Scale the page down (between 0.95 and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else
            {
                // This page is way off-screen to the right.

            }
        }
    }

    /**
     * Pager adapter over the shared app list that reuses detached page views instead of inflating
     * a new one for each position.
     */
    private class AppPagerAdapter extends PagerAdapter
    {
        /**
         * Views removed in destroyItem wait here, last in first out, until obtainView pops them
         * for a new position.
         */
        private Stack<View> recycledViews = new Stack<View>(); 
        private Context context;
        private ArrayList<AppInfo> apps;
        private ImageLoaderHolder imageCache;

        public AppPagerAdapter(Context context, ArrayList<AppInfo> apps, ImageLoaderHolder loader)
        {
            this.context = context;
            this.apps = apps;
            this.imageCache = loader;
        }
        
        /**
         * The typeface is applied only to freshly inflated views; popped views already carry it
         * from their first inflation.
         */
        private View obtainView(final Context pContext, final ViewGroup pInflater)
        {
            LayoutInflater inflater = LayoutInflater.from(pContext);
            View view = null;
            
            if (recycledViews.isEmpty()) 
            {
                view = inflater.inflate(R.layout.pagerview_item, pInflater, false);
                FontUtil.applyToGroup(FontUtil.getTypeface(), (ViewGroup) view);
            }
            else
            {
                view = recycledViews.pop();
                LogHelper.logInfo("AppRecomActivity", "Restored recycled view from cache " + view.hashCode());
            }
            return view;
        }

        /**
         * Determines whether a page View is associated with a specific key
         * object as returned by instantiateItem(ViewGroup, int). This method is
         * required for a PagerAdapter to function properly.
         *
         * @param view Page View to check for association with <code>object</code>
         * @param object Object to check for association with <code>view</code>
         * @return true if <code>view</code> is associated with the key object
         *         <code>object</code>
         */
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        /**
         * Return the number of views available. 
         *
         * @return The number of views available.
         */
        @Override
        public int getCount()
        {
            // Reads the shared list live, so it counts every entry in appList at the time of the
            // call.
            return apps.size();
        }

        /**
         * Remove a page for the given position. The adapter is responsible for
         * removing the view from its container, although it only must ensure this
         * is done by the time it returns from finishUpdate(ViewGroup).
         *
         * @param container The containing View from which the page will be removed.
         * @param position The page position to be removed.
         * @param object  The same object that was returned by 
         *                instantiateItem(View, int).
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            /* Detach the page and keep it for reuse. */
            View view = (View) object;
            // Removing the view before pushing it means a recycled view has no parent when
            // instantiateItem adds it again.
            container.removeView(view);
            recycledViews.push(view);
            LogHelper.logInfo("AppRecomActivity", "Stored view in cache " + view.hashCode());
        }

        /**
         * Create the page for the given position. The adapter is responsible for
         * adding the view to the container given here, although it only must ensure
         * this is done by the time it returns from finishUpdate(ViewGroup).
         *
         * @param container The containing View in which the page will be shown.
         * @param position The page position to be instantiated.
         * @return Returns an Object representing the new page. This does not 
         *         need to be a View, but can be some other container of the
         *         page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Every text and image below is rebound, so a recycled view shows nothing from its
            // previous position.
            View view = obtainView(context, container);
            TextView tvDisplayName = (TextView) view.findViewById(R.id.tvDisplayName);
            TextView tvTags = (TextView) view.findViewById(R.id.tvTags);
            TextView tvContributor = (TextView) view.findViewById(R.id.tvContributor);
            TextView tvBriefDescription = (TextView) view.findViewById(R.id.tvBriefDescription);
            TextView tvVerboseDescription = (TextView) view.findViewById(R.id.tvVerboseDescription);
            final NetworkImageView ivPreview = (NetworkImageView)view.findViewById(R.id.ivPreview);
            final NetworkImageView ivIcon = (NetworkImageView)view.findViewById(R.id.ivIcon);
            
            tvDisplayName.setText(apps.get(position).getDisplayName());
            tvTags.setText(apps.get(position).getTags());
            tvContributor.setText(apps.get(position).getContributor());
            tvBriefDescription.setText(apps.get(position).getBriefDescription());
            // Only the verbose description is parsed as HTML; the other texts are shown as plain
            // strings.
            tvVerboseDescription.setText(Html.fromHtml(apps.get(position).getVerboseDescription()));

            // The default image shows while the URL loads, and the same drawable is shown on
            // failure.
            ivPreview.setDefaultImageResId(R.drawable.default_preview);
            ivPreview.setErrorImageResId(R.drawable.default_preview);
            // Both images take their loader from the shared holder, using the application context
            // rather than the activity.
            ivPreview.setImageUrl(apps.get(position).getPreviewUrl(), imageCache.getImageLoader(getApplicationContext()));
            ivIcon.setDefaultImageResId(R.drawable.default_icon);
            ivIcon.setErrorImageResId(R.drawable.default_icon);
            ivIcon.setImageUrl(apps.get(position).getIconUrl(), imageCache.getImageLoader(getApplicationContext()));
            
            // The adapter must add the view itself; the view it returns then serves as the key for
            // isViewFromObject and destroyItem.
            container.addView(view);
            return view;
        }
    }
}
