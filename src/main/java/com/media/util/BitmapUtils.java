/*
 * Helpers that turn bitmaps into and out of other forms: scaling to a target size, decoding from a
 * local file or a URL, and encoding to byte arrays, either as plain PNG or shrunk toward a byte
 * limit. The URL loader reads the whole response into memory through copyStream before it decodes.
 * Decoding failures return null instead of throwing.
 */
package com.media.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * @ClassName: BitmapUtils
 */
public class BitmapUtils {

	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each axis scales on its own, so the aspect ratio can change; for example 200x100 to
		// 100x100 gives factors 0.5 and 1.0.
		float scaleWidth = newWidth * 1.0f / width;
		float scaleHeight = newHeight * 1.0f / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return result;
	}

	/**
	 * 读取本地图片
	 */
	public static Bitmap decodeFile(String path) {
		Bitmap bitmap = null;
		try (FileInputStream in = new FileInputStream(path)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			System.out.print("转bitmap异常:"+e.getMessage());
		}
		// Null when the file cannot be opened or BitmapFactory cannot decode its bytes.
		return bitmap;
	}
	
	private static void copyStream(InputStream inputStream,
			OutputStream outputStream) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		// Copies in 1024-byte chunks until the end of the stream; neither stream is closed here.
		while ((bytesRead = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, bytesRead);
		}
	}

	public static byte[] toPngBytes(Bitmap bitmap) {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		if (bitmap != null)
			bitmap.compress(Bitmap.CompressFormat.PNG, 100,byteArrayOutputStream);
		// A null bitmap yields an empty array.
		return byteArrayOutputStream.toByteArray();
	}

	public static byte[] compressToSize(Bitmap bitmap, int size) {
		byte[] bpngArr = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.PNG, options, os);
		bpngArr = os.toByteArray();
		// After the PNG try, JPEG qualities 100, 90, ... 20 are tried in turn; if quality 20 is
		// still over size, that result is returned anyway, so the limit is not guaranteed.
		while (bpngArr.length > size) {
			if (options != 10) {
				os.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
				bpngArr = os.toByteArray();
				options = options - 10;
			} else {
				break;
			}
		}
		return bpngArr;
	}
	/**
	 * 根据URL网络加载图片
	 */
	public static Bitmap loadFromUrl(String url) {
		Bitmap bitmap = null;
		try (BufferedInputStream bufferedInputStream = new BufferedInputStream(
					new URL(url).openStream(), 1024)) {
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream,
					1024);
			copyStream(bufferedInputStream, out);
			// Flush pushes the last buffered bytes into dataStream; without it, up to 1024
			// trailing bytes could be missing from data.
			out.flush();
			byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
