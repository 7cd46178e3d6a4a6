/*
 * Sets up the app-wide services once per process, before any screen runs: the global ImageLoader
 * that the adapters and grids call, the Logger adapter, the toast helper, and push messaging. The
 * image loader is configured first, so later displayImage calls find an initialized instance.
 */
package com.caltatec.zcwallpaper;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.media.util.ToastUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class ApkApplication extends Application{

	 @Override
	 public void onCreate(){
		    super.onCreate();
			initImageLoader(getApplicationContext());
	        initThirdParty();
	        ToastUtils.initToast(getApplicationContext());
			initPush();
	 }
	 
	 /**
	  * 第三方库初始化
	  */
    private void initThirdParty(){
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

	private void initPush(){
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

    private void initImageLoader(Context context) {
        // Three loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), so decoding stays
        // behind the UI thread. LIFO ordering serves the most recently requested image first,
        // which suits fast scrolling. The disk cache is capped at 50 MB and 100 files, each named
        // by the MD5 of its URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPriority(Thread.NORM_PRIORITY - 2)
		.threadPoolSize(3)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
		.memoryCacheSize(2 * 1024 * 1024)
		.memoryCache(new WeakMemoryCache())
		.diskCacheSize(50 * 1024 * 1024)
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.diskCacheFileCount(100)
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
		.writeDebugLogs()
		.build()
		;

        ImageLoader.getInstance().init(config);
    }
}
