/*
 * Runnable that moves the current game ad out of the pending games once it is clicked. It reads
 * the id stored under GameAdHelper.gameIdKey and looks it up in the game_ad_ream Realm. If found,
 * one transaction adds a RecommendRecord holding the game's package name and deletes the
 * RecommendItem. With no stored id no Realm is opened, and with no matching game it is opened and
 * closed unchanged.
 */
package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.apprecommend.model.RecommendItem;
import com.dravavel.apphypnotist.apprecommend.model.RecommendRecord;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.database.RealmHelper;

import io.realm.Realm;

class GameAdClickTask implements Runnable {

	final GameAdHelper helper;

	GameAdClickTask(GameAdHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		String gameId = AppSettings.getString(helper.context,
				GameAdHelper.gameIdKey, null);
		if (gameId != null) {
			LogHelper.logInfo("GameAdHelper", "gameAdClicked gameId:" + gameId);

			Realm realm = new RealmHelper(helper.context,
					"game_ad_ream").getRealm();
			RecommendItem game = realm.where(RecommendItem.class)
					.equalTo("id", gameId).findFirst();
			if (game != null) {
				LogHelper.logInfo("GameAdHelper", "gameAdClicked delete");
				// start transaction
				realm.beginTransaction();

				// 将该游戏记录如已玩游戏数据库
				RecommendRecord record = new RecommendRecord();
				record.setZipFileName(game.getPkg());
				realm.copyToRealm(record);

				// 将该游戏从待玩游戏数据库中移除
				game.deleteFromRealm();

				realm.commitTransaction();
			}
			realm.close();
		}
	}
}
