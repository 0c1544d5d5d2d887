package com.dravavel.apphypnotist.apprecommend;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Xml;

import com.dravavel.apphypnotist.ShutFinishAd.DownloadService;
import com.dravavel.apphypnotist.accessibilityservice.AccessibilityUtils;
import com.dravavel.apphypnotist.apprecommend.model.RecommendItem;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.DeviceUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.MobileDataSwitcher;
import com.dravavel.apphypnotist.common.util.NotificationUtil;
import com.dravavel.apphypnotist.common.util.PackageUtil;
import com.dravavel.apphypnotist.common.util.RomDetector;
import com.dravavel.apphypnotist.common.util.RootDetector;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.dravavel.apphypnotist.common.util.ServerUrl;
import com.dravavel.apphypnotist.common.util.TextViewUtil;
import com.dravavel.apphypnotist.database.RealmHelper;
import com.dravavel.apphypnotist.main.notification.NotificationTimer;
import com.dravavel.apphypnotist.pocketshut.PocketShutManager2;
import com.loopj.android.http.SyncHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class AppRecomService extends Service {
    
    static final String TAG = AppRecomService.class.getSimpleName();
    Context context;    
    private PackageChangeReceiver receiver;
    private Timer timer;
    private Handler handler;
    private ScheduledExecutorService executor;
    
	public AppRecomService() {
		executor = Executors.newScheduledThreadPool(3);
	}

	public static void startRecomService(Context context) {		
		Intent intent = new Intent(context, AppRecomService.class);
		context.startService(intent);
	}
	
    public class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {            
            // add
            if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
            {                
                String packageName = intent.getDataString();
                if(RecentVisitAppManager.isRecent(getApplicationContext(), packageName))
                {
                	
                    ReportUtil.reportValue("ar_key_gp_installed", packageName);
                    String gpUrl = GameAdHelper.getInstance(AppRecomService.this.context).getGpUrl();
                    if(gpUrl != null && packageName.contains(gpUrl)) {
                        String adsReportValue = GameAdHelper.getInstance(AppRecomService.this.context).getReportValue();
                        if(adsReportValue != null) {
                            ReportUtil.reportValue("ads_install", adsReportValue);
                            LogHelper.logInfo("bbb", "ADS_INSTALL:" + adsReportValue);
                        }
                    }
                }
                LogHelper.logInfo("pkg_monitor","installed:" + packageName);
            }
            
            //remove
            if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
            {
                String packageName = intent.getDataString();
                LogHelper.logInfo("pkg_monitor","uninstalled:" + packageName);
                
            }
        }
    }
	
    @Override
    public void onCreate() {
        LogHelper.logInfo(TAG,"onCreate Enter");
        super.onCreate();
        //register package receiver
        handler = new Handler();
        
        if(receiver == null)
        {
            context = this;
            receiver = new PackageChangeReceiver();            
            // IntentFilter用于接口过滤的作用  
            IntentFilter localIntentFilter = new IntentFilter();  
            localIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            localIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            localIntentFilter.addDataScheme("package");
            registerReceiver(receiver, localIntentFilter);             
        }
        
        if(timer == null)
        {
            timer = new Timer();
        }
        timer.scheduleAtFixedRate(new ArStatisticsTask(), 10 * 2000, 12 * 60 * 60 * 1000);        
        timer.scheduleAtFixedRate(new RootRomCheckTask(), 20 * 60 * 1000, 24 * 60 * 60 * 1000);
        
        if(executor != null && !executor.isShutdown())
        {
            executor.scheduleAtFixedRate(new AddonsHeartTask(), 10000, 3 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);
            executor.scheduleAtFixedRate(new AccessibilityStatTask(), 30 * 1000, 24 * 3600 * 1000, TimeUnit.MILLISECONDS);
            
            executor.schedule(new AdPullTask(), 1000, TimeUnit.MILLISECONDS);
            
            executor.scheduleAtFixedRate(new AdShoppingPullTask(), 20 * 60 * 1000, 60 * 60 * 1000,
                    TimeUnit.MILLISECONDS);
            executor.scheduleAtFixedRate(new ReportAppListTask(), 20 * 1000, 24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);
            
            executor.scheduleAtFixedRate(new CryMagicBallTask(), 60 * 60 * 1000, 12 * 60 * 60 * 1000, TimeUnit.MILLISECONDS);
            
            executor.scheduleAtFixedRate(new NotificationTimer(context), 5 * 60 * 1000, 24 * 60 * 60 * 1000,
                    TimeUnit.MILLISECONDS);
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.logInfo(TAG,"onStartCommand Enter");
        super.onStartCommand(intent, flags, startId);
        
        if(intent!=null){
        	LogHelper.logInfo(TAG, "onStartCommand intent = " + intent);
        	Bundle extras = intent.getExtras();
        	if(extras!=null){
        		LogHelper.logInfo(TAG, "onStartCommand intent extra = " + TextViewUtil.bundleToString(extras));
        		String startMode = extras.getString("from");
        		if("keepalive".equals(startMode)){
        			LogHelper.logInfo(TAG, "onStartCommand report pull-up");
        			ReportUtil.reportKey("keepalive_pull_up");
        		}
        	}
        }
        return START_STICKY;
    }
    
    @Override
    public void onDestroy() {
        if(executor != null && !executor.isShutdown()){
            executor.shutdown();
        }
        
        if(timer!=null)
        {
            timer.cancel();
            timer = null;
        }
        
        if(receiver!=null)
        {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    class ArStatisticsTask extends TimerTask {
        final AppRecomService service = AppRecomService.this;

        @Override
        public void run() {
            LogHelper.logInfo(TAG, "ARpullStatisicsDataTask TimerTask running");
            try{
                SyncHttpClient client = new SyncHttpClient();
                client.get(ServerUrl.of("http://203.0.113.10:8080/apps/collections/collections_statistics"),
                        new CollectionCountHandler(this));
            }catch(Exception e)
            {
                RuntimeException re = new RuntimeException("Asynchtttp exception", e);                
                com.tencent.feedback.eup.CrashReport.handleCatchException(new Thread(), re, null, null);
            }catch (OutOfMemoryError e) {
            	com.tencent.feedback.eup.CrashReport.handleCatchException(Thread.currentThread(), e, null, null);
			}
        }
    }
    
    class RootRomCheckTask extends TimerTask {
        @Override
        public void run(){
            try{
                LogHelper.logInfo(TAG, "DeviceRootAndRomStatusCheckTask TimerTask running");
                RootDetector.checkRoot(context);
                RomDetector.refreshRom(context);
                
                if(!AppSettings.getBoolean(context, "once_report_rom_root", false)){
                	ReportUtil.reportValue("be_root", RootDetector.isRooted(context)?"true":"false");
                	ReportUtil.reportValue("rom_name", RomDetector.detectRom(context));
                	AppSettings.putBoolean(context, "once_report_rom_root", true);
                }
            }catch(Exception e){
                LogHelper.logInfo(TAG, "DeviceRootAndRomStatusCheckTask run failed");
            }
        }
    }
    
    ARCollectionsActivity.CollectionInfo parseFirstCollection() {
        int eventType;
        int iTotalCollectionsCount = 0;
        
        ARCollectionsActivity.CollectionInfo col = new ARCollectionsActivity.CollectionInfo();
        String localXMLCollectionsListContent = LocalCollectionReader.readContent(context, "CollectionsList.xml");
        XmlPullParser pullParser = Xml.newPullParser();
        ByteArrayInputStream bais = new ByteArrayInputStream(localXMLCollectionsListContent.getBytes());
        try {
            pullParser.setInput(bais, "UTF-8");
            eventType = pullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (iTotalCollectionsCount == 0 && pullParser.getName().equals("Description")) {
                            col.setDescription(pullParser.nextText());
                        }
                        if (iTotalCollectionsCount == 0 && pullParser.getName().equals("BGUrl")) {
                            col.setBgUrl(pullParser.nextText());
                        }
                        if (iTotalCollectionsCount == 0 && pullParser.getName().equals("URL")) {                        
                            col.setUrl(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // a collection is counted when its end tag is reached
                        if (pullParser.getName().equals("Collection")) {
                            iTotalCollectionsCount++;
                        }
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogHelper.logInfo(TAG, "getFirstColFromXML iTotalCollectionsCount = " + iTotalCollectionsCount);
        AppSettings.putInt(context, "ARLocalCollectionsCount", iTotalCollectionsCount);
        
        if(iTotalCollectionsCount!=0)
        	return col;
        else
        	return null;
    }
    
    class AdPullTask extends TimerTask {
        final AppRecomService service = AppRecomService.this;

        @Override
        public void run() {
            LogHelper.logInfo(TAG, "AdPullTask TimerTask running");
            if(PocketShutManager2.isPaid(context)){
                LogHelper.logInfo(TAG, "AdPullTask paid");
            }else{
                RealmHelper rHelper = new RealmHelper(context, "game_ad_ream");
                io.realm.Realm realm = rHelper.getRealm();
                int size = realm.where(RecommendItem.class).findAll().size();
                
                realm.close();
                LogHelper.logInfo(TAG, "games size:" + size);
                
                if(size >= 5) {
                    LogHelper.logInfo(TAG, "AdPullTask not send request for game repertory full");
                    executor.schedule(this, 4 * 3600 * 1000,TimeUnit.MILLISECONDS);
                }else{
                    LogHelper.logInfo(TAG, "AdPullTask send request for game repertory not full");
                    if(!MobileDataSwitcher.isWifiConnected(context)) {
                        LogHelper.logInfo(TAG, "AdPullTask not send request for WIFI not connected");
                        executor.schedule(this, 60 * 60 * 1000,TimeUnit.MILLISECONDS);
                    }else{
                        executor.schedule(this, 4 * 3600 * 1000,TimeUnit.MILLISECONDS);
                        
                        GameAdHelper.getInstance(context).deleteExpiredGameAds();
                        String gamePkgUrl = GameAdHelper.getInstance(context).popDownloadFailUrl();
                        if(gamePkgUrl != null) {
                            requestGamePackage(gamePkgUrl);
                        }else {
                            JSONObject jo = new JSONObject();
                            
                            try {
                                int versionCode = 0;
                                
                                try {
                                    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);                        
                                    versionCode = info.versionCode;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                
                                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
                                Date date = calendar.getTime();
                                SimpleDateFormat simpledateformat = new SimpleDateFormat("Z");
                                String zone = simpledateformat.format(date);
                                
                                jo.put("guid", DeviceUtil.getGuid());
                                jo.put("screenwidth", ScreenUtil.getScreenWidth(context));
                                jo.put("screenheight", ScreenUtil.getScreenHeight(context));
                                jo.put("language", Locale.getDefault().getLanguage());
                                jo.put("country", Locale.getDefault().getCountry());
                                jo.put("timeZone", "GMT" + zone);
                                jo.put("mcc", getResources().getConfiguration().mcc);
                                jo.put("mnc", getResources().getConfiguration().mnc);
                                jo.put("versionCode", versionCode);
                                
                                LogHelper.logInfo(TAG, "AdPullTask json request=" + jo.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                            
                            StringEntity entity = null;
                            try {
                                entity = new StringEntity(jo.toString());
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                                return;
                            }
                            
                            SyncHttpClient client = new SyncHttpClient();
                            client.setMaxRetriesAndTimeout(3, 10000);
                            client.post(context, ServerUrl.of("https://203.0.113.20:10134/fetch/fetch_game_pkg_list.do?a=b"), entity, "application/string", new AdPullHandler(this));
                        }
                    }
                }
            }
        }
        
        final void parseGameList(String json) {
            JSONObject body = null;
            JSONArray jAry = null;
            JSONObject packageItem = null;
            String gamePkgUrl = null;
            
            try {
                body = new JSONObject(json);
                jAry = body.getJSONObject("pkglist").getJSONArray("list");
                if(jAry.length() > 0) {
                    ReportUtil.reportKey("ads_get_url_succeed");
                }
                
                for(int i = 0; i < jAry.length ( ); i ++) {
                    packageItem = jAry.optJSONObject(i);
                    gamePkgUrl = packageItem.getString("pkgurl");
                    GameAdHelper.getInstance(context).saveDownloadFailUrl(gamePkgUrl);
                    requestGamePackage(gamePkgUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        void requestGamePackage(String gamePkgUrl) {
            SyncHttpClient client = new SyncHttpClient();
            client.setMaxRetriesAndTimeout(3, 10000);
           client.get(gamePkgUrl, new AdDownloadHandler(this, gamePkgUrl));        
        }
    }
	
	
	class AddonsHeartTask implements Runnable{
		@Override
		public void run() {			
			LogHelper.logInfo(TAG, "AddonsRunningHeartStatisicsTask TimerTask running");
			ReportUtil.reportKey("AddonsRunningHeart");
			NotificationUtil.showShutNeededNotification(getApplicationContext());
		}
	}
	
	class AccessibilityStatTask implements Runnable {

		@Override
		public void run() {
			StringBuilder collectAccessibilityService = new StringBuilder();
			Set<String> AccessibilityServices =AccessibilityUtils.getInstalledAccessibilityServiceIds(getApplicationContext());
			if(AccessibilityServices!=null){
				for(String as:AccessibilityServices){
					collectAccessibilityService.append(as);
					collectAccessibilityService.append(";");
				}
			}
			
			if(collectAccessibilityService.length()>0){
				ReportUtil.reportValue("AccessibilityServiceInstalled", collectAccessibilityService.toString());
			}
			
			StringBuilder collectEnabledAccessibilityService = new StringBuilder();
			Set<String> enabledAccessibilityServices =AccessibilityUtils.getEnabledAccessibilityServiceIds(getApplicationContext());
			if(enabledAccessibilityServices!=null){
				for(String as:enabledAccessibilityServices){
					collectEnabledAccessibilityService.append(as);
					collectEnabledAccessibilityService.append(";");
				}
			}
			
			if(collectEnabledAccessibilityService.length()>0){
				ReportUtil.reportValue("AccessibilityServiceEnabled", collectEnabledAccessibilityService.toString());
			}
		}									
	}
	
	private class ReportAppListTask implements Runnable {

        @Override
        public void run() {
            DownloadService.startDownload(getApplicationContext());
            
            long lastReportTime = AppSettings.getLong(context, "last_report_applist_time", 0);
            long currentTime = System.currentTimeMillis();
            if(lastReportTime == 0 || currentTime - lastReportTime >= 7 * 24 * 60 * 60 * 1000)
            {
                ReportUtil.reportAllInstalledApps(context);
                AppSettings.putLong(context, "last_report_applist_time", System.currentTimeMillis());
            }            
        }
        
    }
	
    class AdShoppingPullTask implements Runnable {
        final AppRecomService service = AppRecomService.this;

        @Override
        public void run() {
            LogHelper.logInfo(TAG, "AdShoppingPullTask TimerTask running");
            
            if(NotificationUtil.showIndiaQuestionnaireNotification(getApplicationContext()))
                    return;
            
            if(PackageUtil.isPackageInstalled(AppRecomService.this, "com.yirgalab.worth")) {
                LogHelper.logInfo(TAG, "AdShoppingPullTask worth installed");
                return;
            }
            
            JSONObject jo = new JSONObject();
            
            try {
                int versionCode = 0;
                
                try {
                    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);                        
                    versionCode = info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                
                jo.put("guid", DeviceUtil.getGuid());
                jo.put("versionCode", versionCode);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            
            StringEntity entity = null;
            try {
                entity = new StringEntity(jo.toString());
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return;
            }
            SyncHttpClient client = new SyncHttpClient();
            client.post(context, ServerUrl.of("http://203.0.113.20:10134/fetch_promotion_list.do"), entity, "application/string", new AdShoppingHandler(this));    
        }
    }
    
    class CryMagicBallTask implements Runnable {
        final AppRecomService service = AppRecomService.this;
    	
        private CryMagicBallTask() {
        }

        private void showCryMagicBall() {
        	handler.post(new CryWindowTask(this));
        }

        @Override
        public void run() {
        	LogHelper.logInfo(TAG,"CryMagicBallTask runnig");
        	if(AppSettings.getBoolean(getApplicationContext(), "ServiceOpenSucc", false)&&!AccessibilityUtils.isAccessibilityServiceEnabled(getApplicationContext())){
        		LogHelper.logInfo(TAG,"CryMagicBallTask createWindowSmallBallCry");
        		showCryMagicBall();
        		ReportUtil.reportKey("GUIDE_CRY_MAGICBALL_SHOW2");
        	} else if(AccessibilityUtils.isAccessibilityServiceEnabled(getApplicationContext())){
        		AppSettings.putBoolean(getApplicationContext(), "ServiceOpenSucc", true);
        	}
        }
    }    
    
    void fetchCollectionsList(int bCheckIfUpdated) {
        HttpURLConnection conn = null;
        try {            
            String language = Locale.getDefault().getLanguage();
            URL url;
            if (language.startsWith("pt")) {
                 url = new URL(ServerUrl.of("https://203.0.113.10:8080/apps/collections/collectionsList-pt.xml"));
            }
            else {
            	url = new URL(ServerUrl.of("https://203.0.113.10:8080/apps/collections/collectionsList.xml"));
            }
            
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                LogHelper.logInfo(TAG, "connection success");
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                StringBuilder data = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    data.append(line + "\n");
                }
                reader.close();
                
                // save collections list.xml to local
                LocalCollectionReader.saveContent(context,data.toString(), "CollectionsList.xml");               
                
                ARCollectionsActivity.CollectionInfo col = parseFirstCollection();
                if(col == null)
                	return;
                LogHelper.logInfo(TAG, "col.description is : " + col.getDescription());
                AppSettings.putBoolean(context, "ARNewCollectionCameAppCafe", true);
                if (bCheckIfUpdated != 0) {
                    notifyCollectionsUpdated();
                    AppSettings.putString(context, "ARNewCollectionCameDescription", col.getDescription());
                    AppSettings.putString(context, "ARNewCollectionCameURL", col.getUrl());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
    
	private void notifyCollectionsUpdated() {
		handler.post(new ShowSmallBallTask(this));
	}
}
