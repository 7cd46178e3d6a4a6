/*
 * Opens the wallpaper viewer the way a user does: from the list of category 20 on the test server,
 * by tapping the first image cell. It then drives the viewer's download, wallpaper setting,
 * preview, share and banner features. Results are checked three ways: by the latest toast, by the
 * shadow WallpaperManager's lock and system bitmaps, and by the server's own download counts. The
 * counts are read back with signed requests through get and downloads. tap, download and swipe act
 * on whichever window is in front and let queued work finish.
 */
package com.caltatec.zcwallpaper;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caltatec.zcwallpaper.activity.ClassifyWallpaperActivity;
import com.caltatec.zcwallpaper.activity.PreviewWallpaperActivity;
import com.caltatec.zcwallpaper.activity.StaticWPInfoActivity;
import com.caltatec.zcwallpaper.database.WallpaperDao;
import com.caltatec.zcwallpaper.model.UserInfo;
import com.caltatec.zcwallpaper.model.WallpaperGroup;
import com.caltatec.zcwallpaper.model.WallpaperItem;
import com.caltatec.zcwallpaper.util.PathHelper;
import com.caltatec.zcwallpaper.util.RequestUrlBuilder;
import com.caltatec.zcwallpaper.util.UserConfigStore;
import com.views.BottomScrollView;
import com.config.ApiConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaticViewerTest {
    /**
     * Set by open before each test; setOnOldAndroidAndShareWithoutImage replaces it with a second
     * viewer.
     */
    private Activity viewer;

    @Before
    public void open() throws Exception {
        Ui.server();
        Intent classify = new Intent().putExtra("classifyId", "20").putExtra("classifyName", "风景");
        Activity list = Robolectric.buildActivity(ClassifyWallpaperActivity.class, classify).setup().get();
        // The list loads from the server, so the test waits until its first cell exists.
        assertTrue(Ui.waitUntil(() -> Ui.find(Ui.screen(list), "@ll_img_container") != null, 10));
        Ui.tap(Ui.find(Ui.screen(list), "@ll_img_container"));
        viewer = Ui.next();
    }

    @Test
    public void swipeAndDownload() throws Exception {
        // The title and a date must both be on screen when the viewer opens.
        assertTrue(Ui.texts(Ui.screen(viewer)).containsAll(java.util.Arrays.asList("静态壁纸-风景", "2017-11-19")));
        // The server's count is read before the download; afterwards it must be exactly one
        // higher.
        int before = downloads("20", "16");
        // The swipe moves to the next page, whose wallpaper (id 16, green.png) is the one
        // downloaded.
        swipe(viewer.findViewById(R.id.wp_pager_view));
        tap("下载");
        // The progress text reads 0% because the queued download hasn't run yet.
        assertTrue(Ui.texts(Ui.screen(viewer)).contains("壁纸下载中(0%)"));
        download();
        assertEquals("壁纸下载完成！", ShadowToast.getTextOfLatestToast());
        assertFalse(Ui.texts(Ui.screen(viewer)).contains("壁纸下载中(100%)"));
        assertTrue(new File(PathHelper.getDownloadDir(), "green.png").length() > 0);
        assertTrue(WallpaperDao.exists(viewer, "16"));
        // The server's count is updated apart from the local download, so it is waited for.
        assertTrue(Ui.waitUntil(() -> downloads("20", "16") == before + 1, 5));
    }

    @Test
    public void lockThenHomeLoggedIn() throws Exception {
        // A stored user makes the viewer take its logged-in path.
        signIn("t3viewer");
        int before = downloads("20", "19");
        org.robolectric.shadows.ShadowWallpaperManager manager = shadowOf(WallpaperManager.getInstance(viewer));
        tap("设为锁屏");
        download();
        assertEquals("锁屏壁纸设置成功", ShadowToast.getTextOfLatestToast());
        // Setting the lock screen must set only the lock bitmap and leave the system one empty.
        assertNotNull(manager.getBitmap(FLAG_LOCK));
        assertNull(manager.getBitmap(FLAG_SYSTEM));
        assertTrue(Ui.waitUntil(() -> downloads("20", "19") == before + 1, 5));
        tap("设为桌面");
        assertTrue(Ui.waitUntil(() -> "壁纸设置成功".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertNotNull(manager.getBitmap(FLAG_SYSTEM));
    }

    @Test
    public void previewThenSet() throws Exception {
        // Tapping the image fetches it first; the preview only opens after download runs it.
        Ui.tap(Ui.find(Ui.screen(viewer), "@iv_static_wallpaper"));
        download();
        Activity preview = Ui.next();
        assertTrue(preview instanceof PreviewWallpaperActivity);
        assertNotNull(((android.widget.ImageView) preview.findViewById(R.id.iv_static_wallpaper)).getDrawable());
        // The preview was started for result by the viewer; its intent is kept so that the result
        // can be routed back.
        Intent asked = shadowOf(viewer).getNextStartedActivityForResult().intent;
        Ui.tap(Ui.find(Ui.screen(preview), "设为壁纸"));
        // The preview's result code and intent are handed to the viewer, which then sets the
        // wallpaper as it does on return from the preview.
        shadowOf(viewer).receiveResult(asked, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(Ui.waitUntil(() -> "壁纸设置成功".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(FLAG_SYSTEM));
    }

    @Test
    public void shareSheetReachesQqAndWeChat() throws Exception {
        for (String target : new String[] {"qq", "qzone", "wx"}) {
            tap("分享");
            assertTrue(viewer.findViewById(R.id.rl_share_container).isShown());
            tap("@iv_share_" + target);
            // Picking a target must close the share sheet before anything is sent.
            assertFalse(viewer.findViewById(R.id.rl_share_container).isShown());
            Intent[] sent = new Intent[1];
            assertTrue(Ui.waitUntil(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5));
            if (target.equals("wx")) {
                assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
            } else {
                assertEquals("action_share_" + target, sent[0].getStringExtra("key_action"));
                // A ret of 0 in the response makes the viewer toast success.
                shadowOf(viewer).receiveResult(sent[0], Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
                assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** On Android 5 a failed gallery insert is told; a wallpaper whose image can't be fetched still goes to WeChat. */
    @Test
    public void setOnOldAndroidAndShareWithoutImage() throws Exception {
        tap("下载");
        download();
        Robolectric.setupContentProvider(LocalVideoTest.Store.class, "media"); // its insert fails
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so the override is undone in finally, even if the tap throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            tap("设为锁屏");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("壁纸设置失败", ShadowToast.getTextOfLatestToast());

        // The item's image and video paths name a file the server doesn't have, so fetching its
        // image fails.
        WallpaperItem gone = new WallpaperItem();
        gone.setId("99");
        gone.setPath("files/none.png");
        gone.setVideoPath("files/none.png");
        WallpaperGroup group = new WallpaperGroup();
        group.setTitle("99");
        group.setWallpapers(java.util.Arrays.asList(gone));
        // This viewer is built directly from a one-item group, without going through the category
        // list.
        viewer = Robolectric.buildActivity(StaticWPInfoActivity.class, new Intent().putExtra("listInfo", group)).setup().get();
        tap("分享");
        tap("@iv_share_wx");
        Intent[] sent = new Intent[1];
        assertTrue(Ui.waitUntil(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5));
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
    }

    /** Reaching a page's bottom adds its second banner once, also after another page was made in between. */
    @Test
    public void bottomBannerOncePerPage() {
        android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.wp_pager_view);
        View first = pager.getChildAt(0);
        // The bottom listener is read from the page's scroll view by reflection and called by
        // hand, in place of a real scroll.
        BottomScrollView.OnScrollToBottomListener bottom = ReflectionHelpers.getField(first.findViewById(R.id.sv_container), "scrollListener");
        bottom.onScrollToBottom(true);
        pager.setCurrentItem(1); // the third page is made
        pager.setCurrentItem(0);
        bottom.onScrollToBottom(true);
        // Two children are the page's banner plus the second one, added only once although the
        // bottom was reached twice.
        assertEquals(2, ((ViewGroup) first.findViewById(R.id.bannerContainer)).getChildCount());
    }

    /** Signs a QQ user in at the server and stores it, as the user tab does. */
    static void signIn(String openId) throws Exception {
        // The login response's res holds the id and password stored as the current user.
        JSONObject user = new JSONObject(get(ApiConfig.qqLoginPath, "open_id", openId)).getJSONObject("res");
        UserInfo info = new UserInfo();
        info.setUserId(user.getString("id"));
        info.setPassword(user.getString("password"));
        UserConfigStore.saveUser(RuntimeEnvironment.getApplication(), info);
    }

    private void tap(String label) {
        Ui.tap(Ui.find(Ui.screen(viewer), label));
        Ui.settle(1);
    }

    private static void download() throws Exception {
        // The queued downloads are run first, then settling lets their results reach the screen.
        Ui.runDownloads();
        Ui.settle(2);
    }

    private static void swipe(View view) {
        // Down at 90% of the width, moves leftwards in steps of a fifth, up at x 0, all at mid
        // height, which makes a right-to-left drag to the next page.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f, w = view.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * .9f, y, 0));
        for (float x = .8f; x > 0; x -= .2f) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, y, 0));
    }

    static String get(String path, String... pairs) throws Exception {
        Map<String, String> params = new HashMap<>();
        // Arguments are taken as name, value pairs.
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        String url = RequestUrlBuilder.buildSignedUrl(ApiConfig.BASE_URL + path, params);
        try (Scanner in = new Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Returns -1 when the id isn't in the category, and rethrows failures unchecked so that it can
     * be called inside waitUntil lambdas.
     */
    static int downloads(String category, String id) {
        try {
            JSONArray list = new JSONObject(get(ApiConfig.classifyWallpapersPath, "category_id", category)).getJSONArray("res");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("id").equals(id)) return list.getJSONObject(i).getInt("downloads");
            }
            return -1;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
