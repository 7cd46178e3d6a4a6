/*
 * Shows each of the app's three dialogs on a plain activity and checks the text they display and
 * the listener calls their buttons make. Texts are set after show, so the setters must work on a
 * dialog that is already showing. The heard list records every callback in order, and the last
 * assertion checks the whole sequence at once.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ProgressBar;

import com.caltatec.zcwallpaper.dialog.ConfirmDialog;
import com.caltatec.zcwallpaper.dialog.LoadingDialog;
import com.caltatec.zcwallpaper.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void dialogsShowTextAndReachListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();

        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        loading.setMessage("登录中...");
        assertEquals(List.of("登录中..."), Ui.texts(Ui.screen(activity)));

        ProgressDialog progress = new ProgressDialog(activity);
        // A lambda is accepted here, so the cancel listener has a single method.
        progress.setCancelListener(() -> heard.add("cancel download"));
        progress.show();
        progress.setTitleText("壁纸下载中(40%)");
        progress.setProgress(40);
        assertEquals(40, ((ProgressBar) progress.findViewById(R.id.pb_download)).getProgress());
        Ui.tap(Ui.find(Ui.screen(activity), "取消"));
        // The cancel tap does not close the progress dialog by itself; it only reaches the
        // listener.
        assertTrue(progress.isShowing());
        assertEquals(List.of("壁纸下载中(40%)", "取消"), Ui.texts(Ui.screen(activity)));

        ConfirmDialog confirm = new ConfirmDialog(activity);
        confirm.setListener(new ConfirmDialog.ConfirmListener() {
            public void onConfirm() { heard.add("confirm"); }
            public void onCancel() { heard.add("cancel"); }
        });
        confirm.show();
        confirm.setTitleText("退出登录");
        confirm.setContent("确定要退出吗？");
        Ui.tap(Ui.find(Ui.screen(activity), "确定"));
        Ui.tap(Ui.find(Ui.screen(activity), "取消"));
        // Neither button closes the confirm dialog on its own.
        assertTrue(confirm.isShowing());
        assertEquals(List.of("退出登录", "确定要退出吗？", "取消", "确定"), Ui.texts(Ui.screen(activity)));
        // Each tap produced exactly one callback, in the order of the taps.
        assertEquals(List.of("cancel download", "confirm", "cancel"), heard);
    }
}
