/*
 * Progress dialog with a title, a ProgressBar and a cancel button that reports to a
 * CancelListener; updates go straight to the views.
 */
package com.caltatec.zcwallpaper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltatec.zcwallpaper.R;

public class ProgressDialog extends Dialog {

    private TextView titleView;
    private ProgressBar progressBar;

    private CancelListener cancelListener = null;

    public ProgressDialog(Context context) {
        super(context, R.style.customDialogStyle);
    }

    /**
     * Progress is measured against the bar's max, which is 100 unless the layout sets another
     * value. Like setTitleText, this needs onCreate to have run, so the dialog must be shown
     * first.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_progress);

        titleView = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.pb_download);

        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only notifies the listener; dismissing the dialog and stopping the work
                // are up to it, and with no listener the tap does nothing.
                if(cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    public interface CancelListener {
        void onCancel();
    }
}
