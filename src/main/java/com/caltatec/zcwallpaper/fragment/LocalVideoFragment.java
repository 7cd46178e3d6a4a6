/*
 * Lists the videos in the device's external media store in a three-column grid and opens a detail
 * screen for the one tapped. onCreateView loads every row synchronously into DownloadTask objects
 * and hands them to the adapter. onItemClick then maps the tapped id back to its task by searching
 * that same list.
 */
package com.caltatec.zcwallpaper.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.activity.LocalVideoWPInfoActivity;
import com.caltatec.zcwallpaper.adapter.VideoAdapter;
import com.caltatec.zcwallpaper.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoFragment extends Fragment implements VideoAdapter.OnItemClickListener {
	private RecyclerView recyclerView;
	private VideoAdapter adapter;
	private List<DownloadTask> videos;

	/**
	 * A linear search by media store id that returns the first match, or null.
	 */
	private DownloadTask findVideoById(int id) {
		DownloadTask video = null;
		for (int i = 0; i < videos.size(); i++) {
			DownloadTask item = videos.get(i);
			if (id == item.getId()) {
				video = item;
				break;
			}
		}
		return video;
	}

	/**
	 * 获取本地所有视频
	 */
	public List<DownloadTask> loadLocalVideos() {
		List<DownloadTask> tasks = null;

		// The query runs on the calling thread with no projection, selection or sort order, so it
		// returns every column of every external video, in the provider's default order.
		ContentResolver resolver = getActivity().getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

		// A null cursor makes the method return null instead of an empty list.
		if (cursor != null) {
			tasks = new ArrayList<>();

			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
				String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
				String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
				String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
				String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				// DURATION is read as an int and then widened to long.
				long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

				DownloadTask video = new DownloadTask();
				video.setId(id);
				video.setName(title);
				// The file size is stored with setStartTime, and the duration in milliseconds with
				// setSize.
				video.setStartTime(size);
				video.setFilePath(path);
				video.setSize(duration);
				tasks.add(video);
			}

			// Close the cursor
			cursor.close();
		}

		return tasks;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_local_video, container, false);
		if (view != null) {
			recyclerView = (RecyclerView) view.findViewById(R.id.rv_img_show);

			videos = loadLocalVideos();

			adapter = new VideoAdapter(getActivity(), videos);
			adapter.setOnItemClickListener(this);
			GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(adapter);
		}
		return view;
	}

	@Override
	public void onItemClick(String id) {
		// The id string must be the decimal media store _ID given to the adapter; an id with no
		// match is ignored.
		DownloadTask info = findVideoById(Integer.parseInt(id));
		if (info != null) {
			Intent mIntent = new Intent(getActivity(), LocalVideoWPInfoActivity.class);
			mIntent.putExtra("videoInfo", info);
			startActivity(mIntent);
		}
	}
}
