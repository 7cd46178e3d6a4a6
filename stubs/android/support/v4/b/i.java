// Stand-in for the support library's Fragment (short name i): a framework Fragment whose view comes from a(...).
package android.support.v4.b;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends Fragment {

    // onCreateView
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    // onDestroy
    public void n() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        n();
    }

    public Context b() {
        return getContext();
    }

    public AppCompatActivity c() {
        return (AppCompatActivity) getActivity();
    }

    public String c(int resId) {
        return getString(resId);
    }

    public Resources d() {
        return getResources();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }
}
