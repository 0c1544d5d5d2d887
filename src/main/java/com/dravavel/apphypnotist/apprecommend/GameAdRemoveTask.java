/*
 * Runnable that advances the game ad with the given id in the game_ad_ream Realm, inside one
 * transaction. A game with more than one page entry loses only its first entry. A game with one or
 * none is recorded as a RecommendRecord by package name and then deleted. An id with no matching
 * game changes nothing.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.util.Log;

import com.dravavel.apphypnotist.apprecommend.model.RecommendItem;
import com.dravavel.apphypnotist.apprecommend.model.RecommendRecord;
import com.dravavel.apphypnotist.database.RealmHelper;

import io.realm.Realm;

class GameAdRemoveTask implements Runnable {

	final GameAdHelper helper;

	final String gameId;

	GameAdRemoveTask(GameAdHelper helper, String gameId) {
		this.helper = helper;
		this.gameId = gameId;
	}

	@Override
	public void run() {
		Realm realm = new RealmHelper(helper.context,
				"game_ad_ream").getRealm();

		RecommendItem game = realm.where(RecommendItem.class).equalTo("id", gameId)
				.findFirst();
		if (game != null) {
			// start transaction
			realm.beginTransaction();
			// With 3 entries, entry 0 is deleted and 2 remain, so the game stays; with 1 entry the
			// else branch removes the whole game.
			if (game.getPageEntries().size() > 1) {
				// 该游戏还有IP可以玩
				Log.i("GameAdHelper", "nextIpOfTheGame gameIpsArray 0 deleteFromRealm");
				game.getPageEntries().get(0).deleteFromRealm();
			} else {
				// 该游戏IP已经玩完
				Log.i("GameAdHelper", "nextIpOfTheGame game deleteFromRealm");
				// 将该游戏记录如已玩游戏数据库
				RecommendRecord record = new RecommendRecord();
				// The zip file name must be read before deleteFromRealm, since a deleted Realm
				// object can no longer be accessed.
				record.setZipFileName(game.getPkg());
				realm.copyToRealm(record);

				// 将该游戏从待玩游戏数据库中移除
				game.deleteFromRealm();
			}
			realm.commitTransaction();
		}
		realm.close();
	}
}
