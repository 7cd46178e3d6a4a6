package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.caltatec.zcwallpaper.activity.*;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 16 (copyright), 17 (WeChat sample), 18 (QQ sample), 19 (player test). */
@RunWith(RobolectricTestRunner.class)
public class SamplesTest {

    /**
     * Runs before every test, because the activity must find the server up when it is built.
     */
    @Before
    public void setUp() throws Exception {
        Ui.server();
    }

    @Test
    public void copyrightClosesFromBarOrBack() {
        // The screen is built twice because a finishing activity can't be tapped again: this
        // instance is closed through its title bar text, the next one through the system back key,
        // and both must end up finishing.
        Activity bar = Robolectric.buildActivity(CopyrightActivity.class).setup().get();
        assertNotNull(Ui.find(bar.getWindow().getDecorView(), "版权说明"));
        Ui.tap(Ui.find(bar.getWindow().getDecorView(), "返回"));
        assertTrue(bar.isFinishing());
        Activity back = Robolectric.buildActivity(CopyrightActivity.class).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }

    @Test
    public void weChatSampleReachesTheSdk() {
        Activity activity = Robolectric.buildActivity(WXSampleActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Ui.tap(Ui.find(root, "微信登录"));
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast()); // the SDK finds no WeChat
        String[] shares = { "分享给微信好友", "分享到朋友圈" };
        // The loop index doubles as the expected scene: the first share label must send scene 0,
        // the second scene 1.
        for (int scene = 0; scene < 2; scene++) {
            Ui.tap(Ui.find(root, shares[scene]));
            // A one-element array lets the lambda hand the scene back out; it is read only after
            // waitUntil has reported success.
            int[] sent = { 0 };
            // the SDK hands the request to WeChat's entry screen, thumbnail (fetched from the server) included
            assertTrue(Ui.waitUntil(() -> {
                // Null means the share hasn't gone out yet, for example while the thumbnail is
                // still being fetched, so the lambda returns false and is polled again.
                Intent intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) return false;
                assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
                // Rebuilds the request from the intent's extras so its message and scene can be
                // checked.
                SendMessageToWX.Req req = new SendMessageToWX.Req(intent.getExtras());
                assertTrue(req.message.thumbData.length > 0);
                sent[0] = req.scene;
                return true;
            }, 10));
            assertEquals(scene, sent[0]);
        }
    }

    @Test
    public void qqSampleLoginAndShares() {
        Activity activity = Robolectric.buildActivity(QQSampleActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Ui.tap(Ui.find(root, "QQ登录"));
        // Settling lets the login start its for-result activity before the shadow is asked for it.
        Ui.settle(1);
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11101, login.requestCode);
        // Answers the pending login with an open id, a token and an expiry in key_response, handed
        // back through the same intent the login started.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"O1\",\"access_token\":\"t\",\"expires_in\":\"1\"}"));
        Ui.settle(1); // the profile is asked for and answered
        assertEquals("授权成功！", ShadowToast.getTextOfLatestToast());
        // Ui.screen is searched rather than the root, since it gives a shown dialog's window, and
        // the progress dialog must be gone.
        assertNull(Ui.find(Ui.screen(activity), "正在登录中..."));
        Ui.tap(Ui.find(root, "QQ登录")); // cancelled this time: the dialog closes too
        Ui.settle(1);
        // A cancelled result comes with a null data intent, and the activity must still toast and
        // close its dialog.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("授权取消！", ShadowToast.getTextOfLatestToast());
        assertNull(Ui.find(Ui.screen(activity), "正在登录中..."));

        Ui.tap(Ui.find(root, "分享到QQ"));
        Ui.settle(1);
        // Each share is also a for-result start, told apart from the login and from each other by
        // its request code.
        IntentForResult qq = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10103, qq.requestCode);
        assertEquals("旋风壁纸", qq.intent.getBundleExtra("key_params").getString("title"));
        Ui.tap(Ui.find(root, "分享到QQ空间"));
        Ui.settle(1);
        IntentForResult qzone = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10104, qzone.requestCode);
        // The Qzone share must carry exactly one image URL in its key_params bundle.
        assertEquals(1, qzone.intent.getBundleExtra("key_params").getStringArrayList("imageUrl").size());
    }

    @Test
    public void playerTest() {
        // the host's player knows the server's video alone
        String url = com.config.ApiConfig.BASE_URL + "files/teal.mp4";
        // The clip is 3000 ms long with a 500 ms preparation delay, so it isn't started at once
        // after the tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(3000, 500));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The listener captures the shadow of the player the activity creates; player[0] stays
        // null until then.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        Activity activity = Robolectric.buildActivity(ijkPlayerTest.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Ui.tap(Ui.find(root, "播放视频"));
        // The wait covers the preparation delay; checking the state right after the tap would
        // still see the player preparing.
        assertTrue(Ui.waitUntil(() -> player[0].getState() == ShadowMediaPlayer.State.STARTED, 2));
        assertNull(Ui.find(root, "正在加载视频..."));

        // Pause and play act at once, so they are asserted with no settling in between.
        Ui.tap(Ui.find(root, "暂停"));
        assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
        Ui.tap(Ui.find(root, "播放"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        Ui.settle(3); // past the end: back to 0 and playing on
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // 3000 is the registered duration. A position under it while the state is still STARTED
        // shows playback restarted instead of stopping at the end.
        assertTrue(player[0].getCurrentPositionRaw() < 3000);
    }
}
