/*
 * Drives the user tab of MainActivity through QQ and WeChat sign-in and logout, then checks
 * UserConfigStore on its own. userTab() takes a test past the start-up update prompt to the tab.
 * qqLogin() plays QQ's part by answering the activity the app starts for a result. The WeChat test
 * delivers a login reply through WeChat's SDK channel and checks that WXEntryActivity records the
 * code in AppState.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.caltatec.zcwallpaper.activity.*;
import com.caltatec.zcwallpaper.model.UserInfo;
import com.caltatec.zcwallpaper.util.ApkUpdateManager;
import com.caltatec.zcwallpaper.util.UserConfigStore;
import com.caltatec.zcwallpaper.wxapi.WXEntryActivity;
import com.config.AppState;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14 (user tab) and the rules under it: UserConfigStore, the QQ result handling. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    @Before
    public void setUp() throws Exception {
        Ui.server();
        AppState.isLatestVersion = false;
        // The WeChat flags and code are statics that a previous test may have left set.
        AppState.wxLoginRequested = AppState.wxAuthFinished = false;
        AppState.wxAuthCode = "";
        ApkUpdateManager.forceShow = false;
    }

    /** MainActivity with its user tab shown, as a user gets there (past the update dialog). */
    static Activity userTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // The update prompt appears only after the start-up check returns, hence the 10 s wait.
        // The tab below can't be reached until the prompt is dismissed.
        assertTrue(Ui.waitUntil(() -> Ui.find(Ui.screen(main), "稍后更新") != null, 10));
        Ui.tap(Ui.find(Ui.screen(main), "稍后更新"));
        Ui.settle(1);
        // The tab is ready once its 检查更新 row is shown.
        Ui.tap(Ui.find(root, "@rl_bottom_user"));
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "检查更新") != null, 5));
        return main;
    }

    private static String qqLogin(Activity main, int resultCode, Intent answer) {
        Ui.tap(Ui.find(main.getWindow().getDecorView(), "QQ登录"));
        Ui.settle(1);
        // The 登录中 waiting text shows the app is waiting on QQ's answer.
        assertTrue(Ui.texts(Ui.screen(main)).contains("登录中"));
        // Takes the login screen the app started for a result and removes it from the queue.
        Intent qq = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("action_login", qq.getStringExtra("key_action"));
        // Delivers the answer to the activity's onActivityResult with the request code the app
        // used.
        shadowOf(main).receiveResult(qq, resultCode, answer);
        Ui.settle(1);
        // Returns the latest toast, or null if none was shown, so callers can assert on the
        // outcome.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void qqLoginShowsUserAndLogoutClearsIt() throws Exception {
        Activity main = userTab();
        View root = main.getWindow().getDecorView();
        assertNotNull(Ui.find(root, "未登录"));
        // A successful answer carries the openid and token as a JSON string under key_response.
        qqLogin(main, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"OPENQQ1\",\"access_token\":\"tok\",\"expires_in\":\"7776000\"}"));
        // The test expects the shown name to be QQ followed by the openid.
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "QQ OPENQQ1") != null, 10));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ImageView sex = (ImageView) Ui.find(root, "@iv_sex");
        // The sex icon is matched by the resource id its drawable was created from.
        assertEquals(R.drawable.male_big, shadowOf(sex.getDrawable()).getCreatedFromResId());
        assertEquals("QQ OPENQQ1", UserConfigStore.loadUser(main).getNickName());

        // the links
        for (String link : new String[] { "我的下载", "动态壁纸设置", "版权说明" }) {
            // Each link must start an activity. Taking the intent from the queue keeps one link's
            // intent from satisfying the next link's check.
            Ui.tap(Ui.find(root, link));
            assertNotNull(link, shadowOf(main).getNextStartedActivity());
        }

        // logout asks first; cancel keeps the user, confirm clears it
        Ui.tap(Ui.find(root, "退出登录"));
        assertNotNull(Ui.find(Ui.screen(main), "确定要退出登录吗？"));
        Ui.tap(Ui.find(Ui.screen(main), "取消"));
        assertNotNull(Ui.find(root, "QQ OPENQQ1"));
        Ui.tap(Ui.find(root, "退出登录"));
        Ui.tap(Ui.find(Ui.screen(main), "确定"));
        // After confirming, 未登录 returns, the logout row disappears and the stored user is removed.
        assertNotNull(Ui.find(root, "未登录"));
        assertNull(Ui.find(root, "退出登录"));
        assertNull(UserConfigStore.loadUser(main));
    }

    @Test
    public void qqLoginCancelOrErrorTellsTheUser() throws Exception {
        Activity main = userTab();
        // A cancelled result with no data and an OK result holding key_error_code each show their
        // own toast and close the waiting dialog, leaving the user signed out.
        assertEquals("授权取消！", qqLogin(main, Activity.RESULT_CANCELED, null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("授权出错！", qqLogin(main, Activity.RESULT_OK, new Intent().putExtra("key_error_code", -1)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(Ui.find(main.getWindow().getDecorView(), "未登录"));
    }

    @Test
    public void weChatLogin() throws Exception {
        Activity main = userTab();
        Ui.tap(Ui.find(main.getWindow().getDecorView(), "微信登录"));
        // With no WeChat client installed, the tap only toasts, and the waiting dialog is not left
        // showing.
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // WeChat's reply to a login request, sent as WeChat sends it, reaches WXEntryActivity
        AppState.wxLoginRequested = true;
        // With wxLoginRequested set, the reply carries code CODE42 in a SendAuth.Resp bundle
        // tagged with WeChat's message token.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "CODE42";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = main.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        // The sending context reports WeChat's package name instead of the app's, so the message
        // appears to come from WeChat.
        Context weChat = new ContextWrapper(main) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send starts the target activity, which Ui.next then opens.
        assertTrue(MMessageActV2.send(weChat, args));
        Activity entry = Ui.next();
        // WXEntryActivity is expected to finish at once after storing the finished flag and the
        // code.
        assertTrue(entry instanceof WXEntryActivity && entry.isFinishing());
        assertTrue(AppState.wxAuthFinished);
        assertEquals("CODE42", AppState.wxAuthCode);
        AppState.wxAuthFinished = false; // no poll is running (no WeChat); nothing may reach WeChat's server
    }

    @Test
    public void userConfigStore() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setUserId("7");
        user.setPassword("pw");
        user.setUserFace("face.png");
        user.setNickName("Ann");
        user.setOpenId("O7");
        user.setSex("2");
        UserConfigStore.saveUser(context, user);
        UserInfo back = UserConfigStore.loadUser(context);
        // All six fields are joined into one string, so a single assertion shows every field when
        // it fails.
        assertEquals("7|pw|face.png|Ann|O7|2", back.getUserId() + "|" + back.getPassword() + "|" + back.getUserFace()
                + "|" + back.getNickName() + "|" + back.getOpenId() + "|" + back.getSex());

        // After clearUser, loadUser returns null rather than an empty user.
        UserConfigStore.clearUser(context);
        assertNull(UserConfigStore.loadUser(context));
    }
}
