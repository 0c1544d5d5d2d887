package com.dravavel.apphypnotist.ShutFinishAd.Configure;

import android.content.Context;
import android.util.Log;

import com.dravavel.apphypnotist.ShutFinishAd.Configure.object.AdCard;
import com.dravavel.apphypnotist.ShutFinishAd.Configure.object.Configure;
import com.dravavel.apphypnotist.ShutFinishAd.Configure.object.TaskCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.CardTypes;
import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.BatmobiCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.FacebookCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.GoogleCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.TextAdCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.mission2.MissionCard;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.database.RealmHelper;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Random;

/**
 * Serves cards from the Configure stored in the "shut_finish_ad_realm" database. The configure is
 * read once, in the constructor, so later changes to the database are not seen by this instance.
 */
public class ConfigReader implements CardSource {

    private final Context context;
    private Configure config;

    public ConfigReader(Context context) {
        this.context = context;
        loadConfigure();
    }

    /**
     * Leaves config null when nothing is stored or the stored configure fails validation. In that
     * case every getter returns null and shouldShowAd returns false.
     */
    private void loadConfigure() {
        RealmHelper dbHelper = new RealmHelper(context, "shut_finish_ad_realm");
        RealmResults<Configure> values = dbHelper.queryAll(Configure.class);
        if (values.size() > 0) {
            Configure config = values.get(0);
            if (isConfigureValid(config)) {
                this.config = dbHelper.getRealm().copyFromRealm(config);
            }
            Log.d("ConfigReader", "configure: " + this.config);
        }
        // The helper is closed on every path, including when no row was found.
        dbHelper.close();
    }

    /**
     * Requires retcode 0 and adswitch 1 or 2. A single card whose type CardTypes cannot encode
     * rejects the whole configure, not just that card. Null card lists pass.
     */
    private boolean isConfigureValid(Configure configure) {
        if (0 != configure.realmGet$retcode()) {
            LogHelper.logError("ConfigReader", "checkIsDataValid(), query error, ret: " + configure.realmGet$retcode());
            return false;
        }

        // Normal mode passes validation, but shouldShowAd still returns false for it.
        if (Configure.SWITCH_AD_MODE != configure.realmGet$adswitch() && Configure.SWITCH_NORMAL_MODE != configure.realmGet$adswitch()) {
            LogHelper.logError("ConfigReader", "checkIsDataValid(), adswitch not match: " + configure.realmGet$adswitch());
            return false;
        }
        if (null != configure.realmGet$adCards()) {
            for (AdCard card : (RealmList<AdCard>) configure.realmGet$adCards()) {
                try {
                    CardTypes.encodeCardType(card.realmGet$cardType());
                } catch (CardTypes.TypeMismatchException e) {
                    LogHelper.logError("ConfigReader", "checkIsDataValid(), AdCard type not match, type: " + card.realmGet$cardType());
                    return false;
                }
            }
        }

        if (null != configure.realmGet$taskCards()) {
            for (TaskCard card : (RealmList<TaskCard>) configure.realmGet$taskCards()) {
                try {
                    CardTypes.encodeMissionType(card.realmGet$type());
                } catch (CardTypes.TypeMismatchException e) {
                    LogHelper.logError("ConfigReader", "checkIsDataValid(), TaskCard type not match, type: " + card.realmGet$type());
                    return false;
                }
            }
        }

        Log.d("ConfigReader", "checkIsDataValid(), success");
        return true;
    }

    /**
     * Returns null unless ad mode is on and task cards exist. Also returns null when every task
     * card is read.
     */
    @Override
    public MissionCard getMissionCard() {
        if (null == this.config || null == this.config.realmGet$taskCards()
                || !shouldShowAd()) {
            return null;
        }

        // Picks the unread task card with the highest priority
        MissionCard highestPriority = null, currentTask;
        MissionCard result;
        for (TaskCard card : (RealmList<TaskCard>) config.realmGet$taskCards()) {
            currentTask = toMissionCard(card);

            // A read card never replaces the current pick, and on equal priority the earlier card
            // is kept. Example: priorities 3, 5 (read), 5 give the third card.
            if (null != highestPriority
                    && highestPriority.getPriority() >= currentTask.getPriority()) {
                result = highestPriority;
            } else if (ReadTracker.isCardRead(context, currentTask)) {
                result = highestPriority;
            } else {
                result = currentTask;
            }
            highestPriority = result;
        }

        Log.d("ConfigReader", "getMissionCardCandidate(), " + highestPriority);
        return highestPriority;
    }

    /**
     * Chooses a type uniformly among the distinct ad types, so a type with one card is as likely
     * as a type with many. Returns null when no type has an unread card.
     */
    @Override
    public Card getAdCard() {
        if (null == config || null == config.realmGet$adCards() || !shouldShowAd()) {
            return null;
        }

        Card targetCard = null;
        ArrayList<Integer> adTypes = collectCardTypes(config.realmGet$adCards());
        while (null == targetCard && adTypes.size() > 0) {
            int targetType = pickRandomCardType(adTypes);
            Log.d("ConfigReader", "select type: " + targetType);
            targetCard = findAdCardByType(targetType);
            if (null == targetCard) {
                // Cast to Object so remove drops this value rather than the element at that index.
                // Removing it also makes the list shrink, so the loop always ends.
                adTypes.remove((Object) targetType);
            }
        }
        Log.d("ConfigReader", "getAdCardCandidate(), " + targetCard);
        return targetCard;
    }

    // Keeps the unread card of the given type with the lowest id
    private Card findAdCardByType(int targetType) {
        Card high = null, totest;
        for (AdCard card : (RealmList<AdCard>) config.realmGet$adCards()) {
            if (card.realmGet$cardType() == targetType) {
                totest = toAdCard(card);
            } else {
                continue;
            }

            // A read card is dropped, and on equal id the earlier card is kept. Example: unread
            // ids 9, 4, 4 give the first 4.
            if ((null != high && high.getCardId() <= totest.getCardId())
                    || ReadTracker.isCardRead(context, totest)) {
                totest = high;
            }
            high = totest;
        }
        return high;
    }

    /**
     * types must not be empty, because Random.nextInt(0) throws IllegalArgumentException.
     * getAdCard checks the size before calling.
     */
    private int pickRandomCardType(ArrayList<Integer> types) {
        int count = types.size();
        return types.get(new Random().nextInt(count));
    }

    /**
     * Collects the distinct raw cardType values in first-seen order. Duplicates are detected
     * through Integer.equals on the boxed values.
     */
    private ArrayList<Integer> collectCardTypes(RealmList<AdCard> adCards) {
        ArrayList<Integer> types = new ArrayList<>();
        for (AdCard card : adCards) {
            if (!types.contains(card.realmGet$cardType())) {
                types.add(card.realmGet$cardType());
            }
        }
        return types;
    }

    @Override
    public boolean shouldShowAd() {
        boolean should;
        if (null != config && config.realmGet$adswitch() == Configure.SWITCH_AD_MODE) {
            should = true;
        } else {
            should = false;
        }
        Log.d("ConfigReader", "shouldShowAd(), " + should);
        return should;
    }

    /**
     * Null in gives null out. This calls encodeMissionType again, so it relies on isConfigureValid
     * having accepted the type.
     */
    private MissionCard toMissionCard(TaskCard taskCard) {
        MissionCard card = null;
        if (null != taskCard) {
            card = new MissionCard();
            card.setCardId(taskCard.realmGet$id());
            card.setTitle(taskCard.realmGet$wording());
            card.setType(CardTypes.encodeMissionType(taskCard.realmGet$type()));
            card.setUrl(taskCard.realmGet$url());
            card.setPriority(taskCard.realmGet$prio());
        }
        return card;
    }

    /**
     * Null in gives null out. Throws TypeMismatchException for any code this switch does not map,
     * even one that CardTypes accepted.
     */
    private Card toAdCard(AdCard adCard) {
        Card card = null;
        if (null != adCard) {
            int typeCode = CardTypes.encodeCardType(adCard.realmGet$cardType());
            switch (typeCode) {
                case 131073:
                    card = new FacebookCard();
                    card.setCardId(adCard.realmGet$id());
                    break;
                case 131074:
                    card = new BatmobiCard();
                    card.setCardId(adCard.realmGet$id());
                    break;
                // These two codes share TextAdCard, so the type is set explicitly here.
                // ReadTracker tells them apart by getType.
                case 131075:
                case 131076:
                    TextAdCard ad = new TextAdCard();
                    card = ad;
                    ad.setCardId(adCard.realmGet$id());
                    ad.setType(typeCode);
                    ad.setPicUrl(adCard.realmGet$picurl());
                    ad.setUrl(adCard.realmGet$url());
                    ad.setText(adCard.realmGet$wording());
                    break;
                case 131077:
                    card = new GoogleCard();
                    card.setCardId(adCard.realmGet$id());
                    break;
                default:
            }

            if (null == card) {
                throw new CardTypes.TypeMismatchException(typeCode);
            }
        }

        return card;
    }
}
