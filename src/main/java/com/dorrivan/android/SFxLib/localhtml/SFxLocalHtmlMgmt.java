/*
 * Keeps a copy of the HTML site under the app's files directory, decides whether pages load from
 * that copy or from the bundled assets, and updates the copy from a server. A tag file named
 * <warRoot>_tag.html holds HtmlTag JSON and marks the file copy as active; the site URL helpers
 * check that it exists and compare its tag with the asset tag. Sync runs as a chain: syncLocalHtml
 * fetches the remote tag, then a download with retries, an MD5 check, an unzip into a _tmp
 * directory and a rename swap that rewrites the tag file. lockForLocalHtml guards tag file access
 * and the swap, while isSyncHtml stops a second sync chain from starting while one is running.
 */
package com.dorrivan.android.SFxLib.localhtml;

import android.util.Log;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFUtilityFile;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.web.SFxWebUtil;
import com.dorrivan.android.bean.html.HtmlTag;
import com.dorrivan.android.configuration.UDianData;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SFxLocalHtmlMgmt {

    /**
     * the url prefix for access the local html.
     * must format as "file://path"
     */
    static volatile String fileUrlPrefix = null;


    /**
     * Guards the tag file and the directory swap in syncLocalHtml_repalceTagFile. Being reentrant
     * matters: getLocalHtmlSiteUrl holds it while getLocalHtmlSiteUrlReal calls isTagFileExist,
     * the tag readers and possibly switchToAssetFile, and each of these locks it again on the same
     * thread.
     */
    static final Lock lockForLocalHtml = new ReentrantLock();

    /**
     * Does nothing unless UDianData reports local HTML mode, so the web layer is only set up for
     * local HTML in that mode.
     */
    public static void init() {
        if(!UDianData.isLocalHtml())return;
        SFxWebUtil.initWebForLocalHtml();
    }


    private static void initLocalHtml() {
    }

    /**
     * Copies the bundled war root directory to the files directory, then its tag file, and starts
     * the sync thread on every path that gets past the directory check. The tag file is copied
     * only after the directory copy returns, so an existing tag file implies an earlier copy
     * completed, which is why its presence alone lets a later run skip straight to sync.
     */
    private static void initLocalHtml2() {
        try {

            if (isTagFileExist()){
                SFxLocalHtmlSyncThread.get().start();
                return;
            }

            File filedir2 = getFileDir();
            if (filedir2 == null) {
                Log.e("SFxLocalHtmlMgmt", "Failed to getFileDir(): filedir2 == null ");
                return;
            }

            String war_root = UDianData.get().getWarRoot();

            long startTS = System.currentTimeMillis();
            // copy html dir
            SFUtilityFile.copyAsset(war_root, filedir2.getAbsolutePath() + "/" + war_root, false);
            long endTS = System.currentTimeMillis();
            Log.e("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.copyAsset(" + war_root + "," + filedir2.getAbsolutePath() + "/" + war_root + ") usedTime:" + (endTS - startTS) + " ms");

            try {
                // Held across the tag copy and the URL reset so readers that take the same lock
                // never read a partly copied tag file or compute a URL in between.
                lockForLocalHtml.lock();

                // copy tag file
                startTS = System.currentTimeMillis();
                SFUtilityFile.copyAsset(war_root + "_tag.html", filedir2.getAbsolutePath() + "/" + war_root + "_tag.html", false);
                endTS = System.currentTimeMillis();
                Log.e("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.copyAsset(" + war_root + "_tag.html," + filedir2.getAbsolutePath() + "/) usedTime:" + (endTS - startTS) + " ms");

                // to local html site
                resetLocalHtmlSiteUrl();
            } finally {
                lockForLocalHtml.unlock();
            }

            // to sync html
            SFxLocalHtmlSyncThread.get().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs syncLocalHtml on a non-UI thread through SFxHandler; if a sync is already running when
     * the delay ends, syncLocalHtml returns at once.
     */
    public static void startLocalHtmlSync() {
        // after 2 seconds run that
        SFxHandler.delayNonUI(1000 * 2,
                new Runnable() {
                    @Override
                    public void run() {
                        // do sync
                        syncLocalHtml();
                    }
                });
    }

    /**
     * Recomputes the URL on every call instead of returning fileUrlPrefix, and can have side
     * effects: if the file copy's tag is not newer than the asset tag, switchToAssetFile deletes
     * the tag file and queues removal of the copy plus a new sync.
     */
    public static String getLocalHtmlSiteUrl() {
        try {
            lockForLocalHtml.lock();
            fileUrlPrefix = getLocalHtmlSiteUrlReal();
            return fileUrlPrefix;
        } finally {
            lockForLocalHtml.unlock();
        }
    }

    /**
     * Called after a tag file is copied or swapped in so the cached prefix follows the new state;
     * it takes the same steps as getLocalHtmlSiteUrl.
     */
    public static String resetLocalHtmlSiteUrl() {
        try {
            lockForLocalHtml.lock();
            fileUrlPrefix = getLocalHtmlSiteUrlReal();
            return fileUrlPrefix;
        } finally {
            lockForLocalHtml.unlock();
        }
    }

    /**
     * Checks for <filesDir>/<warRoot>_tag.html; with war root "site" that is
     * <filesDir>/site_tag.html. Returns false when no files directory is available.
     */
    private static boolean isTagFileExist() {
        boolean ok = false;
        File filedir = getFileDir();
        if (filedir == null)
            return ok;

        try {
            lockForLocalHtml.lock();
            // to tag file path
            String tagfileAbsPath = filedir.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + "_tag.html";
            File tagfile = new File(tagfileAbsPath);
            if (tagfile.exists()) {
                return true;
            }

        } finally {
            lockForLocalHtml.unlock();
        }
        return false;
    }

    /**
     * path is appended straight after getHtmlDir() with no separator added, so one of them must
     * supply the slash; html dir "site" and path "/index.html" give <filesDir>/site/index.html.
     * Unlike isTagFileExist it does not take the lock.
     */
    public static boolean isFileExist(String path) {
        boolean ok = false;
        File filedir = getFileDir();
        if (filedir == null)
            return ok;

        String filePath = filedir.getAbsolutePath() + "/" + UDianData.get().getHtmlDir() + path;
        File file = new File(filePath);
        if (file.exists())
            return true;
        return false;
    }

    /**
     * Deleting the tag file under the lock is enough for getLocalHtmlSiteUrlReal to return the
     * asset URL from then on; the slower removal of the war root directory and a fresh sync are
     * queued on a non-UI thread.
     */
    public static void switchToAssetFile() {
        final File filedir = getFileDir();
        if (filedir == null) {
            Log.e("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.switchToAssetFile():---getFileDir() is null---");
            return;
        }
        try {
            lockForLocalHtml.lock();
            String tagfileAbsPath = filedir.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + "_tag.html";
            SFUtilityFile.delete(tagfileAbsPath);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            lockForLocalHtml.unlock();
        }

        // Each step catches its own Throwable so a failed delete still lets the sync attempt run.
        SFxHandler.postNonUI(new Runnable() {
            @Override
            public void run() {
                // post to remove dir
                try {
                    SFUtilityFile.delete(filedir.getAbsolutePath() + "/" + UDianData.get().getWarRoot());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // post to sync dir
                try {
                    syncLocalHtml();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the tag of what will be served. With no file-dir tag the asset tag is returned; with
     * no asset tag the result is null; otherwise tag strings are compared with String.compareTo,
     * so a file tag "b1" against asset tag "a9" is positive and the file tag is kept, while an
     * equal or smaller file tag switches to assets and returns the asset tag.
     */
    public static HtmlTag getLatestHtmlTag() {
        File filedir = getFileDir();
        if (filedir == null) {
            return getLatestHtmlTagFromAsset();
        }

        try {
            HtmlTag htmlTagFromFileDir = getLatestHtmlTagFromFileDir();
            HtmlTag htmlTagFromAsset = getLatestHtmlTagFromAsset();

            if (htmlTagFromFileDir == null || htmlTagFromFileDir.getHtmlTag() == null) {
                return htmlTagFromAsset;
            }

            if (htmlTagFromAsset == null || htmlTagFromAsset.getHtmlTag() == null) {
                return null;
            }

            if (htmlTagFromFileDir.getHtmlTag().compareTo(htmlTagFromAsset.getHtmlTag()) <= 0) {
                printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml() skipped because tagFromFileDir(" + htmlTagFromFileDir.getHtmlTag() + ") <= tagFromAsset (" + htmlTagFromAsset.getHtmlTag() + ")");
                switchToAssetFile();
                return htmlTagFromAsset;
            }

            return htmlTagFromFileDir;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Reads the tag file under the lock and parses it with Gson; an empty or null read, or any
     * Throwable while reading or parsing, gives null.
     */
    public static HtmlTag getLatestHtmlTagFromFileDir() {
        File filedir = getFileDir();
        if (filedir == null)
            return null;

        try {
            lockForLocalHtml.lock();
            String tagfileAbsPath = filedir.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + "_tag.html";
            String localStr = SFUtilityFile.getTextFileFromFileSystemByAbsoluteFilePath(tagfileAbsPath);

            if (localStr == null || localStr.length() == 0) {
                return null;
            }

            return SFUtility.getGson().fromJson(localStr, new TypeToken<HtmlTag>() {
            }.getType());

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            lockForLocalHtml.unlock();
        }
    }

    /**
     * Same parsing as getLatestHtmlTagFromFileDir, but the JSON comes from <warRoot>_tag.html
     * inside the APK assets.
     */
    private static HtmlTag getLatestHtmlTagFromAsset() {
        try {
            lockForLocalHtml.lock();
            String tagfileAbsPath = UDianData.get().getWarRoot() + "_tag.html";
            String localStr = SFUtilityFile.readAssetTxt(tagfileAbsPath);

            if (localStr == null || localStr.length() == 0) {
                return null;
            }

            return SFUtility.getGson().fromJson(localStr, new TypeToken<HtmlTag>() {
            }.getType());

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            lockForLocalHtml.unlock();
        }
    }

    /**
     * Returns the asset URL unless a files directory exists, the tag file exists, the war root
     * directory exists, both tags parse and the file tag sorts strictly after the asset tag; only
     * then is the files directory URL used. Any Throwable also falls back to assets.
     */
    private static String getLocalHtmlSiteUrlReal() {

        File filedir = getFileDir();
        if (filedir == null) {
            return getLocalAssetSiteUrl();
        }

        if (!isTagFileExist()) {
            return getLocalAssetSiteUrl();
        }

        // if no folder

        String war_path = filedir.getAbsolutePath() + "/" + UDianData.get().getWarRoot();
        File warfile = new File(war_path);
        if (!warfile.exists()) {
            return getLocalAssetSiteUrl();
        }

        try {
            HtmlTag htmlTagFromFileDir = getLatestHtmlTagFromFileDir();
            HtmlTag htmlTagFromAsset = getLatestHtmlTagFromAsset();

            if (htmlTagFromFileDir == null || htmlTagFromFileDir.getHtmlTag() == null) {
                return getLocalAssetSiteUrl();
            }

            if (htmlTagFromAsset == null || htmlTagFromAsset.getHtmlTag() == null) {
                return getLocalAssetSiteUrl();
            }

            // Once the bundled tag equals or passes the downloaded one, the file copy is dropped
            // through switchToAssetFile and the assets are served.
            if (htmlTagFromFileDir.getHtmlTag().compareTo(htmlTagFromAsset.getHtmlTag()) <= 0) {
                printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml() skipped because tagFromFileDir(" + htmlTagFromFileDir.getHtmlTag() + ") <= tagFromAsset (" + htmlTagFromAsset.getHtmlTag() + ")");
                switchToAssetFile();
                return getLocalAssetSiteUrl();
            }

            return getLocalFileSiteUrl();

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return getLocalAssetSiteUrl();

    }

    /**
     * Android's fixed URL root for files packaged in the APK assets folder.
     */
    public static String getLocalAssetSiteUrl() {
        return "file:///android_asset";
    }

    public static String getLocalFileSiteUrl() {
        File filedir = getFileDir();
        if (filedir == null) {
            return getLocalAssetSiteUrl();
        }
        return "file://" + filedir.getAbsolutePath();
    }

    /**
     * getExternalFilesDir(null) returns null when shared storage is unavailable, and internal app
     * storage is used instead; every path in this class is built under the returned directory.
     */
    public static File getFileDir() {
        File filedir2 = ApplicationMain.get().getExternalFilesDir(null);
        if (filedir2 == null)
            filedir2 = ApplicationMain.get().getFilesDir();
        return filedir2;
    }


    /**
     * Failures and skips use this overload, so they are also passed to UDianData.sendClickAccess;
     * progress lines call the three-argument form with false and only go to logcat.
     */
    private static void printSyncLog(String tag, String msg) {
        printSyncLog(tag, msg, true);

    }

    private static void printSyncLog(String tag, String msg, boolean needsend) {
        // Prefixes the message with a bracketed 14-digit year-to-second timestamp and a fixed
        // syncLocalHtmlLog marker, and logs at error level whatever the outcome.
        String str = "[" + SFUtility.getDateFormatString(new Date(), "yyyyMMddHHmmss") + "]syncLocalHtmlLog:" + msg;

        Log.e(tag, str);
        if (needsend) {
            UDianData.sendClickAccess(str);
        }
    }


    // -----------------------------------------------------------------------------------------------
    //
    //                   Sync Begin
    //
    // -----------------------------------------------------------------------------------------------

    final static Lock lockSyncFlag = new ReentrantLock();
    /**
     * Set under lockSyncFlag in syncLocalHtml but cleared without it by whichever step ends the
     * chain, relying on volatile for visibility. Every ending path of the chain must clear it, or
     * later syncs are skipped for the life of the process.
     */
    volatile static boolean isSyncHtml = false;

    /**
     * Because the count is checked before it is incremented, a failing download is tried six times
     * (tryCount 0 to 5) with five 5000 ms sleeps in between, about 25 s of waiting before giving
     * up.
     */
    private final static int INIT_DOWNLOAD_RETRY_COUNT = 5;
    private final static int INIT_DOWNLOAD_RETRY_DELAY = 1000 * 5;

    /**
     * Entry point of the sync chain. The flag is checked and set together under lockSyncFlag so
     * two callers cannot both start; the local tag is read, tmp files are cleared, and the remote
     * <warRoot>/<warRoot>_tag.html is fetched, with the remaining steps run from the callback.
     */
    public static void syncLocalHtml() {
        if (!UDianData.isLocalHtml()) {
            Log.e("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml() skipped because non local html mode.");
            return;
        }
        try {
            lockSyncFlag.lock();
            if (isSyncHtml) {
                Log.e("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml() skipped because sync is running.");
                return;
            }
            isSyncHtml = true;
        } finally {
            lockSyncFlag.unlock();
        }

        try {
            // getLatestHtmlTag may call switchToAssetFile, which queues another syncLocalHtml;
            // that call returns early because the flag is already set here.
            final HtmlTag localTag = getLatestHtmlTag();
            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml() ------startSync-----LocalTag=" + (localTag != null ? localTag.getHtmlTag() : null), false);

            // clear tmp file
            syncLocalHtml_clearTmpFile();

            // sync zip file
            String remoteTagURI = UDianData.get().getWarRoot();
            // The flag stays set after this call returns; only the callback chain clears it, on
            // failure, on a skip, or in syncLocalHtml_repalceTagFile's finally after a swap.
            SFAjax.doAjaxHtml("/" + remoteTagURI + "/" + remoteTagURI + "_tag.html", 1, null, null, new SFAjaxCallBack() {
                @Override
                public void ajaxCallBack(Object paramJson, String result, boolean isFailed) {
                    try {
                        if (isFailed) {
                            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml() failed: doAjaxHtml failed: " + result);
                            isSyncHtml = false;
                            return;
                        }

                        // A body that is not HtmlTag JSON throws here and lands in the catch
                        // below, which clears the flag.
                        HtmlTag remoteTag = SFUtility.getGson().fromJson(result, new TypeToken<HtmlTag>() {
                        }.getType());

                        // The remote MD5 is required because the downloaded zip is later checked
                        // against it; a remote tag without one ends the sync.
                        if (remoteTag == null || remoteTag.getMd5() == null || remoteTag.getMd5().length() == 0) {
                            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml() failed: remoteTag is null");
                            isSyncHtml = false;
                            return;
                        }

                        //verify md5
                        if (localTag == null || localTag.getMd5() == null || localTag.getMd5().length() == 0) {
                            syncLocalHtml_downloadLatestHtml(remoteTag, localTag);
                            return;
                        }

                        // Equal MD5s end the sync here even if the tag strings differ, which is
                        // why this check comes before the tag comparison.
                        if (remoteTag.getMd5().equals(localTag.getMd5())) {
                            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml() skipped because local md5 equal remote");
                            isSyncHtml = false;
                            return;
                        }
                        //verify tag
                        if (remoteTag.getHtmlTag().compareTo(localTag.getHtmlTag()) <= 0) {
                            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml() skipped because remoteTag(" + remoteTag.getHtmlTag() + ") <= localTag (" + localTag.getHtmlTag() + ")");
                            isSyncHtml = false;
                            return;
                        }

                        //-----------------------------------------------------
                        //
                        //     begin to download latest html
                        //
                        //-----------------------------------------------------
                        syncLocalHtml_downloadLatestHtml(remoteTag, localTag);

                    } catch (Exception ex) {
                        printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml() failed with exception:" + ex);
                        isSyncHtml = false;
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml() failed with doAjaxHtml exception:" + e);
            isSyncHtml = false;
            e.printStackTrace();
        }
    }

    /**
     * Runs the download synchronously on the calling thread, sleeping between retries, then checks
     * the MD5 of <filesDir>/<warRoot>_tmp.zip, the same file syncLocalHtml_downloadLatestHtmlEx
     * writes.
     */
    public static void syncLocalHtml_downloadLatestHtml(HtmlTag remoteTag, HtmlTag localTag) {
        int tryAgain = 0;
        int tryCount = 0;

        String remoteTagStr = remoteTag != null ? remoteTag.getHtmlTag() : null;
        String localTagStr = localTag != null ? localTag.getHtmlTag() : null;

        do {
            // Reset at the top of each pass so an attempt that succeeds after a failure leaves the
            // loop.
            tryAgain = 0;
            try {
                printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_downloadLatestHtml() ------beginDownload--retryCnt=" + tryCount + "---RemoteTag=" + remoteTagStr + "--LocalTag=" + localTagStr, false);
                long startTS = new Date().getTime();
                syncLocalHtml_downloadLatestHtmlEx(remoteTag, localTag);
                long endTS = new Date().getTime();
                tryAgain = 0;
                printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_downloadLatestHtml() ------endDownload--retryCnt=" + tryCount + "---RemoteTag=" + remoteTagStr + "--LocalTag=" + localTagStr + "--TimeUsed=" + (endTS - startTS) + "ms", false);
            } catch (Exception e) {
                e.printStackTrace();
                // Traced: attempts with tryCount 0 to 4 fail, sleep and retry; the attempt with
                // tryCount 5 failing gives up and clears the flag.
                if (tryCount >= INIT_DOWNLOAD_RETRY_COUNT) {
                    printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_downloadLatestHtml() failed by retry (" + tryCount + ") and exception:" + e);
                    isSyncHtml = false;
                    return;
                }
                tryAgain = 1;
                tryCount++;
                try {
                    Thread.sleep(INIT_DOWNLOAD_RETRY_DELAY);
                } catch (InterruptedException e1) {
                }
            }
        } while (tryAgain != 0);

        //verify
        try {
            String filedir = getFileDir() + "/";
            String filename = UDianData.get().getWarRoot() + "_tmp.zip";
            File file = new File(filedir, filename);
            syncLocalHtml_checkAndCreateTagFile(remoteTag, file);

        } catch (Exception e) {
            e.printStackTrace();
            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_downloadLatestHtml() failed when syncLocalHtml_checkAndCreateTagFile with  exception:" + e);
            isSyncHtml = false;
        }
    }


    /**
     * Streams the CDN zip into <filesDir>/<warRoot>_tmp.zip in 1024-byte chunks, overwriting any
     * earlier partial file; exceptions are logged and rethrown so the caller's retry loop sees
     * them.
     */
    public static void syncLocalHtml_downloadLatestHtmlEx(HtmlTag remoteTag, HtmlTag localTag) throws Exception {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            String filedir2 = getFileDir() + "/";

            // The ?t= millisecond value makes each request URL different, so an HTTP cache keyed
            // on the URL cannot return an older zip.
            String url = UDianData.get().getSiteUrlCdn() + "/" + UDianData.get().getWarRoot() + "/" + UDianData.get().getWarRoot() + ".zip?t=" + new Date().getTime();
            URL httpUrl = new URL(url);

            // get connection
            HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
            conn.connect();

            conn.getContentLength();
            is = conn.getInputStream();

            final String filename = UDianData.get().getWarRoot() + "_tmp.zip";
            File file = new File(filedir2);
            // mkdir creates only the last path level, so the parent of the files directory must
            // already exist.
            if (!file.exists()) {
                //not exist and create
                file.mkdir();
            }

            File file2 = new File(filedir2, filename);

            fos = new FileOutputStream(file2);
            byte[] buffer = new byte[1024];
            int readCnt = 0;

            // Stops at the first read that returns -1, which marks end of stream.
            do {
                readCnt = is.read(buffer);
                if (readCnt > 0) {
                    fos.write(buffer, 0, readCnt);
                } else {
                    break;
                }
            }
            while (true);

            // Closed and nulled on success so the finally block does not close them a second time.
            fos.close();
            fos = null;
            is.close();
            is = null;
        } catch (Exception e) {
            e.printStackTrace();
            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_downloadLatestHtmlEx() failed exception:" + e);
            throw e;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Compares the zip's MD5 with the remote tag's using String.equals, so both must use the same
     * letter case; an empty hash or a mismatch ends the sync and leaves the zip for the next
     * syncLocalHtml_clearTmpFile.
     */
    private static void syncLocalHtml_checkAndCreateTagFile(HtmlTag remoteTag, File file) {
        printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_checkAndCreateTagFile() ------beginCheck-----", false);
        String fileMD5 = SFUtilityFile.getMD5(file);
        if (fileMD5 == null || fileMD5.length() == 0) {
            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_checkAndCreateTagFile() failed by zipMd5 is null!");
            isSyncHtml = false;
            return;
        }

        if (!fileMD5.equals(remoteTag.getMd5())) {
            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_checkAndCreateTagFile() failed by zipMd5 not equal remoteTag md5 is null!");
            isSyncHtml = false;
            return;
        }

        syncLocalHtml_unzipFile(remoteTag, file);
    }


    /**
     * Extracts the verified zip into <filesDir>/<warRoot>_tmp and then hands over to the swap; the
     * live war root directory is untouched until that step.
     */
    public static void syncLocalHtml_unzipFile(final HtmlTag remoteTag, File file) {
        printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_unzipAndReplaceFile() ------begin-----", false);
        try {
            File filedir2 = getFileDir();
            if (filedir2 == null) {
                printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_unzipAndReplaceFile() failed to getFileDir(): filedir2 == null ");
                isSyncHtml = false;
                return;
            }


            // extract directory
            String zipfilePath = file.getAbsolutePath();
            String tmpFullPath = filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + "_tmp";

            long startTS = System.currentTimeMillis();
            SFUtilityFile.unzipFileToDir(zipfilePath, tmpFullPath, true);
            long endTS = System.currentTimeMillis();
            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_unzipAndReplaceFile() unzipFileToDir(" + zipfilePath + "," + tmpFullPath + ",true) usedTime:" + (endTS - startTS) + " ms", false);

            syncLocalHtml_repalceTagFile(remoteTag);

        } catch (Throwable e) {
            e.printStackTrace();
            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_unzipAndReplaceFile() failed with exception:" + e);
            isSyncHtml = false;
        }

    }


    /**
     * Swaps in the new copy: deletes <warRoot>_old, then under the lock deletes the tag file,
     * renames the live directory to _old and _tmp to the live name, writes the remote tag as JSON
     * and refreshes the URL. The tag is deleted first and written last, so if a step fails in
     * between, getLocalHtmlSiteUrlReal finds no tag and serves assets instead of a half-swapped
     * directory.
     */
    private static void syncLocalHtml_repalceTagFile(HtmlTag remoteTag) {
        printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_repalceTagFile() ------begin-----", false);
        File filedir2 = getFileDir();
        if (filedir2 == null) {
            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_repalceTagFile() failed to getFileDir(): filedir2 == null ");
            isSyncHtml = false;
            return;
        }

        String jsonResult = SFUtility.getJsonFromObject(remoteTag);

        if (jsonResult == null || jsonResult.length() == 0) {
            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_repalceTagFile() failed by jsonResult is null ");
            isSyncHtml = false;
            return;
        }
        try {

            //doSyncTransactioin------------------------
            final String zipfileAbsPath = filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot();
            // This path is the live war root directory that pages are served from; the _tmp
            // directory is renamed onto it.
            final String oldfileAbsPath = filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + "_old";
            final String tmpfileAbsPath = filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + "_tmp";
            final String tagfileAbsPath = filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + "_tag.html";

            // delete old first
            SFUtilityFile.delete(oldfileAbsPath);

            lockForLocalHtml.lock();

            // delete
            SFUtilityFile.delete(tagfileAbsPath);

            //rename current to old
            SFUtilityFile.renameTo(zipfileAbsPath, oldfileAbsPath, true);
            //rename tmp to current
            SFUtilityFile.renameTo(tmpfileAbsPath, zipfileAbsPath, true);
            //write tag info
            SFUtilityFile.writeFileText(tagfileAbsPath, jsonResult);

            //replace local html url
            resetLocalHtmlSiteUrl();

            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_repalceTagFile() endTrasaction----", false);


        } catch (Throwable e) {
            e.printStackTrace();
            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_repalceTagFile() failed by exception:" + e);
            isSyncHtml = false;
        } finally {
            lockForLocalHtml.unlock();
            // Cleared here on both success and failure, which ends the sync chain.
            isSyncHtml = false;
        }

        // clear tmp file
        syncLocalHtml_clearTmpFile();

    }

    /**
     * Deletes <warRoot>_tmp.zip, <warRoot>_old and <warRoot>_tmp under the files directory. It
     * runs at the start of each sync and after a swap, so leftovers from a failed run are removed
     * before the next download; it does not take lockForLocalHtml.
     */
    public static void syncLocalHtml_clearTmpFile() {
        File filedir2 = getFileDir();
        if (filedir2 == null) {
            printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_clearTmpFile() failed to getFileDir(): filedir2 == null ");
            isSyncHtml = false;

            return;
        }

        //---------------------------------
        // delete all tmp files
        final String tmpTmpfileAbsPath = filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + "_tmp.zip";
        final String tmpOldfileAbsPath = filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + "_old";
        final String tmpTmpfileAbsPath2 = filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + "_tmp";
        SFUtilityFile.delete(tmpOldfileAbsPath);
        SFUtilityFile.delete(tmpTmpfileAbsPath);
        SFUtilityFile.delete(tmpTmpfileAbsPath2);

        printSyncLog("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.syncLocalHtml_clearTmpFile() ------end-----", false);
    }





    // -----------------------------------------------------------------------------------------------
    //
    //                   Sync End
    //
    // -----------------------------------------------------------------------------------------------


    private static void initLocalHtml22() {
        // Copies the bundled war root directory into the files directory and copies the tag file
        // with the files directory itself as the destination; it starts no sync and takes no lock.
        try {
            File filedir2 = getFileDir();
            if (filedir2 == null) {
                Log.e("SFxLocalHtmlMgmt", "Failed to getFileDir(): filedir2 == null ");
                return;
            }

            String war_root = UDianData.get().getWarRoot();

            final String zipfileAbsPath = filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + ".zip";
            final String zip2fileAbsPath = filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + "_2.zip";
            final String zipfileName = UDianData.get().getWarRoot() + ".zip";

            long startTS = System.currentTimeMillis();
            // copy html dir
            SFUtilityFile.copyAsset(war_root, filedir2.getAbsolutePath() + "/" + war_root, false);
            long endTS = System.currentTimeMillis();
            Log.e("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.copyAsset(" + war_root + "," + filedir2.getAbsolutePath() + "/" + war_root + ") usedTime:" + (endTS - startTS) + " ms");

            // copy tag file
            startTS = System.currentTimeMillis();
            SFUtilityFile.copyAsset(war_root + "_tag.html", filedir2.getAbsolutePath(), false);
            endTS = System.currentTimeMillis();
            Log.e("SFxLocalHtmlMgmt", "SFxLocalHtmlMgmt.copyAsset(" + war_root + "_tag.html," + filedir2.getAbsolutePath() + "/) usedTime:" + (endTS - startTS) + " ms");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the <warRoot>.zip asset to the files directory, unzips it there, and zips the
     * resulting war root directory back into <warRoot>_2.zip, logging the time each step takes;
     * streams are closed in finally even when a step throws.
     */
    public static void syncLocalHtml22(HtmlTag remoteTag, File file) {
        InputStream is = null;
        OutputStream fos = null;
        try {
            File filedir2 = getFileDir();
            if (filedir2 == null) {
                Log.e("SFxLocalHtmlMgmt", "Failed to getFileDir(): filedir2 == null ");
                return;
            }

            final String zipfileAbsPath = filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + ".zip";
            final String zip2fileAbsPath = filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + "_2.zip";
            final String zipfileName = UDianData.get().getWarRoot() + ".zip";

            long startTS = System.currentTimeMillis();

            // read input file stream
            is = ApplicationMain.get().getAssets().open(zipfileName);

            fos = new FileOutputStream(zipfileAbsPath);
            SFUtilityFile.copyStream(is, fos);
            long endTS = System.currentTimeMillis();
            Log.e("SFxLocalHtmlMgmt", "copyStream(" + zipfileName + "," + zipfileAbsPath + ") usedTime:" + (endTS - startTS) + " ms");

            // extract directory
            startTS = System.currentTimeMillis();
            SFUtilityFile.unzipFileToDir(zipfileAbsPath, filedir2.getAbsolutePath() + "/");
            endTS = System.currentTimeMillis();
            Log.e("SFxLocalHtmlMgmt", "unzipFileToDir(" + zipfileAbsPath + "," + filedir2.getAbsolutePath() + ") usedTime:" + (endTS - startTS) + " ms");

            // zip dir to file
            startTS = System.currentTimeMillis();
            SFUtilityFile.zipDirToFile(zip2fileAbsPath, filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot());
            endTS = System.currentTimeMillis();
            Log.e("SFxLocalHtmlMgmt", "zipDirToFile(" + zip2fileAbsPath + "," + filedir2.getAbsolutePath() + "/" + UDianData.get().getWarRoot() + ") usedTime:" + (endTS - startTS) + " ms");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
