/*
 * Uploads a local file to a URL as the raw body of an HTTP POST. It can run on a background thread
 * with a cancellable progress dialog, or synchronously through a shared HTTP helper. uploadFile
 * shows the dialog and starts an UploadThread, which streams the file in 1024-byte chunks, posts
 * progress to mHandler, reads the response body and turns it into a result code for the
 * SFxUploadResultCallBack. The thread, mHandler and the dialog's cancel button share the progress
 * and cancelUpload fields. On success the callback gets 0 and the response text; otherwise it gets
 * a negative code or the server's responseCode, together with the URL.
 */
package com.dorrivan.android.SFxLib.upload;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFUtilityFile;
import com.dorrivan.android.SFxLib.view.SFxPopupDailogClickListerner;
import com.dorrivan.android.SFxLib.view.SFxPopupDailogDownloadProgress;
import com.dorrivan.android.bean.JobErrorResponse;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.infrastructure.http.AlipaySubmit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SFxUploadManager {
    /**
     * Message codes the upload thread posts to mHandler.
     */
    private final static int UPLOAD = 1;;
    private final static int UPLOAD_FINISH = 2;
    private SFxPopupDailogDownloadProgress mUploadDialog;
    /**
     * Percentage written by the upload thread and read by mHandler only when it handles UPLOAD, so
     * the dialog shows the value current at handling time, not at posting time.
     */
    private int progress;
    /**
     * Set by the dialog's cancel button and polled by the upload loop after each chunk; volatile
     * so the write is seen across threads.
     */
    private volatile boolean cancelUpload = false;

    private Context mContext;
    public SFxUploadManager(Context context) {
        mContext = context;
    }

    /**
     * The dialog must exist before the thread starts, because the thread's onUploadResult
     * dismisses mUploadDialog. The callback runs on the upload thread.
     */
    public void uploadFile(String url, String path, SFxUploadResultCallBack callback) {
        showUploadDialog();
        uploadFileInternal(url, path, callback);
    }

    /**
     * Synchronous variant with no dialog and no thread, so it blocks the caller and the callback
     * runs on the calling thread. The whole file is read into memory first; a null read gives -1,
     * any exception gives -2, and otherwise the callback gets 0 with the helper's response,
     * without the responseCode check the threaded path applies.
     */
    public void uploadFileInternalEx(String url, String path, SFxUploadResultCallBack callback) {
        try {
            byte[] blob = SFUtilityFile.readFile(path);
            if (blob == null) {
                AppLogger.error("uploadOrderScreenInternal failed for image is null for path=" + path);
                callback.onUploadResult(-1, url);
                return;
            }

            String result = AlipaySubmit.uploadFileByHttp(AlipaySubmit.getHttpclient(null, 0), blob, url);
            callback.onUploadResult(0, result);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onUploadResult(-2, url);
        }
    }

    private void showUploadDialog() {
        SFxPopupDailogDownloadProgress dialog = new SFxPopupDailogDownloadProgress(mContext);
        dialog.setTitleStr(mContext.getString(R.string.upload_title));
        dialog.setMsgStr("");
        dialog.setOkStr(mContext.getString(R.string.soft_update_cancel));
        // Cancelling only closes the dialog and raises the flag; the upload thread stops writing
        // after its current chunk.
        dialog.setOkListener(new SFxPopupDailogClickListerner(dialog) {
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    cancelUpload = true;
                }});

        dialog.showWithAnim();
        mUploadDialog = dialog;
    }


    private void uploadFileInternal(String url, String path, SFxUploadResultCallBack callback) {
        new UploadThread(url, path, callback).start();
    }

    /**
     * Carries its own url, path and callback, while sharing the manager's dialog, progress and
     * cancel flag.
     */
    private class UploadThread extends Thread {
        String url;
        String filePath;
        SFxUploadResultCallBack callback;
        public UploadThread(String url, String path, SFxUploadResultCallBack callback) {
            super();
            this.url = url;
            this.filePath = path;
            this.callback = callback;
        }
        @Override
        public void run() {
            try {
                uploadFile();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        private void uploadFile() {
            HttpURLConnection conn = null;
            OutputStream out = null;
            InputStream is = null;
            FileInputStream fis = null;
            // Becomes false only when getInputStream throws, which HttpURLConnection does for HTTP
            // error statuses; the body is then read from the error stream.
            boolean success = true;

            try {
                // Reset at the start of each upload so a cancel from an earlier upload does not
                // stop this one.
                cancelUpload = false;
                URL imgUrl = new URL(url);
                conn = (HttpURLConnection) imgUrl.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Content-Type", "application/octet-stream; charset=UTF-8");
                conn.connect();
                final File file = new File(filePath);
                // A missing file reports -2 before any body is written.
                if (!file.exists()) {
                    onUploadResult(-2, "upload file failed for file does not exist for path=" + filePath, url);
                    return;
                }

                fis = new FileInputStream(file);
                out = conn.getOutputStream();

                final long length = file.length();

                int readLength = 0;
                // 写数据,既上传文件内容
                byte[] buffer = new byte[1024];
                int len = 0;
                while (true) {
                    len = fis.read(buffer);
                    readLength += len;
                    // Example: a 2048-byte file gives 50 after the first 1024-byte read and 100
                    // after the second; the float division keeps the fraction before scaling.
                    progress = (int) (((float) readLength / length) * 100);
                    mHandler.sendEmptyMessage(UPLOAD);

                    // read returns -1 at end of stream, which ends the loop. mHandler ignores
                    // UPLOAD_FINISH.
                    if(len <= 0) {
                        mHandler.sendEmptyMessage(UPLOAD_FINISH);
                        break;
                    }

                    out.write(buffer, 0, len);
                    // Checked only after a chunk is written; breaking here still flushes and reads
                    // the server's reply to the partial body, so the callback gets whatever code
                    // that reply produces.
                    if(cancelUpload){
                        break;
                    }
                }
                out.flush();

                // 从HttpURLConnection中获得响应信息
                try {
                    is = conn.getInputStream();
                }
                catch (Throwable err) {
                    err.printStackTrace();
                    is = conn.getErrorStream();
                    success = false;
                }
                // The body is collected whole, one char at a time, because both the JSON parse and
                // the 413 check need the full text.
                final StringBuffer sb = new StringBuffer();
                int asc;
                // The body is decoded as UTF-8.
                InputStreamReader reader = new InputStreamReader(is, "UTF-8");
                while ((asc = reader.read()) != -1)
                    sb.append((char)asc);

                final String jsonResult = sb.toString();
                if (success) {
                    onUploadResult(0, null, jsonResult);
                } else {
                    Log.e("SFxUploadManager", "Upload image filed with jsonResult:" + jsonResult);
                    // A body containing the 413 status text is reported as -3, so callers can tell
                    // an oversized file from other failures; every other error status gives -2.
                    if (jsonResult.contains("413 Request Entity Too Large")) {
                        onUploadResult(-3, "the image file is too large with jsonResult:" + jsonResult, url);
                    } else {
                        onUploadResult(-2, "upload file failed for url(" + url + ") with jsonResult:" + jsonResult, url);
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
                L.e(e);
                // Any failure while connecting, writing or reading ends here as -2 with the
                // exception message.
                onUploadResult(-2, "upload file failed for url(" + url + ") with exception:" + e.getMessage(), url);
            } finally {
                // Closes the request stream, then the file; a failure closing one does not stop
                // the other.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        L.e(e);
                    }
                }

                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        L.e(e);
                    }
                }
            }
        }

        /**
         * Turns the outcome into one callback call, then dismisses the dialog. Code 0 means HTTP
         * success, and the body is then parsed as a JobErrorResponse: responseCode 0 passes the
         * raw body to the callback, and any other value is passed on as the code with the url.
         * Non-zero codes are logged and forwarded with the url.
         */
        private void onUploadResult(int code, String errMsg, String serverResponse) {
            if (code == 0) {
                //处理返回数据,获取responseCode,判断是否上传成功
                Gson gson = SFUtility.getGson();
                JobErrorResponse errorResponse = gson.fromJson(serverResponse,
                        new TypeToken<JobErrorResponse>(){}.getType());
                int responseCode = errorResponse.getResponseCode();
                if (responseCode == 0) {
                    callback.onUploadResult(0, serverResponse);
                } else {
                    AppLogger.error("upload file failed for url(" + url + ") with server response:" + serverResponse);
                    callback.onUploadResult(errorResponse.getResponseCode(), url);
                }
            } else {
                AppLogger.error("upload file failed for url(" + url + ") with errMsg:" + errMsg);
                callback.onUploadResult(code, url);
            }
            // Runs after the callback, so the dialog stays up while the callback works.
            mUploadDialog.dismiss();
        }

    };

    /**
     * Built at field initialisation, so it binds to the Looper of the thread that constructs the
     * manager. Only UPLOAD touches the dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPLOAD:
                if (mUploadDialog != null) {
                    mUploadDialog.setProgress(progress);
                }

                break;
            default:
                break;
            }
        };
    };
}
