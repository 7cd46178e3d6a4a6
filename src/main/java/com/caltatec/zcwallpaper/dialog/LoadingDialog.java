/*
 * Dialog with a message text, shown while work is in progress; its layout's background is drawn
 * part-transparent.
 */
package com.caltatec.zcwallpaper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltatec.zcwallpaper.R;

public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.customDialogStyle);
    }

    /**
     * messageView is set in onCreate, so call this only after the dialog has been shown.
     */
    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        messageView = (TextView) findViewById(R.id.tv);
        LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout);
        Drawable drawable = layout.getBackground();
        // An alpha of 100 out of 255 leaves the background about 39 percent opaque.
        drawable.setAlpha(100);
    }

}
