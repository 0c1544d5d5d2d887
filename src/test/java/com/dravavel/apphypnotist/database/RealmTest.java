/*
 * Tests RealmHelper against a Realm named realm_test: rows are written with saveObject, read back
 * with queryAll and queryAllSorted, and then the helper is closed. The notice helper builds
 * NoticeInfo objects with only id, weight and show set. The test relies on saveObject replacing a
 * stored row that has the same key (notice_id for notices, configureId for Configure), so later
 * saves overwrite earlier ones instead of adding rows.
 */
package com.dravavel.apphypnotist.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.dravavel.apphypnotist.ShutFinishAd.Configure.object.Configure;
import com.dravavel.apphypnotist.main.notification.NoticeInfo;

import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealmTest {

    private static NoticeInfo notice(int id, int weight, boolean show) {
        NoticeInfo info = new NoticeInfo();
        info.realmSet$notice_id(id);
        info.realmSet$weight(weight);
        info.realmSet$show(show);
        return info;
    }

    /**
     * Saved notices come back from NotificationTimer's own query, highest weight first; saving a
     * notice or the daily card configuration again replaces the stored one instead of adding a row.
     */
    @Test
    public void savedObjectsFoundBySortedQueryAndReplacedByKey() {
        Context ctx = RuntimeEnvironment.getApplication();
        RealmHelper helper = new RealmHelper(ctx, "realm_test");
        helper.saveObject(notice(1, 3, true));
        helper.saveObject(notice(2, 9, true));
        helper.saveObject(notice(3, 5, true));
        // This reuses notice_id 2 with show false, so it must replace the second save: three rows
        // remain, not four.
        helper.saveObject(notice(2, 9, false));

        // With true the order comes out by weight descending. Weights 9, 5 and 3 give ids 2, 3 and
        // 1, so index 0 is id 2 and index 2 is id 1.
        RealmResults<NoticeInfo> sorted = helper.queryAllSorted(NoticeInfo.class, "weight", true);
        assertEquals(3, sorted.size());
        assertEquals(2, sorted.get(0).realmGet$notice_id());
        assertFalse(sorted.get(0).realmGet$show());
        assertEquals(1, sorted.get(2).realmGet$notice_id());

        // Two saves with configureId 1, first with "old" and then with "new"; only one row,
        // holding "new", may survive.
        for (String msg : new String[] {"old", "new"}) {
            Configure configure = new Configure();
            configure.realmSet$configureId(1);
            configure.realmSet$msg(msg);
            helper.saveObject(configure);
        }
        RealmResults<Configure> configures = helper.queryAll(Configure.class);
        assertEquals(1, configures.size());
        assertEquals("new", configures.get(0).realmGet$msg());
        // Closing comes last because the RealmResults read above are live results tied to this
        // open Realm.
        helper.close();
    }
}
