/*
 * Shows a share panel with four share targets and a cancel action, and forwards each tap to a
 * ShareListener set by the host. Tapping the outer container or the cancel text calls onClose, and
 * each icon calls its own share method. When no listener is set, taps have no effect.
 */
package com.caltatec.zcwallpaper.fragment;

import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltatec.zcwallpaper.R;

public class ShareDialogFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout container;
    private ImageView shareWxView;
    private ImageView shareWxPyqView;
    private ImageView shareQqView;
    private ImageView shareQzoneView;
    private TextView cancelView;
    /**
     * Optional. It is read at click time, so it can be set before or after the view is created.
     */
    private ShareListener listener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        if (view != null) {
            this.container = (RelativeLayout) view.findViewById(R.id.rl_main_container);
            shareWxView = (ImageView) view.findViewById(R.id.iv_share_wx);
            shareWxPyqView = (ImageView) view.findViewById(R.id.iv_share_wxpyq);
            shareQqView = (ImageView) view.findViewById(R.id.iv_share_qq);
            shareQzoneView = (ImageView) view.findViewById(R.id.iv_share_qzone);
            cancelView = (TextView) view.findViewById(R.id.tv_cancle);
            // The outer container gets the same click handler, so a tap on it closes the panel
            // just like cancel.
            this.container.setOnClickListener(this);
            shareWxView.setOnClickListener(this);
            shareWxPyqView.setOnClickListener(this);
            shareQqView.setOnClickListener(this);
            shareQzoneView.setOnClickListener(this);
            cancelView.setOnClickListener(this);
        }
        return view;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed here have no effect.
        switch (view.getId()) {
            case R.id.rl_main_container:
                if (null != listener) {
                    listener.onClose();
                }
                break;
            case R.id.iv_share_wx:
                if (null != listener) {
                    listener.onWxShare();
                }
                break;
            case R.id.iv_share_wxpyq:
                if (null != listener) {
                    listener.onWxPyqShare();
                }
                break;
            case R.id.iv_share_qq:
                if (null != listener) {
                    listener.onQqShare();
                }
                break;
            case R.id.iv_share_qzone:
                if (null != listener) {
                    listener.onQzoneShare();
                }
                break;
            case R.id.tv_cancle:
                if (null != listener) {
                    listener.onClose();
                }
                break;
        }
    }

    /**
     * Callbacks for the host; onClose serves both the container and the cancel text.
     */
    public interface ShareListener {
        void onClose();
        void onWxShare();
        void onWxPyqShare();
        void onQqShare();
        void onQzoneShare();
    }

}
