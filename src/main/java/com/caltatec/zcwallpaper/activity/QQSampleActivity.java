/*
 * Demonstrates QQ login and sharing through the Tencent SDK from three buttons. Login shows a
 * loading dialog, and results forwarded from onActivityResult reach LoginListener, which stores
 * the openid and token on the shared tencentApi and then fetches the user's profile. Each share
 * button builds its own parameter bundle and hands it to tencentApi on a new thread, and
 * ShareListener reports the outcome as a toast. tencentApi and both listeners are created in
 * onCreate before any button is wired.
 */
package com.caltatec.zcwallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.dialog.LoadingDialog;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QQSampleActivity extends AppCompatActivity implements View.OnClickListener {

    private Button loginButton;
    private Button qqButton;
    private Button qzoneButton;

    /**
     * One SDK instance created in onCreate with the application context; login stores its session
     * here and later calls read it.
     */
    private Tencent tencentApi;
    private LoginListener loginListener;
    private ShareListener shareListener;

    /**
     * Kept alongside the values set on tencentApi after a successful login.
     */
    private String openId;
    private String accessToken;
    private Bundle shareParams;
    private LoadingDialog loadingDialog;

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * All three keys are read before anything is assigned, so a response missing any of them
     * throws before the fields or the SDK session change, and only the stack trace is printed.
     */
    private void saveLoginInfo(JSONObject response) {
        try {
            String openId = response.getString("openid");
            String accessToken = response.getString("access_token");
            String expires = response.getString("expires_in");
            this.openId = openId;
            this.accessToken = accessToken;
            tencentApi.setAccessToken(accessToken, expires);
            tencentApi.setOpenId(openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One instance serves both QQ and Qzone shares; each outcome just shows a toast.
     */
    class ShareListener implements IUiListener {

        @Override
        public void onError(UiError error) {
            showToast("分享异常");
        }

        @Override
        public void onComplete(Object response) {
            showToast("操作成功");
        }

        @Override
        public void onCancel() {
            showToast("取消分享");
        }
    }

    private class LoginListener implements IUiListener {

        @Override
        public void onError(UiError error) {
            dismissLoading();
            showToast("授权出错！");
        }

        /**
         * saveLoginInfo runs before getUserInfo, so tencentApi already holds the new token and
         * openid when getUserInfo asks it for the QQToken. The response is cast to JSONObject, so
         * a reply of any other type would throw here.
         */
        @Override
        public void onComplete(Object response) {
            dismissLoading();
            showToast("授权成功！");
            JSONObject data = (JSONObject) response;
            saveLoginInfo(data);
            getUserInfo();
        }

        @Override
        public void onCancel() {
            dismissLoading();
            showToast("授权取消！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11101 is forwarded to the SDK, together with loginListener; results
        // with any other code are ignored.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    private void login() {
        showLoading();
        // The scope string all is passed to the SDK as given; the dialog stays up until a
        // LoginListener callback dismisses it.
        tencentApi.login(QQSampleActivity.this, "all", loginListener);
    }

    /**
     * Builds a UserInfo request from the current token and reads nickname and figureurl_qq_2 from
     * the reply.
     */
    private void getUserInfo() {
        final QQToken token = tencentApi.getQQToken();
        final UserInfo qqUserInfo = new UserInfo(QQSampleActivity.this, token);
        qqUserInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                String nickname = "";
                String figureUrl = "";
                // getString throws on a missing key, so if nickname is absent, figureurl_qq_2 is
                // never read and both keep their empty defaults.
                try {
                    nickname = jsonObject.getString("nickname");
                    figureUrl = jsonObject.getString("figureurl_qq_2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 0;
                try {
                    msg.obj = jsonObject.getString("nickname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                showToast("获取qq用户信息取消");
            }

            @Override
            public void onError(UiError error) {
                showToast("获取qq用户信息错误");
            }
        });
    }

    private void shareToQQ() {
        // Each tap replaces shareParams. The share call runs on a new thread with the bundle made
        // by this tap.
        shareParams = new Bundle();
        shareParams.putInt("req_type", 1);
        shareParams.putString("title", "旋风壁纸");
        shareParams.putString("summary", "我在@旋风壁纸#发现美图#,还有海量壁纸等你拿。快来看看...");
        shareParams.putString("targetUrl", "http://www.baidu.com");
        shareParams.putString("imageUrl", "http://images.example/share_image.png");
        shareParams.putString("appName", "旋风壁纸");
        final Bundle params = shareParams;
        new Thread(new Runnable() {
            @Override
            public void run() {
                tencentApi.shareToQQ(QQSampleActivity.this, params, shareListener);
            }
        }).start();
    }

    /**
     * Unlike shareToQQ, Qzone takes its image URLs as a string list under imageUrl, and no appName
     * is sent.
     */
    private void shareToQzone() {
        shareParams = new Bundle();
        shareParams.putInt("req_type", 1);
        shareParams.putString("title", "旋风壁纸");
        shareParams.putString("summary", "我在@旋风壁纸#发现美图#,还有海量壁纸等你拿。快来看看...");
        shareParams.putString("targetUrl", "http://www.baidu.com");
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("http://images.example/share_image.png");
        shareParams.putStringArrayList("imageUrl", imageUrls);
        final Bundle params = shareParams;
        new Thread(new Runnable() {
            @Override
            public void run() {
                tencentApi.shareToQzone(QQSampleActivity.this, params, shareListener);
            }
        }).start();
    }

    /**
     * The dialog is created once and reused; touches outside it do not close it, and the message
     * is set after show on every call.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        loadingDialog.setMessage("正在登录中...");
    }

    /**
     * Does nothing when the dialog was never created.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login://登录qq
                login();
                break;
            case R.id.btn_qq:
                shareToQQ();
                break;
            case R.id.btn_qzone:
                shareToQzone();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqsample);
        loginButton = (Button) findViewById(R.id.btn_login);
        qqButton = (Button) findViewById(R.id.btn_qq);
        qzoneButton = (Button) findViewById(R.id.btn_qzone);
        loginButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // The listeners are created right after the SDK instance and reused for every login and
        // share.
        loginListener = new LoginListener();
        shareListener = new ShareListener();
    }
}
