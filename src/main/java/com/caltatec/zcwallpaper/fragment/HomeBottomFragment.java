/*
 * Drives a five-tab bottom bar: it inflates the bar, registers itself as the click handler on each
 * tab's container layout, and keeps the selected tab's look in sync. A click is mapped from the
 * container id to that tab's button and label ids. Those ids are passed to updateSelection, which
 * walks two lists and marks only the matching button selected and colours only the matching label.
 * The click is then forwarded to the host activity, which must implement TabClickListener.
 */
package com.caltatec.zcwallpaper.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltatec.zcwallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class HomeBottomFragment extends Fragment implements View.OnClickListener {

    // Implemented by the host activity to receive bottom tab clicks.
    public interface TabClickListener {
        /**
         * Receives the id of the clicked container layout (one of the rl_bottom_* ids), not the
         * button or label id.
         */
        void onTabClick(int viewId);
    }

    private RelativeLayout homeLayout;
    private RelativeLayout staticWpLayout;
    private RelativeLayout videoWpLayout;
    private RelativeLayout localVideoWpLayout;
    private RelativeLayout userLayout;

    private Button homeButton;
    private Button staticWpButton;
    private Button videoWpButton;
    private Button localVideoWpButton;
    private Button userButton;


    private TextView homeText;
    private TextView staticWpText;
    private TextView videoWpText;
    private TextView localVideoWpText;
    private TextView userText;

    /**
     * Both lists hold the tabs in the same order, but selection matches by view id, so the order
     * only matters for readability. They stay empty until onCreateView fills them.
     */
    private List<Button> tabButtons = new ArrayList<Button>();
    private List<TextView> tabTexts = new ArrayList<TextView>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_bottom_fragment, container, false);
        if (view != null) {
            homeLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_home);
            staticWpLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_staticwp);
            videoWpLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_videowp);
            localVideoWpLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_local_videowp);
            userLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom_user);

            homeButton = (Button) view.findViewById(R.id.btn_bottom_home);
            staticWpButton = (Button) view.findViewById(R.id.btn_bottom_staticwp);
            videoWpButton = (Button) view.findViewById(R.id.btn_bottom_videowp);
            localVideoWpButton = (Button) view.findViewById(R.id.btn_bottom_local_videowp);
            userButton = (Button) view.findViewById(R.id.btn_bottom_user);


            homeText = (TextView) view.findViewById(R.id.tv_bottom_home);
            staticWpText = (TextView) view.findViewById(R.id.tv_bottom_staticwp);
            videoWpText = (TextView) view.findViewById(R.id.tv_bottom_videowp);
            localVideoWpText = (TextView) view.findViewById(R.id.tv_bottom_local_videowp);
            userText = (TextView) view.findViewById(R.id.tv_bottom_user);


            // Clicks are taken on the containers rather than the buttons, which is why onClick
            // switches on the rl_bottom_* ids.
            homeLayout.setOnClickListener(this);
            staticWpLayout.setOnClickListener(this);
            videoWpLayout.setOnClickListener(this);
            localVideoWpLayout.setOnClickListener(this);
            userLayout.setOnClickListener(this);

            // A rebuilt view starts the lists again, so they hold only this view's tabs.
            tabButtons.clear();
            tabTexts.clear();
            tabButtons.add(homeButton);
            tabButtons.add(staticWpButton);
            tabButtons.add(videoWpButton);
            tabButtons.add(localVideoWpButton);
            tabButtons.add(userButton);

            tabTexts.add(homeText);
            tabTexts.add(staticWpText);
            tabTexts.add(videoWpText);
            tabTexts.add(localVideoWpText);
            tabTexts.add(userText);

            // Home is highlighted each time the view is created, so a recreated view shows Home
            // whatever was selected before.
            updateSelection(R.id.btn_bottom_home, R.id.tv_bottom_home);
        }

        return view;
    }

    /**
     * The method is public, so the host can move the highlight without a click. Called before
     * onCreateView, it does nothing because both lists are still empty.
     */
    public void updateSelection(int selectedButtonId, int selectedTextId) {
        updateButtonSelection(selectedButtonId);
        updateTextSelection(selectedTextId);
    }

    private void updateButtonSelection(int selectedButtonId) {
        for (int i = 0; i < tabButtons.size(); i++) {
            Button button = tabButtons.get(i);
            // Every button is set explicitly, so the previous selection is cleared in the same
            // pass. For example, after a click on the user tab only btn_bottom_user ends up
            // selected.
            if (button.getId() == selectedButtonId)
                button.setSelected(true);
            else
                button.setSelected(false);
        }
    }

    private void updateTextSelection(int selectedTextId) {
        for (int i = 0; i < tabTexts.size(); i++) {
            TextView text = tabTexts.get(i);
            if (text.getId() == selectedTextId) {
                // The selected label gets line_back and every other label gets text_default.
                // Resources are read through the fragment, so this needs the fragment to be
                // attached.
                text.setTextColor(getResources().getColor(R.color.line_back));
            } else {
                text.setTextColor(getResources().getColor(R.color.text_default));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Zero is kept for an unrecognised id. No tab matches it, so all tabs appear unselected,
        // yet the host is still notified below.
        int selectedButtonId = 0;
        int selectedTextId = 0;
        int viewId = view.getId();
        switch (viewId) {
            case R.id.rl_bottom_home:
                selectedButtonId = R.id.btn_bottom_home;
                selectedTextId = R.id.tv_bottom_home;
                break;
            case R.id.rl_bottom_staticwp:
                selectedButtonId = R.id.btn_bottom_staticwp;
                selectedTextId = R.id.tv_bottom_staticwp;
                break;
            case R.id.rl_bottom_videowp:
                selectedButtonId = R.id.btn_bottom_videowp;
                selectedTextId = R.id.tv_bottom_videowp;
                break;
            case R.id.rl_bottom_local_videowp:
                selectedButtonId = R.id.btn_bottom_local_videowp;
                selectedTextId = R.id.tv_bottom_local_videowp;
                break;
            case R.id.rl_bottom_user:
                selectedButtonId = R.id.btn_bottom_user;
                selectedTextId = R.id.tv_bottom_user;
                break;
            default:
        }
        updateSelection(selectedButtonId, selectedTextId);
        ((TabClickListener) getActivity()).onTabClick(viewId);
    }
}
