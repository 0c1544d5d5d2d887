/*
 * Exercises GameAdHelper against the Robolectric application. The test seeds two RecommendRecord
 * rows in the realm opened through RealmHelper, backdating one of them, and creates a directory
 * for the old one. It then checks that deleteExpiredGameAds removes the old row and its files
 * while keeping the new row. Finally it counts how often a single failed download URL can be
 * popped. AppContext is initialised before anything else runs.
 */
package com.dravavel.apphypnotist.apprecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravavel.apphypnotist.apprecommend.model.RecommendRecord;
import com.dravavel.apphypnotist.apprecommend.model.RecommendState;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.FileNames;
import com.dravavel.apphypnotist.database.RealmHelper;

import io.realm.Realm;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealmGameAdTest {

    /**
     * Played-game records older than a day are deleted with their files while newer ones stay; a
     * failed download URL comes back once per retry and is deleted when they are used up.
     */
    @Test
    public void expiredRecordsAndUsedUpRetriesAreDeleted() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(ctx);
        GameAdHelper helper = GameAdHelper.getInstance(ctx);
        // The test keeps this Realm open to read rows back after the helper has run, and closes it
        // at the very end.
        Realm realm = new RealmHelper(ctx, "game_ad_ream").getRealm();
        realm.beginTransaction();
        // Clears RecommendState rows left by earlier runs, inside the same transaction as the
        // inserts.
        realm.where(RecommendState.class).findAll().deleteAllFromRealm();
        for (String name : new String[] {"realm-old", "realm-new"}) {
            RecommendRecord record = new RecommendRecord();
            record.setZipFileName(name);
            if (name.endsWith("old")) {
                // Two days in milliseconds (2 * 24 * 3600 * 1000 = 172,800,000) puts the old
                // record well past the one-day limit, while the new record keeps its default
                // stamp.
                record.timeStamp -= 2 * 24 * 3600 * 1000L;
            }
            realm.copyToRealm(record);
        }
        realm.commitTransaction();
        File oldFiles = new File(FileNames.getAbsolutePath("realm-old"));
        // Asserting on mkdirs also proves the directory did not exist before, so the later
        // exists() check means something.
        assertTrue(oldFiles.mkdirs());

        helper.deleteExpiredGameAds();
        assertFalse(oldFiles.exists());
        assertEquals(0, realm.where(RecommendRecord.class).equalTo("zipFileName", "realm-old").findAll().size());
        assertEquals(1, realm.where(RecommendRecord.class).equalTo("zipFileName", "realm-new").findAll().size());

        // One saved URL is popped six times before null comes back; the cap of 10 ends the loop
        // even if the queue never empties.
        helper.saveDownloadFailUrl("http://127.0.0.1/realm.zip");
        int pops = 0;
        while (pops < 10 && helper.popDownloadFailUrl() != null) {
            pops++;
        }
        assertEquals(6, pops);
        realm.close();
    }
}
