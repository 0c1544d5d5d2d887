/*
 * Process-wide singleton that builds ad sources from configuration and gathers their cards for
 * display. loadAds reads a mission card and an ad card from ConfigReader, wraps each non-null one
 * in an AdSource, and starts every source loading. getCards later collects a time-range card plus
 * each source's ready card, and keeps that list until loadAds or clear empties it. isAdAvailable
 * gates display on payment status, configuration, and whether any source reports availability.
 */
package com.dravavel.apphypnotist.ShutFinishAd.loader;

import android.content.Context;
import android.util.Log;

import com.dravavel.apphypnotist.ShutFinishAd.Configure.CardSource;
import com.dravavel.apphypnotist.ShutFinishAd.Configure.ConfigReader;
import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.dravavel.apphypnotist.ShutFinishAd.card.TimeRangeCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.BatmobiCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.TextAdCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.mission2.MissionCard;
import com.dravavel.apphypnotist.ShutFinishAd.loader.ad.BatmobiAdSource;
import com.dravavel.apphypnotist.ShutFinishAd.loader.ad.FacebookAdSource;
import com.dravavel.apphypnotist.ShutFinishAd.loader.ad.GoogleAdSource;
import com.dravavel.apphypnotist.ShutFinishAd.loader.ad.TextCardSource;
import com.dravavel.apphypnotist.ShutFinishAd.manager.CardMissionManager;
import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.pocketshut.PocketShutManager2;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {

    private static String fbUserKey = "ADS_USER_FB";
    private static String bmUserKey = "ADS_USER_BM";
    private Context context;
    /**
     * Cached result of collectCards; an empty list means nothing has been collected yet, so
     * getCards rebuilds it.
     */
    private ArrayList<Card> cards;
    private boolean cacheEnabled;
    private boolean autoLoad;
    private ArrayList<AdSource> loaders;

    /**
     * Private, so the only instance comes from SingletonHolder; it takes the application context
     * from AppContext when it is created.
     */
    private AdsManager() {
        context = AppContext.getInstance().getContext();
        cards = new ArrayList<>();
        cacheEnabled = true;
        autoLoad = true;
        loaders = new ArrayList<>();
    }

    /**
     * Uses the initialization-on-demand holder idiom: the JVM creates INSTANCE once,
     * thread-safely, when SingletonHolder is first loaded.
     */
    public static AdsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void loadAds() {
        // Clearing both lists first drops the cards and sources of any earlier load. Repeated
        // calls therefore do not pile up sources, and the next getCards rebuilds from scratch.
        cards.clear();
        loaders.clear();

        CardSource reader = new ConfigReader(context);

        Log.d("AdsManager", "ads load: ");
        MissionCard mission = reader.getMissionCard();
        Log.d("AdsManager", "    missionCard: " + mission);

        // The mission source is added before the ad source, so its card comes before the ad card
        // in collected lists.
        if (mission != null) {
            loaders.add(new CardMissionManager(mission));
        }

        Card adCard = reader.getAdCard();
        Log.d("AdsManager", "   adCard: " + adCard);

        if (adCard != null) {
            // createSource throws for an unknown type, which ends loadAds before any source starts
            // loading.
            loaders.add(createSource(adCard));
        }

        // Loading starts only after both sources are registered. Network sources finish through
        // callbacks, so their cards may not be ready when getCards next runs.
        for (AdSource l : loaders) {
            l.load();
        }

    }

    public void clear() {
        cards.clear();
        loaders.clear();
    }

    /**
     * Chooses a source from the config card's type. The Facebook, Batmobi and Google sources
     * request their own ads and ignore the card's contents. Types 0x020003 and 0x020004 wrap the
     * card itself, so it must be a TextAdCard or the cast throws ClassCastException.
     */
    private AdSource createSource(Card card) {
        AdSource loader;
        switch (card.getType()) {
            case 0x020001:
                loader = new FacebookAdSource();
                break;
            case 0x020002:
                loader = new BatmobiAdSource();

                break;
            case 0x020003:
                loader = new TextCardSource((TextAdCard) card);
                break;
            case 0x020004:
                loader = new TextCardSource((TextAdCard) card);
                break;
            case 0x020005:
                loader = new GoogleAdSource();
                break;
            default:
                throw new RuntimeException("type not match, type: " + card.getType());
        }
        return loader;
    }


    /**
     * A TimeRangeCard built from getPercent(1) and getPercent(2) always comes first, followed by
     * each source's non-null card in loader order. Because that first card is always added, the
     * list is never empty afterwards, and getCards does not collect again until loadAds or clear.
     */
    private void collectCards() {
        cards.clear();
        long start = AppDataManager.getInstance().getPercent(1);
        long end = AppDataManager.getInstance().getPercent(2);
        TimeRangeCard time_range = new TimeRangeCard(start, end);
        cards.add(time_range);

        for (AdSource l : loaders) {
            Card card= l.getCard();
            if(card!=null){
                // Batmobi cards without a usable ad are skipped
                if (card.getType() == 0x020002) {
                    BatNativeAd nativeAd=((BatmobiCard)card).getNativeAd();
                    if(nativeAd==null) continue;
                    // An empty list or a null first entry also skips the card, so a Batmobi card
                    // is added only when it holds at least one ad.
                    List<Ad> adList= nativeAd.getAds();
                    if(adList.size()==0||adList.get(0)==null)continue;
                }
                cards.add(l.getCard());
            }
        }

    }


    /**
     * Collects lazily, only when the cache is empty. It returns the field itself, so changes a
     * caller makes to the list affect later calls.
     */
    public ArrayList<Card> getCards() {
        if (cards.size() == 0) {
            collectCards();
        }
        return cards;
    }

    /**
     * Returns false for paid users and whenever shouldShowAd is false. Otherwise it returns true
     * as soon as one source is available, and false if there are no sources, for example before
     * loadAds has run.
     */
    public boolean isAdAvailable()  {
        boolean paid=PocketShutManager2.isPaid(context);
        if(paid)return false;
        boolean is=new ConfigReader(context).shouldShowAd();
        if (is){
            for (AdSource l:loaders){
                if (l.isAvailable()){
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }

    }


    private static class SingletonHolder {
        private static final AdsManager INSTANCE = new AdsManager();
    }
}
