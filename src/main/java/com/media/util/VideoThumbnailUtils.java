/*
 * Makes a thumbnail of a local video at the given kind's size, then centre-crops and scales it to
 * width by height.
 */
package com.media.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class VideoThumbnailUtils {

	/***
	 * 获取本地视频文件缩略图
	 * 
	 * @param videoPath
	 * @param width
	 *            指定输出视频缩略图的宽度
	 * @param height
	 *            指定输出视频缩略图的高度
	 * @param kind
	 *            参照MediaStore.Images.Thumbnails类中的常量MICRO_KIND和MINI_KIND
	 *            MediaStore.Images.Thumbnails.MICRO_KIND
	 *            MediaStore.Images.Thumbnails.MINI_KIND
	 */
	public static Bitmap extractVideoThumbnail(final String videoPath,
			final int width, final int height, final int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// OPTIONS_RECYCLE_INPUT recycles the intermediate frame, so only the returned bitmap stays
		// usable.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
	
	
}
