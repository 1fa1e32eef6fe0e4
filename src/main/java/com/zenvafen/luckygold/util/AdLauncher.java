/*
 * Opens third-party offer walls and local ad activities. showOfferWall logs analytics event 10001
 * labelled with the wall's display name, gives the user id to that SDK in most cases, and then
 * shows its wall; showAdActivity maps an ad type to a local activity and starts it.
 */
package com.zenvafen.luckygold.util;

import android.content.Context;
import android.content.Intent;

import cn.dow.android.DOW;
import cn.gm.tasklist.OpenIntegralWall;

import com.bb.dd.BeiduoPlatform;
import com.datouniao.AdPublisher.AppConnect;
import com.dc.wall.DianCai;
import com.zenvafen.luckygold.model.CpaInf;
import com.zenvafen.luckygold.ui.activity.AdvClickActivity;
import com.zenvafen.luckygold.ui.activity.AdvListActivity;
import com.zenvafen.luckygold.ui.activity.AdvWatchActivity;
import com.stats.agent.EventAgent;
import com.yql.dr.sdk.DRSdk;
import com.yueqianyq.DevInit;
import com.zy.phone.SDKInit;

import hbw.nnw.klq.os.OffersManager;

public class AdLauncher {
	public static void showOfferWall(Context context, CpaInf.WallEnum wallEnum, String userId) {
		// A null wallEnum throws NullPointerException at the switch, and an enum value without a
		// case does nothing at all.
		switch (wallEnum) {
		case YOUMI:
			// The third argument labels which wall was opened; every case sends the same event id
			// with a different label.
			EventAgent.onEvent(context, "10001", "有米");
			OffersManager.getInstance(context).setCustomUserId(userId);
			OffersManager.getInstance(context).showOffersWall();
			break;
		case DUOMENG:
			EventAgent.onEvent(context, "10001", "多盟");
			DOW.getInstance(context).setUserId(userId);
	    	DOW.getInstance(context).show(context);
	    	break;
		case DIANLE:
			EventAgent.onEvent(context, "10001", "点乐");
			DevInit.setCurrentUserID(context, userId);
			DevInit.showOffers(context);
			break;
		// This wall receives no user id before it is shown.
		case DATOUNIAO:
			EventAgent.onEvent(context, "10001", "大头鸟");
			AppConnect.getInstance(context).ShowAdsOffers();
			break;
		case BEIDUO:
			EventAgent.onEvent(context, "10001", "贝多");
			BeiduoPlatform.setUserId(userId);
			BeiduoPlatform.showOfferWall(context);
			break;
		case DIANRU:
			EventAgent.onEvent(context, "10001", "点入");
			DRSdk.setUserId(userId);
			DRSdk.showOfferWall(context, 1);
			break;
		// Here userId goes to show itself instead of being set beforehand.
		case GUOMENG:
			EventAgent.onEvent(context, "10001", "果盟");
			OpenIntegralWall.getInstance().show(userId);
			break;
		case DIANCAI:
			EventAgent.onEvent(context, "10001", "点财");
			DianCai.setUserId(userId);
			DianCai.showOfferWall();
			break;
		// This case only calls initAdList and passes no user id.
		case ZHONGYI:
			EventAgent.onEvent(context, "10001", "中亿");
			SDKInit.initAdList(context);
			break;
		}
	}


	public static void showAdActivity(Context context, AdvListActivity.AdEnum type) {
		Intent intent = null;
		switch (type) {
			case ADCLICK:
				intent = new Intent(context, AdvClickActivity.class);
				break;
			case ADWATCH:
				intent = new Intent(context,AdvWatchActivity.class);
				break;
			}
		// A type other than the two handled leaves intent null, so no activity is started.
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
