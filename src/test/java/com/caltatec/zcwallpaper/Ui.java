/*
 * Helpers that drive the app under Robolectric the way a user and the system would. server()
 * points zc.api.url at a local HTTP server. waitUntil and settle advance the main looper while the
 * real background threads keep running. runDownloads, grantAsked and next play the system's part
 * after the app has asked for something. find, tap, texts and screen read and touch the visible
 * view tree, and screen picks the open dialog over the activity window.
 */
package com.caltatec.zcwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: the server replacement, waiting on the app's own threads, and a user's view of a screen. */
public class Ui {

    /** Starts the server replacement in this process once, unless zc.api.url already points at one. */
    public static void server() throws Exception {
        // The property is JVM-wide, so the first call starts the server and later calls in the
        // same process reuse it. A value set from outside skips starting one.
        if (System.getProperty("zc.api.url") == null) {
            // Port 0 lets the operating system pick a free port, which is then read back from the
            // bound address.
            int port = server.ApiServer.start(0).getAddress().getPort();
            System.setProperty("zc.api.url", "http://127.0.0.1:" + port + "/");
        }
    }

    /** Lets the main looper and the real network threads run until the condition holds. */
    public static boolean waitUntil(BooleanSupplier condition, long seconds) {
        // Polls 20 times per second of the budget. Each pass idles the main looper for 50 ms of
        // simulated time, then sleeps 25 ms of real time so network threads can progress. With
        // seconds = 5 that gives 100 checks, 5 s of looper time and at least 2.5 s of wall time.
        for (long i = 0; i < seconds * 20; i++) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // An interrupt ends the wait early and reports failure.
            try { Thread.sleep(25); } catch (InterruptedException e) { return false; }
        }
        // One last check runs after the final idle, so a condition met during the last step still
        // counts.
        return condition.getAsBoolean();
    }

    /**
     * The condition is never true, so this uses the whole budget: a fixed pause that drains posted
     * work and timers.
     */
    public static void settle(long seconds) {
        waitUntil(() -> false, seconds);
    }

    /**
     * Plays the system DownloadManager's part for every request the app enqueued: fetches its URL
     * to its destination and reports the bytes and the status (8 done, 16 failed).
     */
    public static void runDownloads() throws Exception {
        android.app.DownloadManager manager = (android.app.DownloadManager) RuntimeEnvironment.getApplication().getSystemService("download");
        org.robolectric.shadows.ShadowDownloadManager shadow = org.robolectric.shadow.api.Shadow.extract(manager);
        // Request ids are walked from 0 up to the first missing one, so this relies on the ids
        // being contiguous.
        for (long id = 0; shadow.getRequest(id) != null; id++) {
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = org.robolectric.shadow.api.Shadow.extract(shadow.getRequest(id));
            // Finished requests are skipped, so a second call only handles requests enqueued since
            // the first.
            if (request.getStatus() == android.app.DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == android.app.DownloadManager.STATUS_FAILED) continue;
            try (java.io.InputStream in = new java.net.URL(request.getUri().toString()).openStream()) {
                File file = new File(request.getDestination().getPath());
                // Files.copy needs the parent folder to exist. REPLACE_EXISTING lets a repeated
                // download overwrite the old file.
                file.getParentFile().mkdirs();
                long size = java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                request.setTotalSize(size);
                request.setBytesSoFar(size);
                request.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
            } catch (java.io.IOException e) {
                request.setStatus(android.app.DownloadManager.STATUS_FAILED);
            }
        }
    }

    /** The user allows every permission that the activity asked for. */
    public static void grantAsked(Activity activity) {
        // Only the most recent permission request is read; earlier requests are not granted here.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The shadow grant comes first so permission checks agree with the callback. In the
        // zero-filled result array every entry equals PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1024, asked, new int[asked.length]);
    }

    /** Opens the activity that the app last started, as the system would, or returns null. */
    public static Activity next() {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // opened at most once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Implicit intents carry no component and are not opened.
        if (intent == null || intent.getComponent() == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, post-create, resume and visible, as a launch would.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The shown view whose text, description or id name is the label; with "@name" the id name alone. */
    public static View find(View view, String label) {
        // A hidden view prunes its whole subtree, because isShown is also false for every
        // descendant.
        if (!view.isShown()) return null;
        // Views without an id get an empty name. Id names are looked up in the view's own
        // resources.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (label.equals("@" + name) || label.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The search is depth-first in child order, so the first match in layout order wins.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view, or the first clickable view around it, as a finger would. */
    public static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        // If no ancestor is clickable, the loop stops at the root view and clicks that.
        view.performClick();
    }

    /**
     * Appends the non-empty texts of shown TextViews to out in depth-first order and returns the
     * same list, so callers can reuse or chain it.
     */
    public static List<String> texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The root of what the user sees: the open dialog, else the activity's window. */
    public static View screen(Activity activity) {
        // Only the most recent dialog is considered; an earlier dialog still open behind it is
        // ignored.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /**
     * Draws the view into an ARGB_8888 bitmap and writes it to the file as a PNG, creating the
     * folder first.
     */
    public static void png(View view, File file) throws Exception {
        // Bitmap.createBitmap rejects zero sizes, so a view that has not been laid out yields a
        // 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Convenience form that starts from a fresh list.
     */
    public static List<String> texts(View view) {
        return texts(view, new ArrayList<String>());
    }
}
