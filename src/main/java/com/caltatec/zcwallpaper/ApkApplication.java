package com.caltatec.zcwallpaper;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.e.a.a.a.b.c;
import com.e.a.a.b.a.d;
import com.e.a.b.a.g;
import com.e.a.b.c_2;
import com.e.a.b.d_2;
import com.e.a.b.e_2;
import com.f.a.a_2;
import com.f.a.f;
import com.media.util.ToastUtils;

public class ApkApplication extends Application{

	 @Override
	 public void onCreate(){
		    super.onCreate();
			// The image loader is configured before anything else runs, so later image requests
			// all find it ready.
			initImageLoader(getApplicationContext());
	        initThirdParty();
	        ToastUtils.initToast(getApplicationContext());
			initPush();
	 }
	 
	 /**
	  * 第三方库初始化
	  */
    private void initThirdParty(){
        f.a(new a_2());
    }

	private void initPush(){
		// Push debug logging is switched on for every build.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

    private void initImageLoader(Context context) {
        e_2 config = new e_2.a_2(context)
        .a(Thread.NORM_PRIORITY - 2)
		.b(3)
		.a()
		.a(new com.e.a.a.b.a.c(2 * 1024 * 1024))
		.c(2 * 1024 * 1024)
		.a(new d())
		.d(50 * 1024 * 1024)
		.a(new c())
		.a(g.LIFO)
		.f(100)
		.a(c_2.t())
		.a(new com.e.a.b.d.a_2(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
		.b()
		.c()
		;

        d_2.a().a(config);
    }
}
