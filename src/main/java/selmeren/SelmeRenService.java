/*
 * Bound background service that registers or logs in the user, acts on the update verdict the
 * server returns, and downloads and installs APKs. Register, login and feedback requests run as
 * SelmeRenJobs on the app's network limiter; their results come back through the
 * NetBusinessListener callbacks, which turn AppUpdate.version into message codes for a handler on
 * the main looper that shows dialogs on the bound activity. Downloads run on the main limiter with
 * a progress notification per task, and a finished download returns as message 101 to install the
 * file. onCreate must run before refresh or any download, since it sets up preferences and both
 * limiters.
 */
package selmeren;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import selmeren.data.AppUpdate;
import selmeren.data.RecommendData;
import selmeren.data.TSData;
import selmeren.download.ApkDownLoad;
import selmeren.download.RecommendApkDownLoad;
import selmeren.net.FeedBackAnswerNb;
import selmeren.net.LoginNb;
import selmeren.net.NetBusinessListener;
import selmeren.net.RegNb;
import selmeren.net.WYNetBase;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYDialog;
import selmeren.wysql.FeedBackDataSqlD;

/**
 * 网络服务类
 * */
public class SelmeRenService extends Service implements NetBusinessListener {

	/**
	 * Notified once a registration result has been handled in onResult.
	 */
	private RegInf regListener = null;

	/**
	 * Returned from onBind so a client can reach this service through getService.
	 */
	private MyBinder binder = new MyBinder(this);

	/**
	 * Activity that hosts every dialog; set by bindListener and read by the click listeners. While
	 * it is null the dialog messages show nothing.
	 */
	Activity activity = null;

	private SharedPreferences prefs = null;
	/**
	 * Server user id from prefs key MUserMId; a negative value (default -1) makes refresh register
	 * instead of log in.
	 */
	private long userId = -1;

	private SelmeRenLimiter mainLimiter = null;
	private SelmeRenLimiter netLimiter = null;

	private CheckUpdateInf checkUpdateListener = null;

	/**
	 * Shared with the download listeners, which update and cancel notifications through it.
	 */
	NotificationManager notificationManager = null;

	private boolean exitOnDestroy = true;

	/**
	 * When set, the feedback dialog's button calls it instead of opening the feedback screen.
	 */
	FeedbackLs feedbackListener = null;

	public static interface RegInf {
		public void onRegistered();
	}

	public static interface FeedbackLs {
		public void handleFeedback();
	}

	public static class MyBinder extends Binder {
		final SelmeRenService service;

		public MyBinder(SelmeRenService service) {
			super();
			this.service = service;
		}

		public SelmeRenService getService() {
			return service;
		}
	}

	/**
	 * Bound to the main looper so results posted from other threads reach dialogs and toasts on
	 * the UI thread. Codes: 0 latest version, 1 optional update, 2 forced update, 3 download
	 * without asking, 3000 non-cancelable update dialog, 8 feedback reply, 100 network error, 101
	 * install a downloaded path.
	 */
	static class ServiceHandler extends Handler {
		final SelmeRenService service;

		ServiceHandler(SelmeRenService service, Looper looper) {
			super(looper);
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Messages whose obj has the wrong type are dropped.
				if (msg.obj instanceof AppUpdate) {
					service.showUpdateNotice((AppUpdate) msg.obj);
				}
				break;
			case 2:
				if (msg.obj instanceof AppUpdate) {
					service.showForceUpdateDialog((AppUpdate) msg.obj);
				}
				break;
			case 101:
				if (msg.obj instanceof String) {
					service.installApkPath((String) msg.obj);
				}
				break;
			case 3:
				if (msg.obj instanceof AppUpdate) {
					service.handleUpdate((AppUpdate) msg.obj);
				}
				break;
			case 0:
				service.showLatestVersionDialog();
				break;
			case 100:
				if (service.activity != null) {
					Toast.makeText(service.activity, "网络错误", Toast.LENGTH_SHORT).show();
				}
				break;
			case 8:
				service.showFeedbackDialog();
				break;
			case 3000:
				if (msg.obj instanceof AppUpdate) {
					service.showUpdateDialog((AppUpdate) msg.obj);
				}
				break;	
			}
		}
	}

	Handler handler = new ServiceHandler(this, Looper.getMainLooper());

	/**
	 * Queued on the network limiter, so this returns at once; the outcome arrives in onBegin,
	 * onResult or onCancel.
	 */
	private void login(long id) {
		LoginNb lo = new LoginNb(this, id, prefs);
		netLimiter.submit(new SelmeRenJob(lo));
	}

	/**
	 * 添加更新对话框
	 * */
	private void showUpdateDialog(AppUpdate updateInfo) {
		// Shown only with a non-empty download URL and a bound activity. The install button passes
		// the URL to SelmeRenUtil.openUrl and then ends the process, and the exit button ends it
		// too.
		if (updateInfo != null && updateInfo.downloadUrl != null
				&& updateInfo.downloadUrl.length() > 0 && activity != null) {
			WYDialog dialog = SelmeRenUtil.createDialog(activity, R.layout.dialog_notice);
			TextView title = (TextView) dialog.findViewById(R.id.yyhd_title);
			title.setText("用户提示");
			TextView text = (TextView) dialog
					.findViewById(R.id.yyhd_dialog_text);
			text.setText(updateInfo.content);
			Button install = (Button) dialog.findViewById(2131361804);
			install.setOnClickListener(new UpdateInstallClickListener(this,
					updateInfo, dialog));
			Button exit = (Button) dialog.findViewById(R.id.notice_exit);
			exit.setOnClickListener(new ExitClickListener(this, dialog));
			// 如果不能取消，则不能点击界面后退按钮，和点击外面失焦退出对话框
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * 自定义反馈提示对话框
	 * */
	final void showFeedbackDialog() {
		if (activity != null) {
			WYDialog dialog = SelmeRenUtil.createDialog(activity,
					R.layout.dialog_layout_yes);
			TextView title = (TextView) dialog.findViewById(R.id.yyhd_title);
			title.setText("反馈提示");
			TextView text = (TextView) dialog
					.findViewById(R.id.yyhd_dialog_text);
			text.setText("您有新的反馈回复，请查收~");
			Button joining = (Button) dialog.findViewById(2131361804);
			joining.setOnClickListener(new FeedbackClickListener(this, dialog));
			dialog.show();
		}
	}

	/**
	 * Optional update: the install button runs updateApp, which installs a cached APK or starts a
	 * download.
	 */
	final void showUpdateNotice(AppUpdate appUpdate) {
		if (appUpdate != null && appUpdate.downloadUrl != null
				&& appUpdate.downloadUrl.length() > 0 && activity != null) {
			WYDialog dialog = SelmeRenUtil.createDialog(activity, R.layout.dialog_notice);
			TextView title = (TextView) dialog.findViewById(R.id.yyhd_title);
			title.setText("更新提示");
			TextView text = (TextView) dialog
					.findViewById(R.id.yyhd_dialog_text);
			text.setText(appUpdate.content);
			Button install = (Button) dialog.findViewById(2131361804);
			install.setOnClickListener(new UpdateClickListener(this, appUpdate,
					dialog));
			Button exit = (Button) dialog.findViewById(R.id.notice_exit);
			exit.setOnClickListener(new DialogDismissListener(this, dialog));
			dialog.show();
		}
	}

	/**
	 * 版本提示
	 * */
	final void showLatestVersionDialog() {
		if (activity != null) {
			WYDialog dialog = SelmeRenUtil.createDialog(activity,
					R.layout.dialog_layout_yes);
			TextView title = (TextView) dialog.findViewById(R.id.yyhd_title);
			title.setText("更新提示");
			TextView text = (TextView) dialog
					.findViewById(R.id.yyhd_dialog_text);
			text.setText("当前版本为最新版本");
			Button joining = (Button) dialog.findViewById(2131361804);
			joining.setOnClickListener(new DismissClickListener(this, dialog));
			dialog.show();
		}
	}

	/**
	 * 添加更新对话框（强制）
	 * */
	final void showForceUpdateDialog(AppUpdate updateInfo) {
		// Forced update: cancelling the dialog ends the process, so the user cannot carry on with
		// the old version by backing out of it.
		if (updateInfo != null && updateInfo.downloadUrl != null
				&& updateInfo.downloadUrl.length() > 0 && activity != null) {
			WYDialog dialog = SelmeRenUtil.createDialog(activity, R.layout.dialog_notice);
			TextView title = (TextView) dialog.findViewById(R.id.yyhd_title);
			title.setText("更新提示");
			TextView text = (TextView) dialog
					.findViewById(R.id.yyhd_dialog_text);
			text.setText(updateInfo.content);
			Button install = (Button) dialog.findViewById(2131361804);
			install.setOnClickListener(new AppUpdateClickListener(this, updateInfo,
					dialog));
			Button exit = (Button) dialog.findViewById(R.id.notice_exit);
			exit.setOnClickListener(new ExitClickListener2(this, dialog));
			dialog.setOnCancelListener(new CancelExitListener(this, dialog));
			dialog.show();
		}
	}


	/**
	 * Queues a registration on the network limiter; onResult then re-reads the user id from prefs.
	 */
	private void register() {
		RegNb reg = new RegNb(this, prefs);
		netLimiter.submit(new SelmeRenJob(reg));
	}

	/**
	 * Message 3: starts the update without asking, skipping an empty URL.
	 */
	final void handleUpdate(AppUpdate appUpdate) {
		if (appUpdate != null && appUpdate.downloadUrl != null
				&& appUpdate.downloadUrl.length() > 0) {
			updateApp(appUpdate);
		}
	}

	/**
	 * Entry point for clients: registers when no user id is stored yet, otherwise logs in; the
	 * reply drives the update flow in onResult.
	 */
	public void refresh() {
		if (userId < 0) {
			register();
		} else {
			login(userId);
		}
	}

	public void bindListener(Activity a) {
		this.activity = a;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from a service context,
	 * not an activity; any launch failure is ignored.
	 */
	public void installApk(File file) {
		if (file != null && file.exists()) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				startActivity(intent);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * The duplicate check runs first, so asking again for a URL that is queued or downloading
	 * posts no second notification. The notification uses the task id as its id, which the
	 * download listener reuses to update and cancel it; FLAG_NO_CLEAR keeps the user from swiping
	 * it away.
	 */
	public void downloadApk(String url) {
		ApkDownLoad load = new ApkDownLoad(new ApkDownloadListener(this), url);
		SelmeRenJob job = new SelmeRenJob(load);
		// 判断是否存在
		if (!mainLimiter.isDuplicate(job)) {
			Notification notification = new Notification(R.drawable.dw_notice,
					"软件更新", System.currentTimeMillis());
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					new Intent(), 0);
			notification.contentIntent = pendingIntent;
			notification.contentView = new RemoteViews(getPackageName(),
					R.layout.notice_download);
			notification.contentView.setProgressBar(2131361795, 100, 0,
					false);
			notification.flags = Notification.FLAG_NO_CLEAR;
			notificationManager.notify(load.getTaskId(), notification);
			// Set before submit so the first progress callback already finds the notification.
			load.setNotification(notification);
			mainLimiter.submit(job);
		}
	}

	/**
	 * Reuses a cached APK only if it is larger than 5 * 1024 = 5120 bytes; e.g. a 3000-byte
	 * partial file is downloaded again.
	 */
	public void updateApp(AppUpdate update) {
		if (update != null && update.downloadUrl.length() > 0) {
			// 判断文件是否存在，存在则安装，不存在则下载
			String localPath = SelmeRenUtil.getLocalApkPath(update.downloadUrl);
			File file = new File(localPath);
			if (!file.exists() || file.length() <= 5 * 1024) {
				downloadApk(update.downloadUrl);
			} else {
				installApk(file);
			}
		}
	}

	/**
	 * Same cache rule as updateApp; the download also carries the user id, and the notification
	 * shows the app's alias name.
	 */
	public void downloadRecommend(RecommendData data) {
		if (data != null && data.downloadUrl.length() > 0) {
			// 判断文件是否存在，存在则安装，不存在则下载
			String localPath = SelmeRenUtil.getLocalApkPath(data.downloadUrl);
			File file = new File(localPath);
			if (!file.exists() || file.length() <= 5 * 1024) {
				RecommendApkDownLoad load = new RecommendApkDownLoad(
						new DownloadNotifyListener(this), data, userId);
				SelmeRenJob job = new SelmeRenJob(load);
				// 判断是否存在
				if (!mainLimiter.isDuplicate(job)) {
					Notification notification = new Notification(
							R.drawable.w_n_download, data.aliasName,
							System.currentTimeMillis());
					PendingIntent pendingIntent = PendingIntent.getActivity(
							this, 0, new Intent(), 0);
					notification.contentIntent = pendingIntent;
					notification.contentView = new RemoteViews(getPackageName(),
							R.layout.w_notice_rec_download);
					notification.contentView.setProgressBar(2131361795,
							100, 0, false);
					notification.contentView.setTextViewText(
							R.id.down_appName_tv, data.aliasName);
					notification.flags = Notification.FLAG_NO_CLEAR;
					notificationManager.notify(load.getTaskId(), notification);
					load.setNotification(notification);
					mainLimiter.submit(job);
				}
			} else {
				installApk(file);
			}
		}
	}

	@Override
	public void onBegin(WYNetBase job, Object o) {
		if (job.getName().equals("LoginNb")) {
			LoginNb lo = (LoginNb) job;
			if (lo.isCheckUpdate() && checkUpdateListener != null) {
				checkUpdateListener.onLoginSuccess();
			}
		}
	}

	/**
	 * Asks the server for feedback replies only when undeleted local feedback exists; a reply
	 * saying there are new answers triggers message 8 in onResult.
	 */
	public void sendFeedbackAnswer() {
		int num = FeedBackDataSqlD.getInstance().countUndeleted();
		if (num > 0) {
			TSData ts = SelmeRenUtil.getTSData(498L, -1L, -1L);
			if (ts != null) {
				FeedBackAnswerNb fb = new FeedBackAnswerNb(this, prefs.getLong(
						"MUserMId", -1), ts.syncCount);
				netLimiter.submit(new SelmeRenJob(fb));
			}
		}
	}

	@Override
	public void onEnd(WYNetBase job, Object o) {

	}

	/**
	 * Message 101 lands here; returns true whenever the path names an existing file, even if the
	 * installer launch then fails.
	 */
	public synchronized boolean installApkPath(String localPath) {
		boolean install = false;
		if (localPath != null && localPath.length() > 0) {
			File file = new File(localPath);
			if (file.exists()) {
				installApk(file);
				install = true;
			}
		}
		return install;
	}

	@Override
	public void onFail(WYNetBase job, Object o) {

	}

	/**
	 * Dispatches on the name the job reports. For registration and login, AppUpdate.version "1",
	 * "2", "3" or "3000" becomes the handler message of the same number; other versions post
	 * nothing, except "0" after a login.
	 */
	@Override
	public void onResult(WYNetBase job, Object o) {
		if (job.getName().equals("RegNb")) {
			if (o instanceof AppUpdate) {
				// 设置新ID
				userId = prefs.getLong("MUserMId", -1);
				// The id just re-read makes the next refresh log in rather than register again.
				AppUpdate appUpdate = (AppUpdate) o;
				if (appUpdate.version.equals("1")) {
					handler.obtainMessage(1, appUpdate)
							.sendToTarget();
				} else if (appUpdate.version.equals("2")) {
					handler.obtainMessage(2, appUpdate)
							.sendToTarget();
				} else if (appUpdate.version.equals("3")) {
					handler.obtainMessage(3, appUpdate)
							.sendToTarget();
				}else if (appUpdate.version.equals("3000")) {
					handler.obtainMessage(3000, appUpdate)
							.sendToTarget();
				}
				// The registration listener runs on this callback's thread, not through the
				// handler.
				if (regListener != null) {
					regListener.onRegistered();
				}
			} else if (o instanceof String) {
				// A plain "200" reply also completes registration, without any update dialog.
				if (((String) o).equals("200")) {
					// 设置新ID
					userId = prefs.getLong("MUserMId", -1);
					if (regListener != null) {
						regListener.onRegistered();
					}
				}
			}
		} else if (job.getName().equals("LoginNb")) {
			LoginNb lo = (LoginNb) job;
			// onLoginDone fires before the verdict is handled, and only for logins flagged to
			// check updates.
			if (lo.isCheckUpdate()
					&& checkUpdateListener != null) {
				checkUpdateListener.onLoginDone();
			}
			if (o instanceof AppUpdate) {
				AppUpdate appUpdate = (AppUpdate) o;
				// Version 0 means up to date: the notice shows only for a requested check, and
				// pending feedback replies are then fetched.
				if (appUpdate.version.equals("0")) {
					// 最新版本
					if(lo.isCheckUpdate()){
						handler.sendEmptyMessage(0);
					}
					// 发送反馈回复
					sendFeedbackAnswer();
				} else if (appUpdate.version.equals("1")) {
					handler.obtainMessage(1, appUpdate)
							.sendToTarget();
				} else if (appUpdate.version.equals("2")) {
					handler.obtainMessage(2, appUpdate)
							.sendToTarget();
				} else if (appUpdate.version.equals("3")) {
					handler.obtainMessage(3, appUpdate)
							.sendToTarget();
				}else if (appUpdate.version.equals("3000")) {
					handler.obtainMessage(3000, appUpdate)
							.sendToTarget();
				}
			}
		} else if (job.getName().equals("FeedBackAnswerNb")) {
			if (o instanceof String) {
				if (((String) o).equals("HasNewAnswer")) {
					// 弹出对话框
					handler.sendEmptyMessage(8);
				}
			}
		}
	}

	@Override
	public void onCancel(WYNetBase job, Object o) {
		// Cancelled update check: the check listener is told it finished and a network-error toast
		// (message 100) is shown.
		if (job.getName().equals("LoginNb")) {
			LoginNb lo = (LoginNb) job;
			if (lo.isCheckUpdate()
					&& checkUpdateListener != null) {
				checkUpdateListener.onLoginDone();
				handler.sendEmptyMessage(100);
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	/**
	 * Prefs and limiters are set up once; the limiters come from SelmeRenApp, so the same
	 * instances are shared with the rest of the process.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		if (prefs == null) {
			prefs = getSharedPreferences("MSet", MODE_PRIVATE);
		}
		// Read on every create, so a user id stored earlier in prefs is picked up.
		userId = prefs.getLong("MUserMId", -1);
		if (mainLimiter == null) {
			mainLimiter = ((SelmeRenApp) (this.getApplication()))
					.getMainLimiter();
		}
		if (netLimiter == null) {
			netLimiter = ((SelmeRenApp) (this.getApplication()))
					.getSecondaryLimiter();
		}
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// 默认退出程序
		exitOnDestroy = true;
	}

	/**
	 * 取消通知栏
	 * */
	@Override
	public void onDestroy() {
		// Cancels waiting and running download jobs and clears every notification of this app
		// before the process is ended.
		if (mainLimiter != null) {
			mainLimiter.cancelAll();
		}
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
		super.onDestroy();
		// With exitOnDestroy set, as onCreate does, destroying the service terminates the process.
		if (exitOnDestroy) {
			System.exit(0);
		}
	}
}
