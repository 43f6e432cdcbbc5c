/*
 * IntentService that handles UPDATE_ACTION intents carrying a URL extra. It downloads an APK on
 * its worker thread and shows progress in a notification. It then checks that the archive's
 * signing certificates match the running app's before launching the system installer. onCreate
 * prepares the main-thread Handler and the notification; onHandleIntent calls downloadNewVersion,
 * which writes the file, calls hasSameSigner and then installNewApk. Once a download starts,
 * isDownloading is true: onStart drops further update intents, and onHandleIntent drops every
 * intent. The file goes to app-specific or public external storage when it is mounted, otherwise
 * to the private files area.
 */
package com.garsalia.ydw.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.utils.NotifyUtil;
import com.garsalia.yxt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 升级apk 服务
 * <p>
 * 1.下载
 * 2.安装
 * <p>
 * 时序：
 * 1.点击升级按钮（启动service）
 * 2.显示notification report progress。这样子可以让用户看到有进度。
 */
public class DownLoadIntentService extends IntentService {


    /**
     * Return codes of downloadNewVersion; onHandleIntent only tells SUCCESS apart from everything
     * else.
     */
    private static final int SUCCESS = 1;
    private static final int ERROR = 0;
    private static final int ERROR1 = 2;
    private static final int ERROR2 = 3;
    /**
     * Timeout in milliseconds, applied to both connecting and reading.
     */
    private static final int CONNECT_OUT = 10000;
    public static final String URL = "URL";
    public static final String UPDATE_ACTION = "com.zhanghu.service.DownLoadIntentService.UPDATE";


    /**
     * One fixed id, so each progress update replaces the same notification and cancel removes it.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 1;

    private NotificationManager notifyManager;
    private Notification notifi;

    private boolean isDownloading=false;

    public DownLoadIntentService() {
        super("DownLoadIntentService");
    }

    private Handler mHandler=null;

    @Override
    public void onCreate() {
        super.onCreate();
        // onHandleIntent runs on a worker thread, so toasts are posted through a Handler bound to
        // the main looper.
        mHandler=new Handler(Looper.getMainLooper());
        notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Built once and reused; the progress loop mutates its content view and re-posts it.
        notifi = NotifyUtil.createNotify(getApplicationContext(),notifyManager,"downloadNotify");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || isDownloading) {
            return;
        }
        if (UPDATE_ACTION.equals(intent.getAction())) {
            isDownloading = true;
            String url = intent.getStringExtra(URL);

            if (!TextUtils.isEmpty(url)) {
                mHandler.post(new ToastRunnable(R.string.download_bar_title));
                JYLog.e("DownLoadIntentService", url);
                if(notifyManager !=null && notifi !=null)
                    notifyManager.notify(DOWNLOAD_NOTIFICATION_ID, notifi);
                // Blocks the worker thread until the download, signer check and install launch
                // have finished.
                int result = downloadNewVersion(url);
                // Any non-SUCCESS code, including ERROR2 when there is no network, clears the
                // notification and posts the failure toast; on SUCCESS the download method has
                // already cancelled the notification.
                if (result != SUCCESS) {
                    notifyManager.cancel(DOWNLOAD_NOTIFICATION_ID);//下载失败就cancel 停止到主线程toast提示
                    mHandler.post(new ToastRunnable(R.string.update_failed));
                }
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStart runs on the main thread before the intent is queued, so a repeat update request
        // during a download is discarded rather than waiting behind the current one.
        if (intent != null && intent.getAction().equals(UPDATE_ACTION)) {
            if (isDownloading) {
                return;
            }
        }
        super.onStart(intent, startId);
    }

    public static boolean checkConnection(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            JYLog.e("DownLoadIntentService", "checkConnection - no connection found");
            return false;
        }
    }

    /**
     * Returns ERROR2 when there is no active network or no input stream, ERROR on any exception or
     * a signer mismatch, and SUCCESS once the file is written and any install step has run.
     */
    private int downloadNewVersion(String url) {

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (checkConnection(getApplicationContext())) {
                int contentLength = 0;
                HttpURLConnection httpURLConnection = null;
                URL url_url = new URL(url);

                httpURLConnection = (HttpURLConnection) url_url.openConnection();
                httpURLConnection
                        .setRequestProperty(
                                "Accept",
                                "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                httpURLConnection.setRequestProperty("Accept-Language",
                        "zh-CN,zh;q=0.8");
                // Asking for an uncompressed body keeps the bytes read in line with
                // getContentLength, which is the denominator for progress.
                httpURLConnection.setRequestProperty("Accept-Encoding",
                        "identity");
                // The Referer value is the constant shared from UpdateDialogFragment.
                httpURLConnection.setRequestProperty("Referer", UpdateDialogFragment.URL_ALI_REFERER);

                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.setConnectTimeout(CONNECT_OUT);
                httpURLConnection.setReadTimeout(CONNECT_OUT);
                inputStream = httpURLConnection.getInputStream();
                contentLength = httpURLConnection.getContentLength();
                if (inputStream == null) {
                    return ERROR2;
                }

                long readedSize = 0;
                byte[] buffer = new byte[8096];
                int readLen = 0;
                long time = System.currentTimeMillis();
                File targetFile = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // From API 29 the file goes in the app-specific external directory. The
                    // FileOutputStream opened below truncates any existing app.apk, so no delete
                    // is needed on this branch.
                    if (Build.VERSION.SDK_INT >= 29) {
                        File fileDir = new File(this.getExternalFilesDir(null).getAbsolutePath() + "/YYT/cache/");
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        targetFile = new File(fileDir.getAbsolutePath() + File.separator + "app.apk");
                    } else {
                        // Before API 29 the file lives under YYT/cache on the shared external
                        // storage root, and any old copy is deleted and recreated.
                        targetFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/YYT/cache/",
                                "app.apk");
                        if (!targetFile.getParentFile().exists()) {
                            targetFile.getParentFile().mkdirs();
                        }
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        boolean isCreate = targetFile.createNewFile();
                        JYLog.d("UpdateAsynTask", "createFile======" + isCreate);
                    }

                }//存储在外面

                if (targetFile != null) {
                    fileOutputStream = new FileOutputStream(targetFile);
                } else {
                    // Reached only when external storage is not mounted. targetFile then stays
                    // null, so the signer check and install step below are skipped.
                    File file = getFileStreamPath("app.apk");
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    // 外部存储不可用时写入应用私有文件区
                    fileOutputStream = this.openFileOutput("app.apk", Context.MODE_PRIVATE);
                }

                while ((readLen = inputStream.read(buffer)) != -1) {
                    readedSize += readLen;
                    long currentTime = System.currentTimeMillis();
                    // 每秒最多更新一次通知进度
                    if ((currentTime - time) >= 1000L) {
                        time = currentTime;
                        // Multiplying by 100 in long arithmetic before dividing keeps integer
                        // precision; for example 2,500,000 bytes read of 10,000,000 gives 25.
                        int progressPercent = (int) (((readedSize * 100L)) / contentLength);
                        if (notifi != null && notifyManager != null) {//解决空指针问题
                            notifi.contentView.setProgressBar(R.id.download_pb, 100, progressPercent, false);
                            notifyManager.notify(DOWNLOAD_NOTIFICATION_ID, notifi);
                        }
                    }
                    fileOutputStream.write(buffer, 0, readLen);
                }
                // Flushed before the signer check so the archive on disk is complete when
                // PackageManager parses it.
                fileOutputStream.flush();
                //停止下载通知
                notifyManager.cancel(DOWNLOAD_NOTIFICATION_ID);

                //最后开始安装
                if (targetFile != null && !TextUtils.isEmpty("app.apk")) {
                    // On a mismatch the file is deleted and ERROR is returned, which makes
                    // onHandleIntent show the failure toast.
                    if (!hasSameSigner(targetFile)) {
                        targetFile.delete();
                        return ERROR;
                    }
                    installNewApk(targetFile, "app.apk");
                }
                return SUCCESS;//成功下载
            } else {
                return ERROR2;
            }
        } catch (Exception e) {
            // An exception falls through to the final return ERROR, after the finally block closes
            // both streams.
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ERROR;//下载失败

    }

    /**
     * 判断安装包的签名证书是否与当前应用一致
     */
    private boolean hasSameSigner(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 跳转到安装界面
     *
     * @param file
     */
    private void installNewApk(File file, String apkName) {
        // The FileProvider authority must match the provider declared for this app, or
        // getUriForFile throws.
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(),
                    "com.garsalia.yxt.fileprovider", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // The new-task flag is needed because the activity is started from a Service context
            // rather than an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Carries a string resource id to the main-thread Handler, where Toast can be shown.
     */
    private class ToastRunnable implements Runnable{

        private int strInt=-1;
        public ToastRunnable(int int1){
            strInt=int1;
        }

        @Override
        public void run() {
            Toast.makeText(DownLoadIntentService.this,strInt,Toast.LENGTH_SHORT).show();
        }
    }

}
