/*
 * Asks the server for a newer app build, offers it to the user, downloads the APK on a worker
 * thread and opens the installer. checkUpdate fills the version fields from a signed request, and
 * showUpdateDialog then compares them with the installed versionCode. Accepting opens the progress
 * dialog, which starts downloadApk. The worker writes progress and reads cancelled, and every UI
 * change goes through handler messages 1 (progress), 2 (done, install) and 3 (error). The
 * downloaded archive must carry this app's package name and signatures, or it is deleted instead
 * of installed.
 */
package com.caltatec.zcwallpaper.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.http.JsonResponseHandler;
import com.config.ApiConfig;
import com.config.AppState;
import com.http.HttpClient;
import com.caltatec.zcwallpaper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class ApkUpdateManager {

	private Context context;
	private ProgressBar progressBar;
	private TextView progressText;

	private File storageDir;
	private int progress;//进度值
	private String apkUrl = "http://192.168.190.30/appUpdateDemo.apk";//下载地址
	private String downloadDir = "/sdcard/updateAPK/";//sd卡保存路径
	private String apkPath = downloadDir+"appUpdateDemo.apk";//完整的保存路径
	/**
	 * Set by the cancel button on the main thread and checked by the download loop after each
	 * write; downloadApk resets it to false.
	 */
	private boolean cancelled = false;

	private double serverVersionCode = 2;//服务器版本号
	private String versionName = "";//版本新名称
	private double localVersionCode = 1;//本地版本号
	private String updateDescription = "更新描述";//下载描述
	private boolean forceUpdate = false;//是否强制更新

	private AlertDialog updateDialog;
	private AlertDialog progressDialog;

	/**
	 * When true, showUpdateDialog ignores the once-a-day limit. Because it is static, it applies
	 * to every instance.
	 */
	public static boolean forceShow = false;

	public ApkUpdateManager(Context context){
		this.context = context;
		// Read once, at construction. It is 0 if the package lookup fails, which makes any
		// positive server version count as newer.
		localVersionCode = getVersionCode(context);
		// Creates the download folder under external storage now, because checkUpdate later points
		// downloadDir at it.
		initDownloadDir();
	}

	/**
	 * The Handler binds to the Looper of the thread that builds this object, so the object must be
	 * constructed on the main thread for these UI calls to work.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// progressBar and progressText exist only after showProgressDialog has
					// inflated its layout.
					progressBar.setProgress(progress);
					String resultStr = "已下载 "+progress+"%";
					progressText.setText(resultStr);
					break;
				case 2:
					// 下载完成
					if (progressDialog != null) progressDialog.dismiss();
					installApk();
					break;
				case 3:
					//下载出错
					Toast.makeText(context, "网络断开，请稍候再试", Toast.LENGTH_LONG).show();
					if (progressDialog != null) progressDialog.dismiss();
					// A forced update asks again, as its progress dialog has no cancel button.
					if (forceUpdate) showUpdateDialog();
					break;
				default:
					break;
			}
		}
	};
	
	private int getVersionCode(Context context){
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	private void initDownloadDir(){
		storageDir = Environment.getExternalStorageDirectory();
		File dir = new File(storageDir+"/download/");
		if(!dir.exists()) dir.mkdirs();
	}

	/**
	 * Keyed by the date string, so choosing later hides the dialog only until the local date
	 * changes.
	 */
	private boolean hasShownToday(){
		SharedPreferences sp = context.getSharedPreferences("apkUpdate",Context.MODE_PRIVATE);
		String today = getTodayDate();
		return sp.getBoolean(today,false);
	}

	private void markShownToday(){
		SharedPreferences sp = context.getSharedPreferences("apkUpdate",Context.MODE_PRIVATE);
		String today = getTodayDate();
		SharedPreferences.Editor editor = sp.edit();
		// Wiping the file first means it holds at most one date key, so old days do not pile up.
		editor.clear();
		editor.commit();
		editor.putBoolean(today,true);
		editor.commit();
	}

	private String getTodayDate() {
        long time = System.currentTimeMillis();
        // Uses the yyyy-MM-dd format in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(time);
        String today = formatter.format(curDate);
        return today;
    }

	/**
	 * 检测是否又新版本
	 */
	public void checkUpdate(){
		// Has no endpoint-specific parameters; buildSignedUrl adds the timestamp, token, appkey
		// and sign.
		LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
		String requestUrl = RequestUrlBuilder.buildSignedUrl(ApiConfig.API_URL+ApiConfig.APP_UPDATE_PATH,params);
		HttpClient.get(requestUrl, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("ApkUpdateManager", "版本更新response:" + response.toString());
				// Only code "10000" counts as success; any other code leaves the fields unchanged
				// and shows no dialog.
				if ("10000".equals(response.optString("code"))) {
					JSONObject obj = response.optJSONObject("res");
					// version_code arrives as a string, so a non-numeric value throws
					// NumberFormatException out of this callback.
					serverVersionCode = Integer.parseInt(obj.optString("version_code"));
					versionName = obj.optString("versionName");
					updateDescription = obj.optString("updateDescription");
					// Any value other than exactly "no_force", including a missing field, turns
					// forced update on. Nothing here turns it off again.
					if (!"no_force".equals(obj.optString("forceUpdate"))) {
						forceUpdate = true;
					}
					apkUrl = ApiConfig.BASE_URL+obj.optString("apkUrl");
					downloadDir = storageDir+"/download/";
					// The file name includes the server's versionName; for example, versionName
					// 1.3 gives download/zawallpaper_1.3.apk.
					apkPath = downloadDir+"zawallpaper_"+versionName+".apk";

					showUpdateDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("ApkUpdateManager", "获取版本更新接口失败！");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Log.i("ApkUpdateManager", "获取版本更新接口完成！");
			}
		});
	}

	public void showUpdateDialog(){
		// The two version codes are compared as doubles. For example, server 12 against local 11
		// shows the dialog, while 11 against 11 only marks the app as up to date.
		if (serverVersionCode <= localVersionCode) {
			// 当前版本已经是最新版本
			AppState.isLatestVersion = true;
		} else {
			AppState.isLatestVersion = false;
			// The daily limit is skipped when forceShow or forceUpdate is set.
			if(!hasShownToday() || forceShow || forceUpdate){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("发现新版本 ："+versionName);
				builder.setMessage(updateDescription);
				builder.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showProgressDialog();
					}
				});
				// A forced update offers no later button, and since the dialog cannot be
				// cancelled, the only way out is to update.
				if(!forceUpdate){
					builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Only declining records today's date; accepting leaves the daily flag
							// unchanged.
							markShownToday();
						}
					});
				}
				updateDialog = builder.create();
				updateDialog.setCancelable(false);
				updateDialog.show();
			}
		}
	}

	public void showProgressDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在更新");
		// The layout is inflated before downloadApk starts, so both views exist when the first
		// message 1 arrives.
		View view = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		progressText = (TextView) view.findViewById(R.id.tv_progress);
		builder.setView(view);
		if(!forceUpdate){
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The worker sees this flag after its next write and stops. The partial file
					// stays at apkPath, and no install message is sent.
					cancelled = true;
				}
			});
		}
		progressDialog = builder.create();
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Must run after show() and the view lookups above.
		downloadApk();
	}

	public void downloadApk(){
		cancelled = false;

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL url = new URL(apkUrl);

					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					con.connect();
					// The length comes from the response header and is -1 when the server does not
					// send one.
					int length = con.getContentLength();

					InputStream is = con.getInputStream();

					//判断文件目录是否存在
					File file = new File(downloadDir);
					if (!file.exists()) {
						// mkdir creates only the last directory level, so it relies on the parent
						// already existing.
						file.mkdir();
					}
					File apkFile = new File(apkPath);
					FileOutputStream fos = new FileOutputStream(apkFile);

					int count = 0;
					byte[] buffer = new byte[1024];
					for(;;){
						// read returns -1 at end of stream, which the numread <= 0 check below
						// treats as completion.
						int numread = is.read(buffer);
						count += numread;
						//更新进度条
						progress = (int) (((float) count / length) * 100);
						// Sent after every read of up to 1024 bytes, so the UI thread updates once
						// per chunk.
						handler.sendEmptyMessage(1);
						if (numread <= 0) {
							//下载完成通知安装
							handler.sendEmptyMessage(2);
							break;
						}
						fos.write(buffer, 0, numread);
						if (cancelled) break;
					}
					fos.flush();
					fos.close();
					is.close();
					con.disconnect();

				} catch (Exception e) {
					// Any exception, from the URL, the connection or the file writes, ends the
					// thread and reports message 3.
					handler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 安装程序
	 */
	public void installApk(){
	    File apkFile = new File(apkPath);
		// If the file is missing, nothing happens.
		if (apkFile.exists()) {
			if (!hasSameSignature(apkFile)) {
				// A file whose package or signatures do not match is removed, and no installer
				// starts.
				apkFile.delete();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets a context that is not an Activity start the installer.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	private boolean hasSameSignature(File apkFile){
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Rejects an archive that cannot be parsed, has no signatures or belongs to another
			// package.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Compares the Signature arrays element by element in order, so the same certificates
			// in a different order do not match.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException ex) {
			return false;
		}
	}
}
