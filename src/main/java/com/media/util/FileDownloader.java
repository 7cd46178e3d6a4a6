/*
 * Downloads a URL to a given file path through the system DownloadManager and reports to a
 * listener by polling. startDownload enqueues the request and schedules progressChecker, which
 * queries the download's row every 500 ms, reports percent progress and reschedules itself until
 * the status is successful or failed. The finished flag, shared by the checker and startDownload,
 * is what stops the loop. cancel stops polling and removes the queued download.
 */
package com.media.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;

/**
 * @ClassName: FileDownloader
	功能：基于Android DownloadManager组件实现的文件下载类
 */
public class FileDownloader {
	private Context context;
	private DownloadManager downloadManager;
	private long downloadId;
	private DownloadListener listener;
	private Handler handler;
	private boolean finished;

	public FileDownloader(Context context, DownloadListener listener) {
		finished = false;
		downloadId = 0L;
		progressChecker = new Runnable() {
			@Override
			public void run() {
				try {
					queryProgress();
					if (!finished) {
						handler.postDelayed(this, 500L);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		this.context = context;
		this.listener = listener;
		// new Handler() binds to the calling thread's Looper, so the constructor must run on a
		// thread that has one; listener callbacks run on that thread.
		handler = new Handler();
	}

	private void queryProgress() {
		DownloadManager manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(new long[] { downloadId });
		Cursor cursor = manager.query(query);
		// With no row for the id, nothing is reported and polling goes on.
		if (cursor.moveToFirst()) {
			int downloadStatus = cursor.getInt(cursor.getColumnIndex("status"));
			long downloadedLength = cursor.getLong(cursor
					.getColumnIndex("bytes_so_far"));
			long totalLength = cursor.getLong(cursor
					.getColumnIndex("total_size"));
			cursor.close();
			// The total is 0 or -1 until the size is known, and the progress 0 until then.
			int progress = totalLength > 0 ? (int) ((float) downloadedLength / totalLength * 100F) : 0;
			Log.i("FileDownloadUtil", "文件下载进度: " + progress + "%");
			listener.onProgress(progress);
			// Pending, running or paused statuses report progress only and leave finished false,
			// so the checker keeps polling.
			if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
				finished = true;
				listener.onSuccess();
				Log.i("FileDownloadUtil", "文件下载成功!");
			} else if (downloadStatus == DownloadManager.STATUS_FAILED) {
				finished = true;
				listener.onFailure();
				Log.i("FileDownloadUtil", "文件下载失败!");
			}
		} else {
			cursor.close();
		}
	}

	public void cancel() {
		handler.removeCallbacks(progressChecker);
		if (downloadManager != null) {
			try {
				// Zero means nothing has been enqueued yet; any error from remove is ignored.
				if (downloadId != 0L)
					downloadManager.remove(new long[] { downloadId });
			} catch (Exception e) {
			}
		}
	}

	public void startDownload(String url, String storePath) {
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(url));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		// storePath is split at its last '/': "/sdcard/a/b.apk" gives the directory "/sdcard/a/"
		// and the file name "b.apk".
		String ifDir = storePath.substring(0, storePath.lastIndexOf("/") + 1);
		request.setDestinationUri(Uri.fromFile(new File(ifDir, storePath
				.substring(storePath.lastIndexOf("/") + 1))));
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadId = downloadManager.enqueue(request);
		// Reset before polling starts, so an earlier finished download does not stop the new
		// checker; a checker still polling the earlier download is replaced, not doubled.
		finished = false;
		handler.removeCallbacks(progressChecker);
		handler.postDelayed(progressChecker, 500L);
	}

	private Runnable progressChecker;

	public static interface DownloadListener {

		public abstract void onProgress(int i);

		public abstract void onSuccess();

		public abstract void onFailure();
	}

}
