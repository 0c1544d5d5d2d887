/*
 * Selects one downloaded game advertisement for display and stores its settings in AppSettings so
 * other screens can read them. parseGameXml turns each game element of an unpacked ad bundle into
 * a RecommendItem stored in Realm. selectGameAds later picks the highest-priority stored game
 * whose threshold equals the given app count and whose network condition matches the current
 * connection, keeps a detached copy in curGame, chooses word and tap-word indices, and writes the
 * link, images, animation and report string to settings. The image and animation loaders decode
 * files from the folder named after the game's zip file, and openGamePage sends the user to the
 * game's store page. Separate helpers keep a retry queue of failed download URLs and delete
 * bundles older than one day.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.widget.ImageView;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import com.dravavel.apphypnotist.apprecommend.model.AppGroup;
import com.dravavel.apphypnotist.apprecommend.model.PriorityEntry;
import com.dravavel.apphypnotist.apprecommend.model.RecommendGroup;
import com.dravavel.apphypnotist.apprecommend.model.RecommendItem;
import com.dravavel.apphypnotist.apprecommend.model.RecommendRecord;
import com.dravavel.apphypnotist.apprecommend.model.RecommendState;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.FileNames;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.MobileDataSwitcher;
import com.dravavel.apphypnotist.database.RealmHelper;
import com.dravavel.apphypnotist.database.StringEntity;
import com.dravavel.apphypnotist.main.view.FloatWindowView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;

public class GameAdHelper {
    /**
     * Created lazily and shared by the whole process; getInstance fills it on first use and
     * ignores the context passed on later calls.
     */
    private  static GameAdHelper instance = null;
    private RecommendItem curGame;
    /**
     * Application context, so the long-lived singleton does not keep the caller's activity alive.
     */
    Context context;

    /**
     * Keys under which the selected game's settings are stored in AppSettings; because they are
     * persisted, values written by the last selectGameAds stay readable after curGame is gone.
     */
    private static String showNeededKey = "AdsShowNeeded";
    static String gameIdKey = "AdsShowGameId";
    private static String gpUrlKey = "AdsGpUrl";
    private static String gpUrlReferrerKey = "AdsGpUrlReferrer";
    private static String tapWordKey = "AdsTapWord";
    private static String circleKey = "AdsCircle";
    private static String pic1Key = "AdsPic1";
    private static String pic2Key = "AdsPic2";
    private static String animatePrefixKey = "AdsAnimatePrefix";
    private static String animateNumKey = "AdsAnimateNum";
    private static String animateFormatKey = "AdsAnimateFormat";
    private static String reportIpWordingKey = "AdsReportIPWordingValue";

    /**
     * Returned by getFrameAnimation; loadFrameAnimationAsync starts its task only while this is
     * null.
     */
    AnimationDrawable frameAnimation;
    /**
     * Result of the last selectGameAds; it is also persisted under showNeededKey, which is the
     * value isAdsShowNeeded reads.
     */
    boolean needShowAds = false;
    /**
     * Position of the chosen word group within curGame's word groups; getCurShowWords and the
     * report string both use it.
     */
    public int wordIndex;
    /**
     * Position of the chosen tap word within curGame's tap words; applyCurGameConfig reads it, so
     * it must be chosen first.
     */
    public int tapWordIndex;
    /**
     * Index of the pic1 image last shown by updatePicture; reset to 0 on each selection because
     * the first pic1 is the one stored as AdsPic1.
     */
    int lastPicIndex = 0;
    /**
     * Orders each game's ips during parsing; after sorting, the first ip is the one used by
     * applyCurGameConfig and the report string.
     */
    Comparator<RecommendGroup> ipComparator = new RandomTieComparator(this);

    private GameAdHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * instance.
     */
    public static GameAdHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (GameAdHelper.class) {
                if (instance == null) {
                    instance = new GameAdHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Takes one of two routes. When a referrer link is stored, GameAdLinkTask resolves its
     * redirect off the main thread and opens the result. Otherwise the stored package id goes
     * straight into a market details URI. An ActivityNotFoundException from the direct route shows
     * a toast; failures on the async route are handled inside the task.
     */
    public void openGamePage(Handler handler) {
        try {
            String gpReferrerUrl = getGpReferrerUrl();
            if (gpReferrerUrl != null) {
                new GameAdLinkTask(handler).execute(gpReferrerUrl);
            } else {
                String gpUrl = getGpUrl();
                Uri uri = Uri.parse("market://details?id=" + gpUrl);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pinning the store app's activity means a device without it raises
                // ActivityNotFoundException instead of showing a chooser.
                i.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                context.startActivity(i);
            }
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "Failed to open GooglePlay!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs GameAdRemoveTask on a new plain thread, so the caller does not wait for it.
     */
    private void consumeGameIp(String gameId) {
        new Thread(new GameAdRemoveTask(this, gameId)).start();
    }

    /**
     * Returns true and fills curGame when a stored game qualifies. On Wi-Fi, games whose
     * showNetworkCondition is 1 or 3 qualify; on mobile data, 2 or 3 qualify. With neither
     * connection nothing qualifies and the result is false. Among qualifying games, the highest
     * priority wins.
     */
    public boolean selectGameAds(int adsCount) {
        needShowAds = false;
        RealmHelper realmHelper = new RealmHelper(context, "game_ad_ream");
        Realm realm = realmHelper.getRealm();
        // The threshold match is exact: with adsCount 5, a game whose thresholdAppsCount is 4 or 6
        // is never considered.
        RealmResults<RecommendItem> gameRealmResults = realm.where(RecommendItem.class).equalTo("thresholdAppsCount", adsCount).findAll();
        RealmResults<RecommendItem> curGameResults = null;
        // Wi-Fi is checked first, so when both connections report active, the mobile-data filter
        // is never applied.
        if (MobileDataSwitcher.isWifiConnected(context)) {
            Log.i("GameAdHelper", "wifi activate");
            curGameResults = gameRealmResults.where().equalTo("showNetworkCondition", 1).or().equalTo("showNetworkCondition", 3).findAll().sort("priority", Sort.DESCENDING);
        } else if (MobileDataSwitcher.isMobileDataConnected(context)) {
            Log.i("GameAdHelper", "mobile data activate");
            curGameResults = gameRealmResults.where().equalTo("showNetworkCondition", 2).or().equalTo("showNetworkCondition", 3).findAll().sort("priority", Sort.DESCENDING);
        }
        if (curGameResults != null && curGameResults.size() > 0) {
            needShowAds = true;
            // The id is saved so getCurGame can reload this game after curGame is lost.
            AppSettings.putString(context, gameIdKey, curGameResults.get(0).getId());
            for (int j = 0; j < curGameResults.size(); j++) {
                Log.i("GameAdHelper", "game " + j + " id:" + curGameResults.get(j).getId() + " priority:" + curGameResults.get(j).getPriority());
            }
            // A detached copy is taken because the managed object becomes unusable once realm is
            // closed below.
            curGame = realm.copyFromRealm(curGameResults.get(0));
            String gameId = curGame.getId();
            consumeGameIp(gameId);

            // Both indices must be chosen before applyCurGameConfig, which reads tapWordIndex, and
            // before the report string, which embeds wordIndex.
            chooseWordIndex(adsCount);
            chooseTapWordIndex(adsCount);
            applyCurGameConfig();
            lastPicIndex = 0;

            String reportIpWording;
            // A non-zero network country code wins; otherwise the locale's country is used.
            int mobileCountryCode = context.getResources().getConfiguration().mcc;
            String simCountryIso = Locale.getDefault().getCountry();
            if (mobileCountryCode != 0) {
                simCountryIso = (String.valueOf(mobileCountryCode));
            }
            // For example, game id g1, ip id a, word index 2 and country code 234 give
            // g1+ipa+word2+234; getReportValue later appends the show count.
            reportIpWording = curGame.getId() + "+ip" + getCurGame().getIps().get(0).getIpId()
                    + "+word" + wordIndex + "+" + simCountryIso;
            LogHelper.logInfo("GameAdHelper", "nextGameWording reportIPWordingValue:" + reportIpWording);
            AppSettings.putString(context, reportIpWordingKey, reportIpWording);
        } else {
            // When nothing matches, the previous game's settings stay stored; only the show flag
            // below is updated.
            curGame = null;
        }
        realm.close();
        LogHelper.logInfo("GameAdHelper", "isNeedShowAds bNeedShowAds:" + needShowAds);
        AppSettings.putBoolean(context, showNeededKey, needShowAds);
        return needShowAds;
    }

    /**
     * Picks one word group at random from those collectEqualItems groups with a probe that carries
     * adsCount as its threshold, then records the group's position in the full list. When the game
     * has no word groups, wordIndex keeps its earlier value.
     */
    public void chooseWordIndex(int adsCount) {
        AppGroup showGroup = new AppGroup();
        showGroup.setThresholdAppsCount(adsCount);
        ArrayList<AppGroup> appGroups = collectEqualItems(curGame.getWordGroups(), showGroup);
        if (appGroups.size() > 0) {
            // Takes a random member of the matching run; for a run of three items the pick is
            // index 0, 1 or 2.
            AppGroup appGroup = appGroups.get((Math.abs(new Random().nextInt())) % appGroups.size());
            // indexOf maps the chosen group back to its position in the full list, which is the
            // form wordIndex is stored in.
            wordIndex = curGame.getWordGroups().indexOf(appGroup);
        }
    }

    /**
     * Same selection as chooseWordIndex, applied to the tap words and stored in tapWordIndex.
     */
    public void chooseTapWordIndex(int adsCount) {
        PriorityEntry priorityEntry = new PriorityEntry();
        priorityEntry.setThresholdAppsCount(adsCount);
        ArrayList<PriorityEntry> tapWords = collectEqualItems(curGame.getTapWords(), priorityEntry);
        if (tapWords.size() > 0) {
            PriorityEntry tapWord = tapWords.get((Math.abs(new Random().nextInt())) % tapWords.size());
            tapWordIndex = curGame.getTapWords().indexOf(tapWord);
        }
    }

    /**
     * Returns the run of items that compare equal at target's upper-bound position in the sorted
     * list. If target sorts below every item, the run of equal items at the start of the list is
     * returned instead; an empty list gives an empty result. For example, with items in compareTo
     * order 0, 0, 3, 5, 5: a target equal to 5 gives both 5s, a target between 3 and 5 gives the
     * 3, and a target below 0 gives both 0s.
     */
    private <E extends Comparable<E>> ArrayList<E> collectEqualItems(List<E> list, E target) {
        int insertIndex = findInsertionPoint(list, target);
        ArrayList<E> resultList = new ArrayList<E>();
        int index = insertIndex;
        // Target sorts before every item, so the run at the start of the list is collected walking
        // forwards.
        if (insertIndex == 0) {
            while (index < list.size() && list.get(index).compareTo(list.get(insertIndex)) == 0) {
                resultList.add(list.get(index));
                ++index;
            }
        } else {
            // Otherwise the walk goes backwards from the last item not greater than target, so the
            // result comes out in reverse list order.
            index = insertIndex - 1;
            while (index >= 0 && list.get(index).compareTo(list.get(insertIndex - 1)) == 0) {
                resultList.add(list.get(index));
                --index;
            }
        }
        return resultList;
    }

    /**
     * Binary search for the first index whose item compares greater than target, so equal items
     * are passed over. It returns list.size() when no item is greater, and 0 for an empty list.
     * The list must already be in ascending compareTo order.
     */
    private <E extends Comparable<E>> int findInsertionPoint(List<E> list, E target) {
        int low = 0;
        int high = list.size() - 1;
        while (low <= high) {
            int middleIndex = (low + high) / 2;
            // An equal item moves low past it, which makes this an upper bound rather than a lower
            // bound.
            if (target.compareTo(list.get(middleIndex)) < 0) {
                high = middleIndex - 1;
            } else {
                low = middleIndex + 1;
            }
        }
        // Example: for 0, 0, 3, 5, 5 and a target of 4, mid 2 moves low to 3, then mid 3 moves
        // high to 2, and 3 is returned.
        return low;
    }

    public String getGpUrl() {
        return AppSettings.getString(context, gpUrlKey, null);
    }

    public String getGpReferrerUrl() {
        return AppSettings.getString(context, gpUrlReferrerKey, null);
    }

    /**
     * Returns null until selectGameAds has stored a report string. Otherwise it appends the show
     * count kept by countAdShown, e.g. g1+ipa+word2+234 with 5 shows becomes g1+ipa+word2+234+5.
     */
    public String getReportValue() {
        int adsShowNumber = AppSettings.getInt2(context, "num_show_ads", 0);
        String reportValue;
        if (getReportIpWording() == null) {
            reportValue = null;
        } else {
            reportValue = getReportIpWording() + "+" + adsShowNumber;
            Log.i("GameAdHelper", "getReportValue reportValue:" + reportValue);
        }
        return reportValue;
    }

    /**
     * Treats showMode as a bit set: showMode 3 enables both 1 and 2, while showMode 2 enables 2
     * but not 1. It goes through getCurGame, so it may reload the game from Realm by its stored
     * id.
     */
    public boolean isShowModeEnabled(int value) {
        RecommendItem curGame = getCurGame();
        return curGame != null && (curGame.getShowMode() & value) != 0;
    }

    public String getReportIpWording() {
        return AppSettings.getString(context, reportIpWordingKey, null);
    }

    private void setGpUrl(String gameUrl) {
        AppSettings.putString(context, gpUrlKey, gameUrl);
    }

    private void setGpReferrerUrl(String linkReferrer) {
        AppSettings.putString(context, gpUrlReferrerKey, linkReferrer);
    }

    /**
     * Reads the persisted flag rather than the field, so it reflects the last selection even in a
     * fresh process.
     */
    public boolean isAdsShowNeeded() {
        return AppSettings.getBoolean(context, showNeededKey, false);
    }

    /**
     * Decoded to the size of the view's current drawable; the view must already hold a drawable.
     */
    public Bitmap loadCircleBitmap(ImageView view) {
        return decodeForView(AppSettings.getString(context, circleKey, null), view);
    }

    private void setCircle(String circle) {
        AppSettings.putString(context, circleKey, circle);

    }

    public Bitmap loadPic2Bitmap(ImageView view) {
        return decodeForView(AppSettings.getString(context, pic2Key, null), view);
    }

    private void setPic2(String pic2) {
        AppSettings.putString(context, pic2Key, pic2);

    }

    /**
     * Decoded at full size, because decodeBitmap passes zero sizes and calculateInSampleSize
     * treats those as no sampling.
     */
    public Bitmap loadPic1Bitmap(ImageView view) {
        return decodeBitmap(AppSettings.getString(context, pic1Key, null));
    }

    private void setPic1(String pic1) {
        AppSettings.putString(context, pic1Key, pic1);

    }

    public String getAnimatePrefix() {
        return AppSettings.getString(context, animatePrefixKey, null);
    }

    private void setAnimatePrefix(String animatePrefix) {
        AppSettings.putString(context, animatePrefixKey, animatePrefix);
    }

    public String getAnimateFormat() {
        return AppSettings.getString(context, animateFormatKey, null);
    }

    private void setAnimateFormat(String animateFormat) {
        AppSettings.putString(context, animateFormatKey, animateFormat);
    }

    public int getAnimateNum() {
        return AppSettings.getInt2(context, animateNumKey, 0);
    }

    private void setAnimateNum(int animateNum) {
        AppSettings.putInt(context, animateNumKey, animateNum);
    }

    public String getTapWord() {
        return AppSettings.getString(context, tapWordKey, null);
    }

    public void setTapWord(String tapWord) {
        AppSettings.putString(context, tapWordKey, tapWord);
    }

    /**
     * True exactly when an animation prefix is stored; applyCurGameConfig clears the prefix for
     * games that have none.
     */
    public boolean isFrameAnimateShow() {
        LogHelper.logInfo("GameAdHelper", "isFrameAnimateShow");
        boolean bFrameAnimateShow;
        String animatePrefix = getAnimatePrefix();
        if (animatePrefix == null) {
            bFrameAnimateShow = false;
            LogHelper.logInfo("GameAdHelper", "isFrameAnimateShow false");
        } else {
            bFrameAnimateShow = true;
            LogHelper.logInfo("GameAdHelper", "isFrameAnimateShow true");
        }
        return bFrameAnimateShow;
    }

    /**
     * Decodes frames named prefix + index + format for indices 1 up to the stored count. For
     * example, prefix f, format .png and count 3 give f1.png, f2.png and f3.png, each shown for 60
     * ms in a repeating loop. Returns null when no prefix is stored or when any frame fails to
     * decode; a count of 0 gives an empty animation rather than null.
     */
    public AnimationDrawable buildFrameAnimation(int reqWidth, int reqHeight) {
        AnimationDrawable animationDrawable = null;

        LogHelper.logInfo("GameAdHelper", "getFrameAnimateMagic reqWidth:" + reqWidth + " reqHeight:" + reqHeight);

        String animateFilePrefix = getAnimatePrefix();
        if (animateFilePrefix != null) {
            String animateFileFormat = getAnimateFormat();
            int frameNum = getAnimateNum();

            AnimationDrawable frameAnimateMagic = new AnimationDrawable();
            for (int i = 1; i <= frameNum; i++) {
                String path = animateFilePrefix + i + animateFileFormat;
                Bitmap addedBitmap = decodeSampledBitmap(path, reqWidth, reqHeight);
                if (addedBitmap != null) {
                    Drawable frame = new BitmapDrawable(context.getResources(), addedBitmap);
                    frameAnimateMagic.addFrame(frame, 60);
                } else {
                    // animationDrawable is still null at this point, so one missing frame discards
                    // every frame decoded so far.
                    return animationDrawable;
                }
            }
            frameAnimateMagic.setOneShot(false);
            animationDrawable = frameAnimateMagic;
        }
        return animationDrawable;
    }

    /**
     * num_show_ads supplies the suffix of getReportValue; the questionnaire counter is kept
     * separately.
     */
    public void countAdShown() {
        int adsShowNumber = AppSettings.getInt2(context, "num_show_ads", 0);
        adsShowNumber++;
        AppSettings.putInt(context, "num_show_ads", adsShowNumber);
        int adsShowNumberForQuestionnaire = AppSettings.getInt2(context, "num_show_ads_for_questionnaire", 0);
        adsShowNumberForQuestionnaire++;
        AppSettings.putInt(context, "num_show_ads_for_questionnaire", adsShowNumberForQuestionnaire);
    }

    /**
     * The click counter is updated on the caller's thread; GameAdClickTask then runs on a thread
     * of its own.
     */
    public void onGameAdClicked() {
        LogHelper.logInfo("GameAdHelper", "gameAdClicked");
        int clickAdsNumberForQuestionnaire = AppSettings.getInt2(context, "num_click_ads_for_questionnaire", 0);
        clickAdsNumberForQuestionnaire++;
        AppSettings.putInt(context, "num_click_ads_for_questionnaire", clickAdsNumberForQuestionnaire);
        new Thread(new GameAdClickTask(this)).start();
    }

    /**
     * When curGame is null, for instance in a new process, a detached copy is reloaded by the
     * stored game id. Methods that read curGame directly, such as loadIconBitmap, do not trigger
     * this reload.
     */
    public RecommendItem getCurGame() {
        if (curGame == null) {
            Log.i("GameAdHelper", "getCurGame null from realm");
            String gameId = AppSettings.getString(context, gameIdKey, null);
            RealmHelper realmHelper = new RealmHelper(context, "game_ad_ream");
            Realm realm = realmHelper.getRealm();
            RecommendItem curResult = realm.where(RecommendItem.class).equalTo("id", gameId).findFirst();
            curGame = realm.copyFromRealm(curResult);
            realm.close();
        }
        return curGame;
    }

    public void setZipFileName(String zipFileName) {
        AppSettings.putString(context, "AdsZipFileName", zipFileName);
    }

    /**
     * Writes the selected game's display data into settings. It reads tapWordIndex, so
     * chooseTapWordIndex must run first. It uses the first ip, which is the top of the order
     * ipComparator set at parse time, and that ip must hold at least one pic1.
     */
    private void applyCurGameConfig() {
        setGpUrl(curGame.getLink());
        setGpReferrerUrl(curGame.getLinkReferrer());
        setCircle(curGame.getCircle());
        setPic1(curGame.getIps().get(0).getPic1List().get(0).getValue());
        // decodeSampledBitmap resolves every image path against this zip name.
        setZipFileName(curGame.getZipFileName());
        RealmList<StringEntity> pic2s = curGame.getIps().get(0).getPic2List();
        // A game without pic2 images stores null, so loadPic2Bitmap then returns null.
        if (pic2s.size() == 0) {
            setPic2(null);
        } else {
            setPic2(pic2s.get(0).getValue());
        }
        // Without a prefix, the stored format and count are left over from an earlier game. They
        // are not read, because isFrameAnimateShow and buildFrameAnimation check the prefix first.
        if (curGame.getPrefix() == null) {
            setAnimatePrefix(null);
        } else {
            setAnimatePrefix(curGame.getPrefix());
            setAnimateFormat(curGame.getFormat());
            setAnimateNum(curGame.getNum());
        }
        setTapWord(curGame.getTapWords().get(tapWordIndex).getWord());
    }

    /**
     * Extracts every entry of the archive at zipFilePath below unzipPath, creating directories as
     * needed and overwriting existing files. A failure on a single entry is logged and extraction
     * continues with the next one. Failures opening the archive or advancing to the next entry
     * propagate to the caller.
     */
    public void unzipFile(String unzipPath, String zipFilePath) throws Exception {
        LogHelper.logInfo("GameAdHelper", "unzipFile targetPath:" + unzipPath + " zipFilePath:" + zipFilePath);
        InputStream is = null;
        ZipInputStream zis = null;
        try {
            File singleFile = new File(zipFilePath);
            is = new FileInputStream(singleFile);
            zis = new ZipInputStream(is);
            FileOutputStream fos = null;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String zipName = entry.getName();
                // A name containing ../ stops extraction with an exception; entries already
                // written stay on disk.
                if (zipName.contains("../")) {
                    throw new Exception("unSecurity zipFile!");
                }
                try {
                    if (entry.isDirectory()) {
                        File dir = new File(unzipPath + File.separator + zipName);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                    } else {
                        File f = new File(unzipPath + File.separator + zipName);
                        // New files get their parent directories first, since a file entry can
                        // arrive without a separate directory entry.
                        if (!f.exists()) {
                            String dirStr = f.getParentFile().getAbsolutePath();
                            File dir = new File(dirStr);
                            dir.mkdirs();
                            f.createNewFile();
                        }
                        fos = new FileOutputStream(f);
                        int ch = 0;
                        byte[] buffer = new byte[4096];
                        // Copies in 4 KB chunks until read reports the end of the current entry.
                        while ((ch = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, ch);
                        }
                        fos.close();
                    }
                } catch (Exception e) {
                    LogHelper.logInfo("GameAdHelper", "unzip " + zipName + "fail");
                } finally {
                    if (fos != null) try { fos.close(); } catch (IOException e) {}
                }
            }
            zis.close();
            is.close();
            LogHelper.logInfo("GameAdHelper", "unzip over");
        } catch (Exception e) {
            throw e;
        } finally {
            if (zis != null) try { zis.close(); } catch (IOException e) {}
            if (is != null) try { is.close(); } catch (IOException e) {}
        }
    }

    /**
     * Uses the bounds already stored in options and doubles the sample size while half the image,
     * divided by it, stays larger than the request in both dimensions. Example: 1000 by 800 with a
     * request of 200 by 200 halves to 500 by 400; at size 1 both exceed 200, so it becomes 2. At 2
     * the height gives 200, which is not greater, so it returns 2 and the decode is 500 by 400. A
     * zero request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (reqHeight == 0 || reqWidth == 0) {
            return 1;
        }
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Resolves fileName inside the folder named after the stored zip file, reads the image bounds,
     * then decodes with the computed sample size. Returns null for a null name and whenever
     * decoding fails, including out-of-memory errors.
     */
    private Bitmap decodeSampledBitmap(String fileName, int reqWidth, int reqHeight) {
        Bitmap decodedBmp = null;
        if (fileName != null) {
            try {
                String zipFileName = AppSettings.getString(context, "AdsZipFileName", null);
                String folderBackgroundLogoPath = FileNames.getAbsolutePath(zipFileName);
                String path = folderBackgroundLogoPath + File.separator + fileName;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only fills outWidth and outHeight and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // RGB_565 uses two bytes per pixel and drops alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = GameAdHelper.calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                // Declaring the source as xxhdpi makes the decoder scale by device density over
                // 480, e.g. a 480-pixel-wide image becomes 320 pixels wide on a 320 dpi screen.
                options.inDensity = DisplayMetrics.DENSITY_XXHIGH;
                options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;


                decodedBmp = BitmapFactory.decodeFile(path, options);

            } catch (IllegalArgumentException e) {
                // a failed decode leaves the bitmap null
            } catch (OutOfMemoryError error) {

            } catch (Exception e) {

            }
        }
        return decodedBmp;
    }

    /**
     * The view's current drawable supplies the target size, so it must be non-null.
     */
    private Bitmap decodeForView(String fileName, ImageView view) {
        int reqWidth = view.getDrawable().getIntrinsicWidth();
        int reqHeight = view.getDrawable().getIntrinsicHeight();
        return decodeSampledBitmap(fileName, reqWidth, reqHeight);
    }

    private Bitmap decodeBitmap(String fileName) {
        return decodeSampledBitmap(fileName, 0, 0);
    }

    /**
     * Reads curGame directly, so it returns null until a game is selected or getCurGame has
     * reloaded one.
     */
    public Bitmap loadIconBitmap(ImageView view) {
        Bitmap iconBitmap = null;
        if (curGame != null) {
            iconBitmap = decodeForView(curGame.getCloseUp(), view);
        }
        return iconBitmap;
    }

    /**
     * Requires the stored show flag, bit 1 of showMode and a closeUp image. isShowModeEnabled runs
     * first and may reload curGame, so the null check afterwards sees the reloaded game.
     */
    public boolean hasIconAd() {
        boolean flag = false;
        if (isAdsShowNeeded() && isShowModeEnabled(1)) {
            if (curGame != null) {
                flag = curGame.getCloseUp() != null;
            }
        }
        return flag;
    }

    /**
     * Same as loadIconBitmap, using the closeDown image.
     */
    public Bitmap loadBannerBitmap(ImageView view) {
        Bitmap bannerBitmap = null;
        if (curGame != null) {
            bannerBitmap = decodeForView(curGame.getCloseDown(), view);
        }
        return bannerBitmap;
    }

    /**
     * Returns the words of the group chosen by chooseWordIndex, or null when curGame holds no
     * game.
     */
    public RealmList<StringEntity> getCurShowWords() {
        LogHelper.logInfo("GameAdHelper", "getCurShowWords");
        RealmList<StringEntity> resList = null;
        if (curGame != null) {
            resList = curGame.getWordGroups().get(wordIndex).getWords();
        }
        return resList;
    }

    /**
     * Cycles through the first ip's pic1 images, one per value of second; with three images,
     * second 7 gives index 1. It decodes only when the index changes and keeps the old image when
     * decoding fails. curGame must be set.
     */
    public void updatePicture(int second, ImageView view) {
        RealmList<StringEntity> pic1stringList = curGame.getIps().get(0).getPic1List();
        int picIndex = second % pic1stringList.size();
        if (picIndex != lastPicIndex) {
            lastPicIndex = picIndex;
            StringEntity pic1 = pic1stringList.get(picIndex);
            Bitmap bitmap = decodeBitmap(pic1.getValue());
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Starts FrameAnimationTask only while frameAnimation is null; after clearFrameAnimation, a
     * later call starts a new task.
     */
    public void loadFrameAnimationAsync(int reqWidth, int reqHeight) {
        LogHelper.logInfo("GameAdHelper", "going to asynLoadFrameAnimation reqWidth:" + reqWidth + " reqHeight:" + reqHeight);
        if (frameAnimation == null) {
            LogHelper.logInfo("GameAdHelper", "going to getFrameAnimateMagic");
            new Thread(new FrameAnimationTask(this, reqWidth, reqHeight)).start();
        }
    }

    public AnimationDrawable getFrameAnimation() {
        return frameAnimation;
    }

    public void clearFrameAnimation() {
        frameAnimation = null;
    }

    /**
     * Streams the XML with a pull parser and builds one RecommendItem per game element. Each
     * finished game that has at least one ip is committed to Realm as soon as its end tag is read.
     * Any exception, such as a child tag before its game or a non-numeric value, is logged and
     * reported and ends parsing; games committed before it remain stored.
     */
    public void parseGameXml(String inputXmlFile, String zipFileName) {
        LogHelper.logInfo("GameAdHelper", "parse enter");
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(inputXmlFile);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");

            int eventType = parser.getEventType();
            RecommendItem curGameConfig = null;
            RecommendGroup curIpConfig = null;
            AppGroup curWordGroup = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The game tag only opens a new item; neither chain below has a branch for
                        // it.
                        if ("game".equals(parser.getName())) {
                            curGameConfig = new RecommendItem();
                        }
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // which parser.next then skips, so the END_TAG case never sees the end
                        // tags of those elements.
                        if ("showNetworkCondition".equals(parser.getName())) {
                            curGameConfig.setShowNetworkCondition(Integer.parseInt(parser.nextText()));
                        } else if ("words".equals(parser.getName())) {
                            curWordGroup = new AppGroup();
                        } else if ("wordsWithThreshold".equals(parser.getName())) {
                            curWordGroup = new AppGroup();
                            curWordGroup.setThresholdAppsCount(Integer.parseInt(parser.getAttributeValue(null, "thresholdAppsCount")));
                        } else if ("word".equals(parser.getName())) {
                            // Each word is appended to the most recently opened group; the group
                            // joins the game only at its own end tag.
                            curWordGroup.getWords().add(new StringEntity(parser.nextText()));
                        } else if ("wordWithThreshold".equals(parser.getName())) {
                            curWordGroup.getWords().add(new StringEntity(parser.nextText()));
                        } else if ("tapWord".equals(parser.getName())) {
                            PriorityEntry priorityEntry = new PriorityEntry();
                            priorityEntry.setWord(parser.nextText());
                            curGameConfig.getTapWords().add(priorityEntry);
                        } else if ("tapWordWithThreshold".equals(parser.getName())) {
                            PriorityEntry priorityEntry = new PriorityEntry();
                            priorityEntry.setThresholdAppsCount(Integer.parseInt(parser.getAttributeValue(null, "thresholdAppsCount")));
                            priorityEntry.setWord(parser.nextText());
                            curGameConfig.getTapWords().add(priorityEntry);
                        }
                        // A second chain: ip opens a new RecommendGroup, and the per-ip tags below
                        // (ipId, ipPriority, pic1, pic2) fill the most recent one.
                        if ("ip".equals(parser.getName())) {
                            curIpConfig = new RecommendGroup();
                        } else if ("gameId".equals(parser.getName())) {
                            curGameConfig.setId(parser.nextText());
                        } else if ("gamePriority".equals(parser.getName())) {
                            curGameConfig.setPriority(Integer.parseInt(parser.nextText()));
                        } else if ("ipId".equals(parser.getName())) {
                            curIpConfig.setIpId(parser.nextText());
                        } else if ("ipPriority".equals(parser.getName())) {
                            curIpConfig.setPriority(Integer.parseInt(parser.nextText()));
                        } else if ("circle".equals(parser.getName())) {
                            curGameConfig.setCircle(parser.nextText());
                        } else if ("closeUp".equals(parser.getName())) {
                            curGameConfig.setCloseUp(parser.nextText());
                        } else if ("closeDown".equals(parser.getName())) {
                            curGameConfig.setCloseDown(parser.nextText());
                        } else if ("link".equals(parser.getName())) {
                            curGameConfig.setLink(parser.nextText());
                        } else if ("linkReferrer".equals(parser.getName())) {
                            curGameConfig.setLinkReferrer(parser.nextText());
                        } else if ("thresholdAppsCount".equals(parser.getName())) {
                            curGameConfig.setThresholdAppsCount(Integer.parseInt(parser.nextText()));
                        } else if ("pic1".equals(parser.getName())) {
                            curIpConfig.getPic1List().add(new StringEntity(parser.nextText()));
                        } else if ("pic2".equals(parser.getName())) {
                            curIpConfig.getPic2List().add(new StringEntity(parser.nextText()));
                        } else if ("prefix".equals(parser.getName())) {
                            curGameConfig.setPrefix(parser.nextText());
                        } else if ("num".equals(parser.getName())) {
                            curGameConfig.setNum(Integer.parseInt(parser.nextText()));
                        } else if ("format".equals(parser.getName())) {
                            curGameConfig.setFormat(parser.nextText());
                        } else if ("showMode".equals(parser.getName())) {
                            curGameConfig.setShowMode(Integer.parseInt(parser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("game".equals(parser.getName())) {
                            // The ips, word groups and tap words are sorted once per game so that
                            // applyCurGameConfig can take the first ip and the index choosers can
                            // binary-search by threshold.
                            // Shuffled first, so ips of equal priority come in a random order.
                            Collections.shuffle(curGameConfig.getIps());
                            Collections.sort(curGameConfig.getIps(), ipComparator);
                            Collections.sort(curGameConfig.getWordGroups(), new WordGroupComparator(this));
                            Collections.sort(curGameConfig.getTapWords(), new TapWordComparator(this));
                            // Games without any ip are not stored, since selectGameAds and
                            // applyCurGameConfig read the first ip.
                            if (curGameConfig.getIps().size() > 0) {
                                curGameConfig.setZipFileName(zipFileName);
                                // Each game opens its own Realm and transaction, so a game stays
                                // committed even if a later one fails to parse.
                                Realm realm = new RealmHelper(context, "game_ad_ream").getRealm();
                                realm.beginTransaction();
                                realm.copyToRealm(curGameConfig);
                                realm.commitTransaction();
                                realm.close();
                            }
                        } else if ("words".equals(parser.getName())) {
                            // The open group is attached at its end tag; both kinds of group go
                            // into the same list.
                            curGameConfig.getWordGroups().add(curWordGroup);
                        } else if ("wordsWithThreshold".equals(parser.getName())) {
                            curGameConfig.getWordGroups().add(curWordGroup);
                        } else if ("ip".equals(parser.getName())) {
                            curGameConfig.getIps().add(curIpConfig);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.logException("GameAdHelper", "parse fail", e);
            // Reported to the crash reporter as a handled exception before returning.
            com.tencent.feedback.eup.CrashReport.handleCatchException(Thread.currentThread(), e, "parse xml error", null);
            return;
        } finally {
            if (inputStream != null) try { inputStream.close(); } catch (IOException e) {}
        }
        LogHelper.logInfo("GameAdHelper", "parse leave");
    }

    /**
     * popDownloadFailUrl counts down the new record's retry count, which starts at whatever
     * RecommendState sets by default.
     */
    public void saveDownloadFailUrl(String url) {
        LogHelper.logInfo("GameAdHelper", "addDownloadFailUrlToRealm url:" + url);
        RecommendState failedGameInfo = new RecommendState();
        failedGameInfo.setUrl(url);
        Realm realm = new RealmHelper(context, "game_ad_ream").getRealm();
        realm.beginTransaction();
        realm.copyToRealm(failedGameInfo);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns the URL of the first stored failure, or null when none is stored, and uses up one of
     * its retries. With three retries left, three calls return the same URL and the last of them
     * deletes the record.
     */
    public String popDownloadFailUrl() {
        LogHelper.logInfo("GameAdHelper", "getDownloadFailUrlFromRealm");
        Realm realm = new RealmHelper(context, "game_ad_ream").getRealm();
        RecommendState failedGameInfo = realm.where(RecommendState.class).findFirst();
        String url = null;
        if (failedGameInfo != null) {
            // The URL is copied out first because the managed record may be deleted below, after
            // which its fields cannot be read.
            url = realm.copyFromRealm(failedGameInfo).getUrl();
            LogHelper.logInfo("GameAdHelper", "getDownloadFailUrlFromRealm url: " + url + " leftRetryTimes:" + failedGameInfo.getLeftRetryTimes());
            realm.beginTransaction();
            if (failedGameInfo.getLeftRetryTimes() > 1) {
                failedGameInfo.setLeftRetryTimes(failedGameInfo.getLeftRetryTimes() - 1);
            } else {
                failedGameInfo.deleteFromRealm();
            }
            realm.commitTransaction();
        }
        realm.close();
        return url;
    }

    /**
     * Removes only the first record with this URL.
     */
    public void deleteDownloadFailUrl(String url) {
        LogHelper.logInfo("GameAdHelper", "deleteUrlFromRealm url:" + url);
        Realm realm = new RealmHelper(context, "game_ad_ream").getRealm();
        RecommendState failedGameInfo = realm.where(RecommendState.class).equalTo("url", url).findFirst();
        if (failedGameInfo != null) {
            realm.beginTransaction();
            failedGameInfo.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Deletes the files of every record older than 24 hours (86,400,000 ms, which fits in an int),
     * then deletes the records. The files go first because their zip names come from the records.
     */
    public void deleteExpiredGameAds() {
        LogHelper.logInfo("GameAdHelper", "deleteGameAdFileFromRealm");
        Realm realm = new RealmHelper(context, "game_ad_ream").getRealm();
        RealmResults<RecommendRecord> results = realm.where(RecommendRecord.class).lessThan("timeStamp", System.currentTimeMillis() - 1000 * 3600 * 24).findAll();
        for (int i = 0; i < results.size(); i++) {
            deleteGameFiles(results.get(i).getZipFileName());
        }
        realm.beginTransaction();
        results.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Removes the downloaded archive, named zipFileName plus .zip, and the folder named
     * zipFileName, which is where decodeSampledBitmap reads images from.
     */
    public void deleteGameFiles(String zipFileName) {
        String zipAbsolutePath = FileNames.getAbsolutePath(zipFileName + ".zip");
        LogHelper.logInfo("GameAdHelper", "downloadFile zipAbsolutePath:" + zipAbsolutePath);
        File zipFile = new File(zipAbsolutePath);
        if (zipFile.exists()) {
            boolean isDeleted = zipFile.delete();
            LogHelper.logInfo("GameAdHelper", "zipFile isDeleted:" + isDeleted);
        }

        String folderAbsolutePath = FileNames.getAbsolutePath(zipFileName);
        LogHelper.logInfo("GameAdHelper", "downloadFile folderAbsolutePath:" + folderAbsolutePath);
        File filesTodelete = new File(folderAbsolutePath);
        if (filesTodelete.exists()) {
            deleteRecursively(filesTodelete);
        }
    }

    /**
     * Works depth first: children are deleted before their directory, because a directory must be
     * empty to be removed. A directory whose listing is null is deleted directly.
     */
    public void deleteRecursively(File file) {
        LogHelper.logInfo("GameAdHelper", "RecursionDeleteFile file:" + file.getAbsolutePath());
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                file.delete();
            }
        }
    }

    /**
     * Resolves a referrer link to the store URL it redirects to on a background thread, then opens
     * that URL on the main thread and reports how long this took.
     */
    class GameAdLinkTask extends AsyncTask<String, Void, String> {
        private Handler handler;
        /**
         * Holds the request start time, then the elapsed milliseconds after a launch, or -2 when
         * the launch failed; -1 is reported separately when no URL was resolved.
         */
        private long startTime = -1;

        public GameAdLinkTask(Handler handler) {
            this.handler = handler;
        }

        /**
         * Makes one request without following redirects and returns its Location header, or null
         * when the header is absent or the request fails.
         */
        protected String resolveRedirectUrl(String... params) {
            String resultUrl = null;
            String httpUrl = params[0];
            try {
                startTime = System.currentTimeMillis();
                URL url = new URL(httpUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setInstanceFollowRedirects(false);   //必须设置false，否则会自动redirect到Location的地址

                conn.connect();
                // Only the first hop is read; a Location that itself redirects is opened as it is.
                resultUrl = conn.getHeaderField("Location");

                conn.disconnect();
            } catch (Exception e) {
                // a failed request leaves the result as it is
            }
            return resultUrl;

        }

        @Override
        protected String doInBackground(String... params) {
            return resolveRedirectUrl(params);
        }

        /**
         * Runs on the main thread from onPostExecute. After a successful launch the handler, if
         * any, receives MSG_TIMEOUT; a failed launch shows a toast and reports -2.
         */
        protected void openReferrerUrl(String url) {
            if (url == null) {
                ReportUtil.reportValue("ads_Referrer_resolve_during", Long.toString(-1));
            } else {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    i.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                    context.startActivity(i);
                    // The elapsed time covers both the redirect request and the activity launch; a
                    // start at 1000 ms and a launch finished at 1350 ms reports 350.
                    startTime = System.currentTimeMillis() - startTime;
                    if (handler != null) {
                        handler.sendEmptyMessage(FloatWindowView.TimeoutHandler.MSG_TIMEOUT);
                    }
                } catch (Exception e) {
                    startTime = -2;
                    Toast.makeText(context, "Failed to open GooglePlay!", Toast.LENGTH_LONG).show();
                }
                ReportUtil.reportValue("ads_Referrer_resolve_during", Long.toString(startTime));
            }
        }

        @Override
        protected void onPostExecute(String result) {
            openReferrerUrl(result);
        }
    }

}
