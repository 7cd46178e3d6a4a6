/*
 * Handles callbacks from the WeChat SDK. onCreate hands its launch intent to the SDK, which then
 * calls onReq or onResp, and the activity closes in either case. Only a SendAuth reply that
 * arrives while AppState says a login is pending writes a result into AppState. The code is stored
 * before the finished flag is raised.
 */
package com.caltatec.zcwallpaper.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.config.AppState;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's replies. A login reply hands its code to UserFragment through AppState (an
 * empty code when the login was not granted).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests that come from WeChat are not handled; the activity only closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && AppState.wxLoginRequested) {
			// Any error code other than ERR_OK stores an empty string, which also overwrites a
			// code from an earlier login.
			AppState.wxAuthCode = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : "";
			AppState.wxAuthFinished = true;
		}
		finish();
	}
}
