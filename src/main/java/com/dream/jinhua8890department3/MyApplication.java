/*
 * Sets up process-wide state once at app start: it stores itself and its context in static fields
 * for other classes, creates a location client, configures the shared image loader, and starts the
 * push, crash-reporting and Mob SDKs. MultiDex is installed in attachBaseContext, which runs
 * before onCreate, so classes in secondary dex files can load by the time onCreate starts the
 * SDKs. Static fields such as user, permission and the paging defaults hold state that other
 * screens share.
 */
package com.dream.jinhua8890department3;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.dream.jinhua8890department3.model.User;
import com.dream.jinhua8890department3.util.PrintLog;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pgyersdk.crash.PgyCrashManager;

import java.io.File;

public class MyApplication extends MultiDexApplication {

	public LocationClient mLocationClient;
	public static Context applicationContext;
	/**
	 * Taken from this class's Java package, not from the installed app's package;
	 * MyBrowserAcitivty appends ".fileProvider" to it to build its FileProvider authority.
	 */
	public static String PACKAGE_NAME = MyApplication.class.getPackage()
			.getName();
	public static MyApplication mInstance;
	public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	public static int DEFAULT_PAGE_COUNT = 10;
	public static int DEFAULT_PAGE_START = 1;
	public final String PREF_USERNAME = "username";
	public static User user = new User();

	public static int permission = 0;
	public static String currentUserNick = "";

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first, so getInstance returns this object to anything called later in onCreate;
		// before onCreate runs it returns null.
		mInstance = this;
		mLocationClient = new LocationClient(getApplicationContext());
		// Must run before any ImageLoader.getInstance().displayImage call, such as the one in
		// PictureViewActivity.
		initImageLoader(getApplicationContext());

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		PrintLog.printLine("***jpush register id="
				+ JPushInterface.getRegistrationID(this));

		applicationContext = this;
		instance = this;
		PgyCrashManager.register(this);

		MobSDK.init(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Follows super.attachBaseContext because MultiDex needs the base context attached to find
		// the APK's extra dex files.
		MultiDex.install(this);
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	private static MyApplication instance;

	/**
	 * Three loader threads run at lowered priority, and decoded bitmaps sit in a weak-reference
	 * memory cache, one size per image. Disk files are named by MD5 in an unlimited cache under
	 * the app's own cache directory, and LIFO ordering loads the most recently requested images
	 * first.
	 */
	public static void initImageLoader(Context context) {

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"jinhua8890department3/Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 设置内存缓存
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 设置缓存文件的存放路径
				.discCache(new UnlimitedDiscCache(cacheDir)).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

	}

}
