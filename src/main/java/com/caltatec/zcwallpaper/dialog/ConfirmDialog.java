/*
 * Two-button confirmation dialog that reports which button was pressed to a ConfirmListener.
 */
package com.caltatec.zcwallpaper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltatec.zcwallpaper.R;

public class ConfirmDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;

    /**
     * May stay null, and the buttons then do nothing. Neither button dismisses the dialog, so the
     * listener has to do that.
     */
    private ConfirmListener listener = null;

    public ConfirmDialog(Context context) {
        super(context, R.style.customDialogStyle);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The text views are bound in onCreate, which runs on the first show(), so this method and
     * setContent must be called after that or they hit null views.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_layout);

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);

        // The click handlers read the listener field at click time, so setListener works before or
        // after show().
        Button confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onConfirm();
                }
            }
        });

        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /** 监听接口 */
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
