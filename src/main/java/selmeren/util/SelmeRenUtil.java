/*
 * Static helpers shared across screens; init must run before getDeviceId, which reads the stored
 * context. Image helpers turn server paths into full urls with getImageUrl and ask ImgLoader for a
 * bitmap, giving it a callback for later delivery. Cache and apk file names are the MD5 hex of the
 * url. The sync helpers load a TSData through TSDataSql and, from its createdAt and a ten-minute
 * interval, decide whether a list must reload. Many public names just forward to one private
 * method.
 */
package selmeren.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.UUID;

import selmeren.R;
import selmeren.common.SelmeRenMConst;
import selmeren.data.TSData;
import selmeren.imgloader.ImgLoader;
import selmeren.view.WYDialog;
import selmeren.view.WYYlqAtyImageView;
import selmeren.wysql.TSDataSql;

/**
 * 通用工具：文本与列表检查、对话框、图片地址与加载、文件路径、设备号、同步记录（TSData）、电话短信等。
 */
public class SelmeRenUtil
{
	/** 同步记录在此时间（毫秒）之后才需要重新加载 */
	private static final long syncInterval = 10 * 60 * 1000;

	/**
	 * Set by init; while it is null, getDeviceId's lookup throws inside its try and falls back to
	 * a random UUID.
	 */
	private static Context context = null;
	/**
	 * Cached for the life of the process after the first getDeviceId call, including a random
	 * fallback id.
	 */
	private static String deviceId = null;

	/** 启动时由 SelmeRenApp 设置 */
	public static void init(Context ctx)
	{
		// Stores the application context, so an activity passed in is not held by this static
		// field.
		context = ctx.getApplicationContext();
	}

	// ---------- 文本与列表 ----------

	public static boolean isNotEmpty(String s)
	{
		// Both null and zero length count as empty; the aliases below all reduce to this check or
		// the Collection version.
		return s != null && s.length() > 0;
	}

	public static boolean isNotEmpty(Collection c)
	{
		return c != null && !c.isEmpty();
	}

	public static boolean hasText(String s)
	{
		return isNotEmpty(s);
	}

	public static boolean isValid(String s)
	{
		return isNotEmpty(s);
	}

	public static boolean hasItems(Collection c)
	{
		return isNotEmpty(c);
	}

	public static boolean isEmpty(Collection c)
	{
		return !isNotEmpty(c);
	}

	public static String formatCount(long count)
	{
		return String.valueOf(count);
	}

	/** 服务器时间的显示文字 */
	public static String formatTime(String serverTime)
	{
		return WYTimeUtil.formatTimestamp(serverTime);
	}

	// ---------- 对话框 ----------

	public static WYDialog createDialog(Context ctx, int layoutResId)
	{
		// Uses the library's submit dialog style as the default theme.
		return createDialog(ctx, layoutResId, R.style.selmeren_submitDialogStyle);
	}

	public static WYDialog createDialog(Context ctx, int layoutResId, int styleResId)
	{
		WYDialog dialog = new WYDialog(ctx, styleResId);
		dialog.setContentView(layoutResId);
		return dialog;
	}

	// ---------- 图片 ----------

	/**
	 * 服务器返回的图片相对地址转为完整地址：空为 ""，http 开头的不变，其余加在 baseUrl 后面。
	 */
	public static String getImageUrl(String path)
	{
		// Null or empty gives "", so callers can pass missing server fields directly.
		if (!isNotEmpty(path))
		{
			return "";
		}
		// The check is case-sensitive and accepts only these two prefixes; any other text gets
		// baseUrl put in front.
		if (path.startsWith("http://") || path.startsWith("https://"))
		{
			return path;
		}
		// A slash is added only when the path lacks one, so "a/1.jpg" and "/a/1.jpg" both become
		// baseUrl + "/a/1.jpg".
		return SelmeRenMConst.baseUrl + (path.startsWith("/") ? "" : "/") + path;
	}

	public static String toImageUrl(String path)
	{
		return getImageUrl(path);
	}

	public static String getImgUrl(String path)
	{
		return getImageUrl(path);
	}

	/**
	 * 有缓存时立即显示，否则先显示默认图片，下载完成后再显示并通知 adapter。
	 */
	public static void loadImage(Activity activity, ImageView view, String url, int defaultResId, BaseAdapter adapter)
	{
		String full = getImageUrl(url);
		// Only a non-null return is drawn here; otherwise the callback carries the full url, view,
		// adapter (possibly null) and default id.
		Bitmap bitmap = ImgLoader.getInstance().getBitmapOrNotify(full, new ActivityImageCallback(activity, full, view, adapter, defaultResId));
		if (bitmap != null)
		{
			view.setImageBitmap(bitmap);
		}
		else if (-1 != defaultResId)
		{
			view.setImageResource(defaultResId);
		}
	}

	public static void loadImage(Activity activity, ImageView view, String url, int defaultResId)
	{
		loadImage(activity, view, url, defaultResId, null);
	}

	public static void displayListImage(Activity activity, ImageView view, String url, int defaultResId, BaseAdapter adapter)
	{
		loadImage(activity, view, url, defaultResId, adapter);
	}

	public static void displayImage(Activity activity, ImageView view, String url, int defaultResId)
	{
		loadImage(activity, view, url, defaultResId, null);
	}

	/** 活动封面作为背景 */
	public static void loadAtyCover(Activity activity, WYYlqAtyImageView view, String path, BaseAdapter adapter)
	{
		String url = getImageUrl(path);
		// Unlike loadImage there is no placeholder; when nothing is returned, the background is
		// left unchanged.
		Bitmap bitmap = ImgLoader.getInstance().getBitmapOrNotify(url, new ActivityBackgroundCallback(activity, url, view, adapter));
		if (bitmap != null)
		{
			// transformBitmap returns its input, so the bitmap becomes the background as it is.
			bitmap = transformBitmap(bitmap);
			if (bitmap != null)
			{
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}

	public static Bitmap transformBitmap(Bitmap bitmap)
	{
		return bitmap;
	}

	/** 本地缓存的图片，没有时为 null */
	public static Bitmap getCachedBitmap(String url)
	{
		// Returns null for a missing file, a failed decode, or any Throwable, including
		// out-of-memory during decoding.
		try
		{
			String path = getImgCachePath(url);
			if (!new File(path).exists())
			{
				return null;
			}
			return BitmapFactory.decodeFile(path);
		}
		catch (Throwable e)
		{
			return null;
		}
	}

	public static String getImgCacheDir()
	{
		// Creates the directory on each call; getImgCachePath does not, so code writing a cache
		// file should call this first.
		new File(SelmeRenMConst.resDir).mkdirs();
		return SelmeRenMConst.resDir;
	}

	public static String getImgCachePath(String url)
	{
		// The name is the 32-character MD5 hex of the url with no extension, so each url maps to
		// one file.
		return SelmeRenMConst.resDir + File.separator + md5(url);
	}

	// ---------- 文件 ----------

	public static void deleteFile(String path)
	{
		try
		{
			// Failures are ignored; File.delete returns false for a missing file instead of
			// throwing.
			new File(path).delete();
		}
		catch (Exception e)
		{
		}
	}

	public static String getApkDir()
	{
		// rootDir/apk, created if needed on every call.
		String dir = SelmeRenMConst.rootDir + File.separator + "apk";
		new File(dir).mkdirs();
		return dir;
	}

	public static String getApkFileName(String url)
	{
		// The same url always gives the same name, so an earlier download can be found again by
		// getLocalApkPath.
		return md5(url) + ".apk";
	}

	public static String getLocalApkPath(String url)
	{
		return getApkDir() + File.separator + getApkFileName(url);
	}

	/** 设备号，随每个请求发送，不会为 null */
	public static synchronized String getDeviceId()
	{
		// The method is synchronized, so concurrent first calls produce and cache a single id.
		if (deviceId == null)
		{
			String id = null;
			try
			{
				// ANDROID_ID is tried first; the prefs value is used only when it is empty.
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (!isNotEmpty(id))
				{
					// Without ANDROID_ID a generated id is kept in the settings.
					SharedPreferences prefs = context.getSharedPreferences("MSet", Context.MODE_PRIVATE);
					id = prefs.getString("WYDeviceId", null);
					if (!isNotEmpty(id))
					{
						id = UUID.randomUUID().toString();
						// commit writes synchronously, so the generated id is stored before this
						// call returns and is reused next time.
						prefs.edit().putString("WYDeviceId", id).commit();
					}
				}
			}
			catch (Exception e)
			{
			}
			// Any failure, such as a null context, still yields an id, but a random one that is
			// not saved.
			deviceId = isNotEmpty(id) ? id : UUID.randomUUID().toString();
		}
		return deviceId;
	}

	private static String md5(String s)
	{
		try
		{
			// MD5 gives 16 bytes, written as 32 lowercase hex characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
			{
				// Masking with 0xff keeps the byte unsigned: byte -1 prints as "ff", not
				// "ffffffff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			return String.valueOf(s.hashCode());
		}
	}

	// ---------- 意图与服务 ----------

	public static void callPhone(Context ctx, String number)
	{
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		ctx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void sendSms(Context ctx, String number)
	{
		ctx.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
	}

	public static void sendMessage(Context ctx, String number)
	{
		sendSms(ctx, number);
	}

	public static void openUrl(Context ctx, String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets this work when ctx is not an activity, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/** 绑定服务，返回绑定所用的 Context（供 unbindService），失败为 null */
	public static ContextWrapper bindService(Context ctx, ServiceConnection conn, Class<?> serviceClass)
	{
		// A new ContextWrapper does the binding; the caller must unbind through the returned
		// wrapper, and null means bindService returned false.
		ContextWrapper wrapper = new ContextWrapper(ctx);
		if (wrapper.bindService(new Intent(ctx, serviceClass), conn, Context.BIND_AUTO_CREATE))
		{
			return wrapper;
		}
		return null;
	}

	// ---------- 按下效果 ----------

	/** 按下时变暗，抬起或取消时恢复 */
	public static void applyTouchEffect(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
		// ImageViews get a dark colour filter, which leaves their background alone; other views
		// get lower alpha.
		case MotionEvent.ACTION_DOWN:
			if (view instanceof ImageView)
			{
				((ImageView) view).setColorFilter(0x40000000);
			}
			else
			{
				view.setAlpha(0.7f);
			}
			break;
		// Up, cancel and outside all restore the view, so the effect also clears when a parent
		// takes over the gesture; moves change nothing.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			if (view instanceof ImageView)
			{
				((ImageView) view).clearColorFilter();
			}
			else
			{
				view.setAlpha(1f);
			}
			break;
		}
	}

	public static void applyImageTouchEffect(View view, MotionEvent event)
	{
		applyTouchEffect(view, event);
	}

	public static void handleTouchFeedback(View view, MotionEvent event)
	{
		applyTouchEffect(view, event);
	}

	public static void handleBlogItemTouch(View view, MotionEvent event)
	{
		applyTouchEffect(view, event);
	}

	public static void handleItemTouch(View view, MotionEvent event)
	{
		applyTouchEffect(view, event);
	}

	public static void touchFeedback(View view, MotionEvent event)
	{
		applyTouchEffect(view, event);
	}

	// ---------- 同步记录 TSData ----------

	private static TSData newTSData(long reqId, long pId0, long pId1)
	{
		// reqId, pId0 and pId1 go into userId, targetId and recordId, and the other fields keep
		// their defaults.
		TSData data = new TSData();
		data.userId = reqId;
		data.targetId = pId0;
		data.recordId = pId1;
		return data;
	}

	/**
	 * 是否需要（重新）加载：没有记录时返回新的记录（首次加载），记录早于 syncInterval 时返回该记录，
	 * 否则返回 null（刚加载过）。
	 */
	private static TSData dueSyncData(long reqId, long pId0, long pId1)
	{
		TSData data = TSDataSql.getInstance().load(reqId, pId0, pId1);
		if (data == null)
		{
			// A record that does not exist yet is returned as a new object but is not stored by
			// this method.
			return newTSData(reqId, pId0, pId1);
		}
		// With a 600000 ms interval, a record made 540000 ms ago gives null (recently loaded), and
		// one made 600000 ms ago is returned.
		if (System.currentTimeMillis() - data.createdAt >= syncInterval)
		{
			return data;
		}
		return null;
	}

	/** 读取记录（其 syncCount 为请求的游标），没有时为 syncCount 0 的新记录，不为 null */
	private static TSData keySyncData(long reqId, long pId0, long pId1)
	{
		TSData data = TSDataSql.getInstance().load(reqId, pId0, pId1);
		// Unlike dueSyncData, this never returns null; a new record has syncCount 0.
		return data != null ? data : newTSData(reqId, pId0, pId1);
	}

	/**
	 * All seven names from here to createTsData return dueSyncData's result, so callers must
	 * handle null.
	 */
	public static TSData getDueSyncData(long reqId, long pId0, long pId1)
	{
		return dueSyncData(reqId, pId0, pId1);
	}

	public static TSData getInitialSyncData(long reqId, long pId0, long pId1)
	{
		return dueSyncData(reqId, pId0, pId1);
	}

	public static TSData checkRefresh(long reqId, long pId0, long pId1)
	{
		return dueSyncData(reqId, pId0, pId1);
	}

	public static TSData findSyncData(long reqId, long pId0, long pId1)
	{
		return dueSyncData(reqId, pId0, pId1);
	}

	public static TSData findTSData(long reqId, long pId0, long pId1)
	{
		return dueSyncData(reqId, pId0, pId1);
	}

	public static TSData querySyncRecord(long reqId, long pId0, long pId1)
	{
		return dueSyncData(reqId, pId0, pId1);
	}

	public static TSData createTsData(long reqId, long pId0, long pId1)
	{
		return dueSyncData(reqId, pId0, pId1);
	}

	/**
	 * All seven names from here to buildCode return keySyncData's result, which is never null.
	 */
	public static TSData getSyncData(long reqId, long pId0, long pId1)
	{
		return keySyncData(reqId, pId0, pId1);
	}

	public static TSData loadSyncRecord(long reqId, long pId0, long pId1)
	{
		return keySyncData(reqId, pId0, pId1);
	}

	public static TSData loadTsData(long reqId, long pId0, long pId1)
	{
		return keySyncData(reqId, pId0, pId1);
	}

	public static TSData getLatestTSData(long reqId, long pId0, long pId1)
	{
		return keySyncData(reqId, pId0, pId1);
	}

	public static TSData getTSData(long reqId, long pId0, long pId1)
	{
		return keySyncData(reqId, pId0, pId1);
	}

	public static TSData obtainTSData(long reqId, long pId0, long pId1)
	{
		return keySyncData(reqId, pId0, pId1);
	}

	public static TSData buildCode(long reqId, long pId0, long pId1)
	{
		return keySyncData(reqId, pId0, pId1);
	}

	/**
	 * 加载更多的游标：记录中最早的 syncCount 与最后一项的键取较小的正值。
	 */
	public static long getSyncCount(TSData oldest, long lastItemKey)
	{
		long mark = oldest == null ? 0 : oldest.syncCount;
		// A missing or non-positive mark gives lastItemKey unchanged, even when that key is zero
		// or negative.
		if (mark <= 0)
		{
			return lastItemKey;
		}
		if (lastItemKey <= 0)
		{
			return mark;
		}
		// When both are positive the smaller wins: mark 500 with key 300 gives 300; mark 500 with
		// key 0 gives 500.
		return Math.min(mark, lastItemKey);
	}

	/**
	 * This and the next three methods return getSyncCount's result unchanged.
	 */
	public static long nextSyncCount(TSData oldest, long lastItemKey)
	{
		return getSyncCount(oldest, lastItemKey);
	}

	public static long getNextSyncCount(TSData oldest, long lastItemKey)
	{
		return getSyncCount(oldest, lastItemKey);
	}

	public static long resolveSyncTime(TSData oldest, long lastItemKey)
	{
		return getSyncCount(oldest, lastItemKey);
	}

	public static long getSyncTime(TSData oldest, long lastItemKey)
	{
		return getSyncCount(oldest, lastItemKey);
	}
}
