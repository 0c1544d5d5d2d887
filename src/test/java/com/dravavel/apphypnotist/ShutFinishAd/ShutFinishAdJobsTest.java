package com.dravavel.apphypnotist.ShutFinishAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dravavel.apphypnotist.ShutFinishAd.Configure.ConfigReader;
import com.dravavel.apphypnotist.ShutFinishAd.Configure.ReadTracker;
import com.dravavel.apphypnotist.ShutFinishAd.Configure.object.CafeReader;
import com.dravavel.apphypnotist.ShutFinishAd.Configure.object.Configure;
import com.dravavel.apphypnotist.ShutFinishAd.card.AdCard2;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.TextAdCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.mission2.MissionCard;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.database.RealmHelper;
import com.google.gson.Gson;
import com.yirga.shutapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShutFinishAdJobsTest {
    /** Task cards: share (prio 3), rate (prio 5), tips (prio 5); ad cards: two crawl cards. */
    static final String CONFIG = "{retcode:0,msg:'ok',adswitch:2,"
            + "taskCards:[{id:1,prio:3,type:5,wording:'Share'},{id:2,prio:5,type:6,wording:'Rate'},"
            + "{id:3,prio:5,type:4,url:'http://tips/3',wording:'Tips'}],"
            + "adCards:[{cardType:3,id:9,url:'http://crawl/9',picurl:'http://pic/9',wording:'Nine'},"
            + "{cardType:3,id:4,url:'http://crawl/4',picurl:'http://pic/4',wording:'Four'}]}";

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(ctx);
        // The Realm stand-in lives as long as the process, so each test starts from an empty store.
        RealmHelper helper = new RealmHelper(ctx, "shut_finish_ad_realm");
        helper.getRealm().beginTransaction();
        helper.queryAll(Configure.class).deleteAllFromRealm();
        helper.queryAll(CafeReader.class).deleteAllFromRealm();
        helper.getRealm().commitTransaction();
        helper.close();
    }

    /** Stores a configure the way DownloadService does (Gson, id 1, RealmHelper). */
    static void store(Context ctx, String json) {
        Configure configure = new Gson().fromJson(json, Configure.class);
        configure.realmSet$configureId(1);
        RealmHelper helper = new RealmHelper(ctx, "shut_finish_ad_realm");
        helper.saveObject(configure);
        helper.close();
    }

    /** Job 2: the unread task card of highest priority and the unread ad card of lowest id. */
    @Test
    public void configReaderChoosesUnreadCards() {
        store(ctx, CONFIG);
        ConfigReader reader = new ConfigReader(ctx);
        assertTrue(reader.shouldShowAd2());
        MissionCard mission = reader.getMissionCard();
        assertEquals(0x010004, mission.getType());
        assertEquals(2, mission.getCardId());
        AdCard2 ad = reader.getAdCard();
        assertEquals(0x020003, ad.getType());
        assertEquals(4, ad.getCardId());
        assertEquals("http://crawl/4", ((TextAdCard) ad).getUrl());

        ReadTracker.markCardRead(ctx, mission);
        ReadTracker.markCardRead(ctx, ad);
        reader = new ConfigReader(ctx);
        // Equal priority: the tips card after the read rate card wins over the share card.
        assertEquals("http://tips/3", reader.getMissionCard().getUrl());
        assertEquals(9, reader.getAdCard().getCardId());
        ReadTracker.markCardRead(ctx, reader.getAdCard());
        assertNull(new ConfigReader(ctx).getAdCard());
    }

    /** Job 2: a failed reply, normal mode or an unknown card type show no cards. */
    @Test
    public void configReaderRejectsBadConfigure() {
        store(ctx, CONFIG.replace("retcode:0", "retcode:5"));
        assertFalse(new ConfigReader(ctx).shouldShowAd2());
        assertNull(new ConfigReader(ctx).getMissionCard());
        store(ctx, CONFIG.replace("adswitch:2", "adswitch:1"));
        assertFalse(new ConfigReader(ctx).shouldShowAd2());
        assertNull(new ConfigReader(ctx).getAdCard());
        store(ctx, CONFIG.replace("cardType:3,id:9", "cardType:7,id:9"));
        assertNull(new ConfigReader(ctx).getMissionCard());
        store(ctx, CONFIG);
        assertEquals(2, new ConfigReader(ctx).getMissionCard().getCardId());
    }

    /** Job 2: whitelist use, the installed promoted app and visited cafe URLs mark cards done. */
    @Test
    public void readTrackerConditions() {
        MissionCard whitelist = new MissionCard();
        whitelist.setType(0x010001);
        whitelist.setCardId(7);
        MissionCard install = new MissionCard();
        install.setType(0x010002);
        assertFalse(ReadTracker.isCardRead(ctx, whitelist));
        ReadTracker.markWhitelistUsed(ctx);
        assertTrue(ReadTracker.isWhitelistUsed(ctx));
        assertTrue(ReadTracker.isCardRead(ctx, whitelist));

        assertFalse(ReadTracker.isCardRead(ctx, install));
        PackageInfo doze = new PackageInfo();
        doze.packageName = ctx.getString(R.string.doze_package);
        shadowOf(ctx.getPackageManager()).installPackage(doze);
        assertTrue(ReadTracker.isCardRead(ctx, install));

        TextAdCard cafe = new TextAdCard();
        cafe.setType(0x020004);
        cafe.setUrl("com.example.cafe");
        cafe.setCardId(50);
        TextAdCard other = new TextAdCard();
        other.setType(0x020004);
        other.setUrl("com.example.other");
        assertFalse(ReadTracker.isCardRead(ctx, cafe));
        ReadTracker.markCardRead(ctx, cafe);
        assertTrue(ReadTracker.isCardRead(ctx, cafe));
        assertFalse(ReadTracker.isCardRead(ctx, other));
    }
}
