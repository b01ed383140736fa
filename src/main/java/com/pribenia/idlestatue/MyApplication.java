/*
 * Prepares each process of the app before any activity starts. attachBaseContext runs first and
 * installs DexOptFix and MultiDex. onCreate then starts the ad SDK when an app id is configured
 * and, on Android 9 and later, gives each non-main process its own WebView data directory.
 */
package com.pribenia.idlestatue;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cantalou.dexoptfix.DexOptFix;
import com.synodex.sdk.a.utils.Utils;

public class MyApplication extends Application
{

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The app label from the manifest is passed to the ad SDK as its app name.
		String appName = Utils.getApplicationName(this);
		// isNullOrEmpty counts null, the text "null" and blank ids as unset, and then the SDK is
		// not started.
		if (!Utils.isNullOrEmpty(BuildConfig.TTAppId)) {
            TTAdSdk.init(this, new TTAdConfig.Builder()
                    .appId(BuildConfig.TTAppId)
                    .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .appName(appName)
                    .titleBarTheme(1)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                    .debug(false)
                    .directDownloadNetworkType(4, 3) //允许直接下载的网络模式,4g和wifi
                    .supportMultiProcess(false)  //是否支持多进程，true支持
                    .build());
		}
        // 非主进程使用独立的WebView数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Utils.getProcessName(this);
            // When the name can't be found, "cr" is used; it differs from the package name, so
            // that process gets the "cr" suffix.
            if(Utils.isNullOrEmpty(processName)) processName = "cr";
            // Only processes whose name differs from the package name are treated as secondary;
            // Android 9+ needs each process to use its own WebView data directory, and the suffix
            // must be set before any WebView is used there.
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Both calls run here, before onCreate, so the extra dex files are loaded before any code
		// in onCreate uses their classes.
		DexOptFix.fix(this);
		MultiDex.install(this);
	}
}
