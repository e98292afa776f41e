/*
 * Compares the server's version with the installed one and leads the user through downloading and
 * installing a new APK. checkUpdate sets the URL and calls checkVersion, which either reports
 * cancellation or shows the update dialog. That dialog's download button opens the progress
 * dialog, which starts downloadTask on a new thread. The thread streams the body into a fixed
 * cache file and posts progress and completion to handler on the main thread. There
 * onDownloadComplete installs the file only if its signature matches the installed app.
 */
package com.jalnotor.trace.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.melvetix.activity.BaseActivity;
import com.melvetix.util.AppInfoUtils;
import com.melvetix.util.ToastUtils;
import com.jalnotor.trace.R;
import com.jalnotor.trace.base.AppLogger;
import com.jalnotor.trace.base.MyBaseApplication;
import com.jalnotor.trace.entity.AppPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUpdater {

    /**
     * Message codes sent from the download thread to handler.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_DOWNLOAD_FINISHED = 2;
    private Context context;
    private Dialog updateDialog;
    private Dialog progressDialog;
    private ProgressBar progressBar;
    private Thread downloadThread;
    /**
     * Resolved once at class load, so the application instance must already exist. Every download
     * writes the same updater.apk path and replaces the previous file.
     */
    private static final String CACHE_DIR = MyBaseApplication.getInstance().getExternalCacheDir().getPath();
    private String apkPath =  CACHE_DIR + "/updater.apk";
    private int progress;
    private String defaultMessage = MyBaseApplication.getInstance().getString(R.string.new_apk_download);
    private String downloadUrl;
    UpdateCallback callback;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so an AppUpdater
     * must be created on the main thread for these UI updates.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    progressBar.setProgress(progress);
                    break;
                case MSG_DOWNLOAD_FINISHED:
                    // Installation starts before the dialogs close; dismiss failures are logged,
                    // not thrown.
                    onDownloadComplete();
                    try {
                        updateDialog.dismiss();
                        progressDialog.dismiss();
                    } catch (Throwable e) {
                        AppLogger.logStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Set by the cancel button on the main thread and read by the download loop on its own thread,
     * hence volatile.
     */
    private volatile boolean cancelled = false;

    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            try {
                // 构造URL
                OkHttpClient client = new OkHttpClient.Builder().followRedirects(true).followSslRedirects(true).build();
                Request request = new Request.Builder().url(downloadUrl).build();
                Response response = client.newCall(request).execute();

                long max = response.body().contentLength();
                InputStream is = response.body().byteStream();


                File cacheDir = new File(CACHE_DIR);
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
                FileOutputStream fos = new FileOutputStream(new File(apkPath));
                // Closing the response closes its stream too; both close on every way out.
                try (response; fos) {
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    int count = 0;
                    // Each pass reads up to 1024 bytes and posts a percentage. With max 4096,
                    // after two full reads count is 2048 and progress is 50.
                    do {
                        ch = is.read(buf);
                        count += ch;
                        progress = (int) (((float) count / max) * 100);
                        handler.sendEmptyMessage(MSG_PROGRESS);
                        // End of stream posts the finish message once and leaves the loop. If
                        // cancelled turns true first, the loop ends without that message and the
                        // partial file stays.
                        if (ch <= 0) {
                            handler.sendEmptyMessage(MSG_DOWNLOAD_FINISHED);
                            break;//下载完成
                        }
                        fos.write(buf, 0, ch);
                    } while (!cancelled);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
                notifyCancelled();
            }
        }
    };

    /**
     * The callback runs on the main thread and is cleared after its first onCancelled, so that
     * event fires at most once. The inner check covers a second post queued before the first ran.
     */
    private void notifyCancelled() {
        if (callback != null) {
            handler.post(() -> {
                if (callback != null) {
                    callback.onCancelled();
                    callback = null;
                }
            });
        }
    }

    private void startDownload() {

        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    /**
     * Runs synchronously. In the progress dialog's cancel button it therefore reaches the callback
     * before the onCancelled posted just before it clears the field.
     */
    private void notifyDismissed() {
        if (callback != null) {
            callback.onDismissed();
        }
    }

    public interface UpdateCallback {
        void onDismissed();

        void onCancelled();
    }

    public AppUpdater(Context context, UpdateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Opens the system screen for allowing installs from this app, with request code 100; context
     * must be an Activity for the cast.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestInstallPermission() {

        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    public static void checkUpdate(Activity activity, AppPackage packageInfo) {


        Long serverVersionNum = packageInfo.getVersionNum();
        String downloadUrl = packageInfo.getUpdateUrl();
        // Nothing happens unless the server gave both a version number and a download URL.
        if (serverVersionNum != null && !TextUtils.isEmpty(downloadUrl)) {
            try {
                AppUpdater updater = new AppUpdater(activity, new UpdateCallback() {
                    @Override
                    public void onDismissed() {
                        // On a forced update, declining exits the whole app.
                        if(packageInfo.getIsForceUpdate().equals("Y")){
                            MyBaseApplication.getInstance().exitApp();
                        }
                    }

                    @Override
                    public void onCancelled() {

                        LogUtils.log("取消了更新，");
                    }
                });
                // Set before checkVersion, because the dialogs it opens read downloadUrl.
                updater.appPackage =packageInfo;
                updater.downloadUrl = downloadUrl;
                updater.checkVersion(serverVersionNum, packageInfo.getUpdateDescribe());
            } catch (Throwable throwable) {
                AppLogger.logError("检查更新失败，", throwable);
            }
        }
    }


    protected void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.application_update);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progress, null);
        progressBar = v.findViewById(R.id.progress);
        builder.setView(v);
        // Cancel stops the loop at its next check, then reports cancellation and dismissal.
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            cancelled = true;
            notifyCancelled();
            notifyDismissed();
            dialog.dismiss();
        });
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // With no URL the progress dialog stays open with only a toast and no download.
        if (TextUtils.isEmpty(downloadUrl)) {
            ToastUtils.showLong(context, getStringResource(R.string.tip_not_set_download));
        } else {
            startDownload();
        }
    }

    AppPackage appPackage;

    public static void checkUpdate(BaseActivity baseActivity, AppPackage packageInfo) {
        if (packageInfo == null) {
            return;
        }

        // The cast makes the call resolve to the Activity overload rather than back to this one.
        checkUpdate((Activity) baseActivity, packageInfo);
    }


    // 应用市场
    public static void openMarket(Context context, String packageName, String specificMarketId) {
        try {
            // An empty package name does nothing. A non-empty specificMarketId limits the link to
            // that store app, and NEW_TASK lets a non-Activity context start it. Failures such as
            // no app handling the link are only printed.
            if (!TextUtils.isEmpty(packageName)) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(specificMarketId)) {
                    it.setPackage(specificMarketId);
                }

                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkVersion(Long serverVersionNum, String describe) {
        // An installed code at or above the server's counts as up to date and is reported as
        // cancelled with no dialog; installed 12 against server 13 shows the dialog.
        if (AppInfoUtils.getVersionCode(context).compareTo(serverVersionNum) >= 0) {
            notifyCancelled();
        } else {
            if (TextUtils.isEmpty(describe)) {
                describe = getStringResource(R.string.application_version_update_down);
            }
            showUpdateDialog(describe, getStringResource(R.string.application_update));
        }
    }

    private String getStringResource(int id) {
        return MyBaseApplication.getInstance().getString(id);
    }

    private void showUpdateDialog(String describe, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        String message = TextUtils.isEmpty(describe) ? defaultMessage : describe;
        builder.setMessage(message);

        builder.setPositiveButton(MyBaseApplication.getInstance().getString(R.string.download), (dialog, which) -> {
            dialog.dismiss();
            try {
                if (canInstallApks(context)) {
                    showProgressDialog();
                } else {
                    openMarket(context, context.getPackageName(), null);
                }
            } catch (Throwable e) {
                AppLogger.logException(e);
                notifyCancelled();
            }
        });
        builder.setNegativeButton(MyBaseApplication.getInstance().getString(R.string.cancel), (dialog, which) -> {
            notifyDismissed();
            dialog.dismiss();
        });
        builder.setOnDismissListener(dialog -> {

        });

        updateDialog = builder.create();
        updateDialog.setCanceledOnTouchOutside(false);
        // Neither back nor a tap outside closes it, so the user must choose a button.
        updateDialog.setCancelable(false);
        updateDialog.show();
    }

    private static boolean canInstallApks(Context context) {
        return true;
    }

    private static boolean isSignedLikeInstalledApp(Context context, File file) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // Rejects an archive that cannot be parsed, belongs to another package or has no
        // signatures. It then requires the signature array to equal the installed app's, element
        // by element in order.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        return Arrays.equals(archive.signatures, installed.signatures);
    }

    protected void onDownloadComplete() {
        installApk(context, apkPath);
    }

    /**
     * 安装apk文件
     *
     * @param context 上下文对象
     * @param path    apk文件绝对路径
     */
    public void installApk(Context context, String path) {
        if (path != null) {
            try {
                File file = new File(path);
                if (!file.exists()) {
                    AppLogger.logStackTrace();
                    return;
                }
                // A file that fails the check is deleted so it cannot be installed later.
                if (!isSignedLikeInstalledApp(context, file)) {
                    AppLogger.logError("安装包签名校验失败");
                    file.delete();
                    return;
                }
                try {
                    file.setReadable(true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // setFlags replaces all flags, so this branch has no NEW_TASK and needs an
                    // Activity context to start the installer.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileProvider", file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Throwable e) {
                AppLogger.logException(e);
            }
        }
    }
}
