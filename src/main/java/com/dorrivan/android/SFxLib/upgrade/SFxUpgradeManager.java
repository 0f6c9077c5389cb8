/*
 * Checks a server for a newer app version, offers an upgrade dialog, downloads the APK on a
 * background thread and hands it to the system installer. One shared instance is made by init or
 * reinit and read with get. checkUpdate runs the version check on a new thread, which posts a
 * dialog or a toast through mHandler. Server data is cached in mAppData and mHashMap under "url"
 * and "desc" on the first check and reused after that. Accepting the update shows a progress
 * dialog and starts downloadApkThread, which sends DOWNLOAD messages to move the bar and
 * DOWNLOAD_FINISH to run installApk.
 */
package com.dorrivan.android.SFxLib.upgrade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxAppDelegate;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.SFxLogger;
import com.dorrivan.android.SFxLib.localhtml.SFxLocalHtmlMgmt;
import com.dorrivan.android.SFxLib.view.SFxDialog;
import com.dorrivan.android.SFxLib.view.SFxPopupDailogClickListerner;
import com.dorrivan.android.SFxLib.view.SFxPopupDailogDownloadProgress;
import com.dorrivan.android.bean.Content;
import com.dorrivan.android.bean.JobResponse;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.configuration.InternalProperty;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

public class SFxUpgradeManager {
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Shared instance; it stays null until init or reinit runs, so get returns null before that.
	 */
	private static SFxUpgradeManager instance;
	/**
	 * Handler passed in by the caller; failure alerts are posted here, not on mHandler.
	 */
	private Handler uiHandlerSelf;
	/**
	 * Filled by the first successful server query and never refreshed for this instance, so every
	 * later check compares against the same server version.
	 */
	private Content mAppData = null;
	/**
	 * The three push values are set by checkUpdateFromPush and cleared once showNoticeDialog has
	 * used them.
	 */
	private String pushTitle = null;
	private String pushMsg = null;
	private String pushUpgradeUrl = null;
	/* 存储下载包的URL和版本描述 */
	HashMap<String, String> mHashMap = new HashMap<String, String>();
	/* 下载包保存路径 */
	private String mSavePath;
	/* 记录进度条数量 */
	private int progress;
	/* 是否取消更新 */
	private volatile boolean cancelUpdate = false;
	/**
	 * Package whose installed versionCode is compared with the server's.
	 */
	private String mPackageName;
	private Context mContext;
	/* 下载对话框Dialog */
	private SFxPopupDailogDownloadProgress mDownloadDialog;

	/**
	 * Only the first call creates the instance; later calls keep the first context and handler.
	 */
	public synchronized static void init(Context context, String packageName, Handler uiHandlerSelf) {
		if (null == instance) {
			instance = new SFxUpgradeManager(context, packageName, uiHandlerSelf);
		}
	}

	/**
	 * Always replaces the instance, which also drops the cached server data.
	 */
	public synchronized static void reinit(Context context, String packageName, Handler uiHandlerSelf) {
		instance = new SFxUpgradeManager(context, packageName, uiHandlerSelf);
	}

	public static SFxUpgradeManager get() {
		return instance;
	}

	private SFxUpgradeManager(Context context, String packageName, Handler uiHandlerSelf) {
		this.mContext = context;
		this.mPackageName = packageName;
		this.uiHandlerSelf = uiHandlerSelf;
	}

	/**
	 * A Handler built with no Looper binds to the thread that constructs this object, so the
	 * posted dialogs and toasts reach the UI only when the instance is created on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				if (null != mDownloadDialog) {
					// 设置进度条
					mDownloadDialog.setProgress(progress);
				}
				break;
			// Sent only when the stream ends; a cancelled download never reaches this case.
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The push values take effect in the dialog built by the next showNoticeDialog.
	 */
	public void checkUpdateFromPush(String pushTitle, String pushMsg, String pushUpgradeUrl) {
		this.pushTitle = pushTitle;
		this.pushMsg = pushMsg;
		this.pushUpgradeUrl = pushUpgradeUrl;
		checkUpdate();
	}

	/**
	 * Returns at once; the outcome shows up later as a dialog or toast.
	 */
	public void checkUpdate() {
		class UpgradeCheckThread extends Thread {
			@Override
			public void run() {
				Thread.currentThread().setName("SFxUpgradeCheckThread");
				checkUpdateSameThread();
			}
		};
		UpgradeCheckThread thread = new UpgradeCheckThread();
		thread.start();
	}

	/**
	 * Does the network query on the calling thread and posts every UI step through mHandler.
	 */
	public void checkUpdateSameThread() {
		int update = isUpdate();
		if (update == 1) {
			mHandler.post(new Runnable() {
				public void run() {
					showNoticeDialog();
				}
			});
		} else if (update == 0) {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
				}
			});
		} else {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(mContext, R.string.soft_update_check_failed, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * 检查软件是否有更新版本
	 * 
	 * @return 1 有新版本, 0 无新版本, -1 检查失败
	 */
	private int isUpdate() {
		// 获取当前软件版本
		int versionCode = getVersionCodeFromLocal(mContext);

		if (null == mAppData) {
			// imgUrl holds the package download URL and para the description shown in the dialog.
			mAppData = getLastestAppDataFromServer();
			if (null == mAppData) {
				return -1;
			}
			// 把下载路径和版本描述放到HashMap中
			mHashMap.put("url", mAppData.getImgUrl());
			mHashMap.put("desc", mAppData.getPara());
		}

		// priority holds the server's version code: with priority 12 and local 11 this returns 1;
		// with 11 and 11 it returns 0.
		if (mAppData.getPriority() > versionCode) {
			// 服务器版本较新
			return 1;
		}

		return 0;
	}

	/**
	 * 获取服务器缓存的最新应用程序的信息
	 */
	private Content getLastestAppDataFromServer() {
		Content content = new Content();
		content.setName(Configuration.getProperty(InternalProperty.APP_CODE_NAME));
		content.setContentType("Version");
		// A final map serves as the holder because the anonymous callback can only capture final
		// locals.
		final HashMap<String, Content[]> result = new HashMap<String, Content[]>();
		try {
			SFAjax.doAjax("/content/getAppData", content, null, null, new SFAjaxCallBack() {
				@Override
				public void ajaxCallBack(Object state, String origResponse, boolean isError) {
					if (isError == true) {
						return;
					}
					try {
						JobResponse<Content, Content[]> resp = SFUtility.getGson().fromJson(origResponse,
								new TypeToken<JobResponse<Content, Content[]>>() {
								}.getType());
						result.put("result", resp.getResponseObj());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Read right after doAjax returns, so only a callback that has already run by then counts;
		// otherwise the map is empty and the method returns null.
		Content[] rets = result.get("result");
		// The server must return exactly one record; none or several give null, which isUpdate
		// reports as -1.
		if (rets != null && rets.length == 1) {
			return rets[0];
		}
		return null;
	}

	/**
	 * 获取软件版本号
	 * 
	 */
	private int getVersionCodeFromLocal(Context ctx) {
		// Falls back to 1 when the package is not found.
		int versionCode = 1;
		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(mPackageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		try {
			// 构造对话框
			String title = mContext.getString(R.string.soft_update_title);
			String message = mHashMap.get("desc");
			String okStr = mContext.getString(R.string.soft_update_updatebtn);
			String cancelStr = mContext.getString(R.string.soft_update_later);
			// 推送消息时使用推送的标题和内容, 不显示取消按钮
			if (null != pushMsg && pushMsg.length() > 0) {
				title = (null != pushTitle && pushTitle.length() > 0) ? pushTitle : title;
				message = pushMsg;
				cancelStr = null;
			}
			// 更新模式为外部连接跳转
			if (null != pushUpgradeUrl && pushUpgradeUrl.length() > 0) {
				final String url = pushUpgradeUrl;
				SFxDialog.showAlert(mContext, title, message, okStr, new SFxPopupDailogClickListerner() {
					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(intent);
						SFxAppDelegate.get().setSkipOut(true);
					}
				});
			} else {
				SFxDialog.showAlert(mContext, title, message, okStr, new SFxPopupDailogClickListerner() {
					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}, cancelStr, new SFxPopupDailogClickListerner() {

					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();
					}

				});
			}
			// Cleared so that a later manual check uses the default title, description and
			// buttons.
			pushTitle = null;
			pushMsg = null;
			pushUpgradeUrl = null;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		// 构造软件下载对话框
		try {
			// Its only button is labelled cancel, and it stops the download.
			final SFxPopupDailogDownloadProgress dlg = new SFxPopupDailogDownloadProgress(mContext);
			dlg.setTitleStr(mContext.getString(R.string.soft_updating));
			dlg.setMsgStr("");
			dlg.setOkStr(mContext.getString(R.string.soft_update_cancel));
			dlg.setOkListener(new SFxPopupDailogClickListerner(dlg) {
				@Override
				public void onClick(Dialog dialog) {
					dialog.dismiss();
					// 设置取消状态
					cancelUpdate = true;
					// cancelUpdate is checked by the download loop after each 1024-byte chunk, so
					// the transfer stops at the next chunk.
					SFxUpgradeManager.get().uiHandlerSelf.post(new Runnable() {
						public void run() {
							SFxDialog.showDownloadAlert(SFxUpgradeManager.get().mContext, R.string.dialog_title_notice,
									R.string.download_failed_1, R.string.dialog_ok);
						}
					});
				}
			});
			dlg.showWithAnim();
			// 显示新版本下载对话框
			mDownloadDialog = dlg;
			// mDownloadDialog has to be set before the thread starts, because the thread dismisses
			// it when it ends.
			downloadApk();
		} catch (Throwable t) {
			t.printStackTrace();
			SFxLogger.sendRemoteLog("Failed to showDownloadDialog with t" + t);
		}
	}

	/**
	 * 开启线程下载
	 */
	private void downloadApk() {
		// 启动新线程下载软件
		downloadApkThread thread = new downloadApkThread();
		thread.start();
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		// The name comes from the stored URL without the timestamp query, so it matches the file
		// that downloadAppEx wrote.
		File apkfile = new File(mSavePath, SFUtility.getFileNameFromUrl(mHashMap.get("url")));
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// On Android N and later a FileProvider content URI with a read grant is used, and its
			// authority must match a provider declared in the manifest; older versions use a plain
			// file URI with a new-task flag.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri fileUri = FileProvider.getUriForFile(mContext, "com.dorrivan.android.fileProvider", apkfile);
				intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

			} else {
				intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(intent);
		} catch (Throwable t) {
			t.printStackTrace();
			L.e(t);
			// Shows the failure alert on uiHandlerSelf after 600 ms.
			SFxHandler.delayUI(600, get().uiHandlerSelf, new Runnable() {
				public void run() {
					SFxDialog.showDownloadAlert(SFxUpgradeManager.get().mContext, R.string.dialog_title_notice,
							R.string.download_failed_1, R.string.dialog_ok);
				}
			});
		}
	}

	/**
	 * 下载apk文件的线程
	 * 
	 */
	private class downloadApkThread extends Thread {

		/**
		 * A failed attempt waits this many milliseconds before the next one.
		 */
		private final static int INIT_DOWNLOAD_RETRY_DELAY = 2000;
		/**
		 * Attempts run with retryCount 0 to 5, and a failure at 5 is rethrown, so there are six
		 * tries at most.
		 */
		private final static int INIT_DOWNLOAD_RETRY_COUNT = 5;

		@Override
		public void run() {
			downloadApp();
		}

		public void downloadApp() {
			File path = SFxLocalHtmlMgmt.getFileDir();
			// Without a storage directory nothing is downloaded: the dialog closes and an alert
			// follows after one second.
			if (null == path) {
				SFxUpgradeManager.this.mDownloadDialog.dismiss();
				SFxHandler.delayUI(1000, SFxUpgradeManager.get().uiHandlerSelf, new Runnable() {
					public void run() {
						SFxDialog.showDownloadAlert(SFxUpgradeManager.get().mContext, R.string.dialog_title_notice,
								R.string.download_failed_1, R.string.dialog_ok);
					}
				});
				return;
			}
			mSavePath = path.getAbsolutePath() + "/download";
			// Reset here so a cancel from an earlier download does not stop this one.
			cancelUpdate = false;// 记录取消标志
			boolean doDownload = true;
			int retryCount = 0;
			try {
				do {
					try {
						downloadAppEx();
						doDownload = false;
					} catch (Exception ex) {
						ex.printStackTrace();
						if (retryCount >= INIT_DOWNLOAD_RETRY_COUNT) {
							// Handled by the outer catch, which shows the failure alert after one
							// second.
							throw ex;
						}
						try {
							Thread.sleep(INIT_DOWNLOAD_RETRY_DELAY);
						} catch (InterruptedException ex2) {
						}
						++retryCount;
					}
				} while (doDownload);
			} catch (Throwable t) {
				SFxHandler.delayUI(1000, SFxUpgradeManager.get().uiHandlerSelf, new Runnable() {
					public void run() {
						SFxDialog.showDownloadAlert(SFxUpgradeManager.get().mContext, R.string.dialog_title_notice,
								R.string.download_failed_1, R.string.dialog_ok);
					}
				});
				L.e(t);
			} finally {
				// Runs on success, failure and cancel, so the progress dialog always closes when
				// the thread ends.
				SFxUpgradeManager.this.mDownloadDialog.dismiss();
			}
		}

		public void downloadAppEx() throws Exception {
			URL url = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;

			String apkName = mHashMap.get("url");
			// A millisecond timestamp query is added only to URLs ending in ".apk", so each
			// request URL differs.
			if (apkName.endsWith(".apk")) {
				apkName = apkName + "?t=" + new Date().getTime();
			}
			url = new URL(apkName);
			// 创建连接
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			// 获取文件大小
			int length = conn.getContentLength();
			// 创建输入流
			is = conn.getInputStream();
			File file = new File(mSavePath);
			// 判断文件目录是否存在
			if (!file.exists()) {
				// mkdir creates only the last level, so the parent from getFileDir must already
				// exist.
				file.mkdir();
			}
			// The file is overwritten on each attempt, so a retry starts from an empty file.
			File apkFile = new File(mSavePath, SFUtility.getFileNameFromUrl(mHashMap.get("url")));
			fos = new FileOutputStream(apkFile);
			int count = 0;
			// 缓存
			byte buf[] = new byte[1024];
			// 写入到文件中
			do {
				// read returns -1 at the end of the stream, which lowers count by one for that
				// last progress update.
				int numread = is.read(buf);
				// Progress is a percentage of the reported length: 51200 of 102400 bytes gives 50.
				count += numread;
				// 计算进度条位置
				progress = (int) (((float) count / length) * 100);
				// 更新进度
				mHandler.sendEmptyMessage(DOWNLOAD);
				// At the end of the stream the install request goes to mHandler, so installApk
				// runs on that handler's thread and not on this one.
				if (numread <= 0) {
					// 下载完成
					// 通知安装
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					break;
				}
				// 写入文件
				fos.write(buf, 0, numread);
			} while (!cancelUpdate);// 点击取消就停止下载.
			// Reached after the end of the stream or a cancel; a cancelled download leaves its
			// partial file in place.
			fos.close();
			is.close();
		}
	}

}
