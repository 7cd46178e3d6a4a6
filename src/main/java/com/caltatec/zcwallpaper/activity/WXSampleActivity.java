/*
 * Lets the user start a WeChat login, or share a web page to a chat or to the timeline, through
 * the Tencent OpenSDK. onCreate builds and registers the IWXAPI handle, then routes the three
 * buttons to onClick, which calls login() or shareWebpage(). Before sending, each path sets the
 * shared AppState.wxLoginRequested flag, true for login and false for share, so code that reads it
 * later can tell which kind of request went out last.
 */
package com.caltatec.zcwallpaper.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.config.ApiConfig;
import com.config.AppState;
import com.media.util.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.caltatec.zcwallpaper.R;

/**
 * 微信登录与分享页面
 *
 */
public class WXSampleActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Created and registered in onCreate; every request goes out through it.
	 */
	private IWXAPI api;

	private Button loginButton;
	private Button friendsButton;
	private Button circleButton;

	/**
	 * A scene of 0 targets a chat session and any other value targets the timeline; the thumbnail
	 * fetch and the send both run on a new thread, not the UI thread.
	 */
	private void shareWebpage(final int scene) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				AppState.wxLoginRequested = false;

				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://www.baidu.com";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "旋风壁纸";
				msg.description = "我在@旋风壁纸#发现美图#,还有海量壁纸等你拿。快来看看...";
				Bitmap bitmap = BitmapUtils.loadFromUrl(ApiConfig.BASE_URL + "files/red.png");
				// The thumbnail goes out as the PNG bytes of a 120 by 120 copy, and the full-size
				// source is recycled once it has been scaled.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
				bitmap.recycle();
				msg.thumbData = BitmapUtils.toPngBytes(thumbBmp);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds gives each request its own transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = (scene == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}
		}.start();
	}

	private void login() {
		// Without an installed client no request is sent, and the user only sees a toast.
		if(api != null && api.isWXAppInstalled()) {
			AppState.wxLoginRequested = true;
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "zcwallpaper";
			api.sendReq(req);
		}else {
			Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_friends:
			shareWebpage(0);
			break;
		case R.id.btn_circle:
			shareWebpage(1);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxsample);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// Registration happens before the buttons get listeners, so no request can be sent from an
		// unregistered handle.
		api.registerApp("YOUR_WX_APP_ID");

		loginButton = (Button) findViewById(R.id.btn_login);
		friendsButton = (Button) findViewById(R.id.btn_friends);
		circleButton = (Button) findViewById(R.id.btn_circle);

		loginButton.setOnClickListener(this);
		friendsButton.setOnClickListener(this);
		circleButton.setOnClickListener(this);
	}

}
