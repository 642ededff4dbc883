/*
 * Downloads APK files that intents ask for, shows their progress in a custom notification, and on
 * completion installs the package and turns the notification into an install shortcut.
 * onStartCommand checks free storage, then download() reads the intent extras and does one of four
 * things: deletes the current download, skips a package that is already downloading, installs a
 * file that already exists, or starts a FinalHttp download into a .tmp file. The download
 * callbacks write progress into shared fields and post numbered messages to a main-thread Handler,
 * which rebuilds the RemoteViews, renotifies under downID and sends broadcasts. The delete and
 * retry buttons restart this same service with extras, and the static fields carry download state
 * from one start to the next.
 */
package com.dt.idobox.download;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zenvivel.umlibrary.UMPostUtils;
import com.zenvivel.utils.d;
import com.dt.idobox.AfinalHttp.AjaxCallBack;
import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.AfinalHttp.FinalHttp;
import com.dt.idobox.AfinalHttp.HttpHandler;
import com.dt.idobox.R;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.PackageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用下载服务：在通知栏显示下载进度，支持删除和重试，下载完成后安装
 */
@SuppressLint("HandlerLeak")
public class DlNotifService extends IntentService {
    public static String TAG = "DlNotifService";
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotiManager;
    /**
     * Notification id used by every notify and cancel call here, so all downloads share one
     * notification slot.
     */
    public static int downID = 1;
    /**
     * Handler of the most recently started download; delCurrentDownloadFile stops whichever
     * handler was stored here last.
     */
    public static HttpHandler<File> mHttpHandler;
    /**
     * Download handlers keyed by package name, or by URL for WebView downloads. An entry is added
     * in onStart and removed only after a successful download, and getDownloadStatus reads it to
     * refuse a duplicate start.
     */
    public static HashMap<String, HttpHandler<File>> mHttpHandlers = new HashMap<String, HttpHandler<File>>();
    private RemoteViews remoteView;
    private Notification mNotification;
    public String mUrl;
    private String mPkg;
    public String mVersionCode;
    public String mPath;
    public String mApkName;
    private File mFile;
    private File mFileRename;
    public String mTmpPath = "";
    public long refTime;
    private long mCount;   // 文件总长度
    private long mCurrent; // 文件当前长度
    /**
     * These three flags, with isFromBannerClick, only choose the "from" tag in the start and
     * finish statistics.
     */
    private boolean isFromNotifcation = false;
    private boolean isFrame = false;
    private boolean isMustApp = false;
    Intent downBroadIntent;
    Intent stopBroadIntent;
    Intent errorbroadIntent;
    public String errorMsg = "";
    public boolean isFromBannerClick = false;
    public boolean isFromWebView = false;
    /**
     * Created in onCreate on API 26 and later; the handler reads its id whenever it rebuilds the
     * notification on those versions.
     */
    private static NotificationChannel mNotificationChannel;
    private FinalHttp mFh = new FinalHttp();

    /**
     * The worker name goes to IntentService, but all work happens in onStartCommand and the
     * download callbacks.
     */
    public DlNotifService() {
        super("download apk");
    }

    /**
     * Set from every incoming intent. When it is true, progress callbacks stop updating the
     * notification and a failure sends a cancel broadcast instead of the error toast and
     * notification.
     */
    public static boolean isDelDowningFile;

    /**
     * Returns false for a delete request or for a package whose download is already running, and
     * true otherwise, also after a caught exception.
     */
    private boolean download(Intent intent) {
        try {
            mUrl = intent.getStringExtra("url");
            mPath = intent.getStringExtra("path");
            mApkName = intent.getStringExtra("apkName");
            isMustApp = intent.getBooleanExtra("isMustApp", false);
            mPkg = intent.getStringExtra("pkg");
            isFromNotifcation = intent.getBooleanExtra("isFromNotifcation", false);
            isFromBannerClick = intent.getBooleanExtra("isFromBannerClick", false);
            isFrame = intent.getBooleanExtra("isFrame", false);
            isFromWebView = intent.getBooleanExtra("isFromWebView", false);
            mVersionCode = intent.getStringExtra("versionCode");
            isDelDowningFile = intent.getBooleanExtra("isDelDowningFile", false);

            // A delete intent carries only pkg and versionCode (see setDelDownPendingIntent). It
            // is handled before anything else, and message 5 performs the deletion on the main
            // thread.
            if (isDelDowningFile) {
                handler.sendEmptyMessage(5);
                return false;
            }

            // getDownloadStatus returns null when no handler is stored for the package, so only an
            // entry that is still RUNNING blocks a new start.
            if (getDownloadStatus(mPkg) == AsyncTask.Status.RUNNING) {
                LogHelper.d("DownLoadAPKNotifcationService", mPkg + " 正在下载中");
                return false;
            }

            //初始化目录文件
            IUtils.initDIR(getApplicationContext());

            // WebView downloads name their files after the URL instead of the package hash.
            if (isFromWebView) {
                //从webview进入的方法
                downloadWithWebView(mUrl);
                return true;
            }

            // The name is the package's MD5 name plus the version code: MD5 name H and versionCode
            // "12" give H12.tmp and H12.apk in Constants.DOWNDIR. Data goes into the .tmp file and
            // gets the .apk name only after the size check in onSuccess.
            String tempFileName = IUtils.getMD5Name(mPkg) + mVersionCode + ".tmp";
            String fileName = IUtils.getMD5Name(mPkg) + mVersionCode + ".apk";
            final String NewFileName = Constants.DOWNDIR + fileName;
            final String TmpFileName = Constants.DOWNDIR + tempFileName;
            // The existence check uses the caller's path extra, not NewFileName. A file found
            // there is installed at once, the notification is cancelled and the service stops.
            mFile = new File(mPath);
            //设备中已经存在该安装包文件
            if (mFile.exists()) {
                PackageUtils.installAppAndRunAfterInstall(getApplicationContext(), mPath);
                mNotiManager.cancel(downID);
                stopSelf();
                return true;
            }

            mHttpHandler = mFh.download(mUrl, TmpFileName, false, new AjaxCallBack() {
                // Total length from the latest progress callback; onSuccess compares the finished
                // file against it.
                long fileCount = 0;
                // Makes the start statistic fire once per download, on the first progress callback
                // with a known length.
                boolean startDownload = false;
                @Override
                public void onStart() {
                    mBuilder.setContentTitle(mApkName);
                    mHttpHandlers.put(mPkg, mHttpHandler);
                }

                @Override
                public void onLoading(long count, long current) {
                    // A count of 0 or less means the length is unknown, so no progress is shown
                    // until the server reports one.
                    if (count > 0 && !isDelDowningFile) {
                        if (!startDownload) {
                            downStartStatistic();
                            startDownload = true;
                        }
                        this.fileCount = count;
                        mCount = count;
                        mCurrent = current;
                        // Message 1 rebuilds the progress notification on the main thread from
                        // mCount and mCurrent.
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (isDelDowningFile) {
                        sendDelDownBroadcase();
                    } else {
                        // errorMsg must be set before message 3, because the toast and the error
                        // notification both read it.
                        errorMsg = getString(R.string.ido_network_unusual);
                        LogHelper.d("DownLoadAPKNotifcationService", mPkg + "下载错误!错误编号:" + errorNo + " 错误内容:" + strMsg);
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onSuccess(Object t) {
                    mFileRename = new File(NewFileName);
                    mFile = new File(TmpFileName);
                    // Completion requires the temp file to match the reported total. With
                    // 5,000,000 reported and 5,000,000 on disk, it is renamed and installed. With
                    // 4,900,000 on disk nothing follows: no message, no rename, and the map entry
                    // stays.
                    if (mFile.length() > 0 && mFile.length() == fileCount) {

                        // Renamed first so the installer and message 2 (through mFileRename) both
                        // see the .apk file.
                        mFile.renameTo(mFileRename);
                        LogHelper.d("DownLoadAPKNotifcationService", mPkg + " 下载完成");
                        PackageUtils.installAppAndRunAfterInstall(getApplicationContext(), NewFileName);
                        handler.sendEmptyMessage(2);
                        downFinishStatistic();
                        // Removing the entry lets a later start for this package pass the RUNNING
                        // check.
                        mHttpHandlers.remove(mPkg);

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 获取文件名称
     * */
    public static String getNameByUrl(String url) {
        // Returns the text after the last slash: "a/b/c.apk" gives "c.apk". With no slash,
        // lastIndexOf gives -1 and the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    public  void  downloadWithWebView(final String url){
        try {
            String apkname = getNameByUrl(url);
            // Only URLs whose last segment contains ".apk" start a download; others return without
            // notifying.
            if(!apkname.contains(".apk")) return;
            // ".apk" is replaced by the current time in seconds, so with seconds value 1234,
            // "game.apk" becomes "game1234", giving game1234.tmp and game1234.apk. Repeated
            // downloads of one URL therefore get distinct files.
            apkname=apkname.replace(".apk",String.valueOf(System.currentTimeMillis()/1000));
            String tempFileName = apkname+".tmp";
            String fileName = apkname+".apk";
            final String NewFileName = Constants.DOWNDIR + fileName;
            final String TmpFileName = Constants.DOWNDIR + tempFileName;

            // Uses the mUrl field, which download() passes in as url, so both hold the same
            // string.
            mHttpHandler = mFh.download(mUrl, TmpFileName, false, new AjaxCallBack() {
                long fileCount = 0;
                boolean startDownload = false;
                @Override
                public void onStart() {
                    // No app name comes with a WebView request, so a fixed title is used.
                    mApkName="应用";
                    mBuilder.setContentTitle(mApkName);
                    mHttpHandlers.put(url, mHttpHandler);
                }

                @Override
                public void onLoading(long count, long current) {
                    if (count > 0 && !isDelDowningFile) {
                        if (!startDownload) {
                            downStartStatistic();
                            startDownload = true;
                        }
                        this.fileCount = count;
                        mCount = count;
                        mCurrent = current;
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (isDelDowningFile) {
                        sendDelDownBroadcase();
                    } else {
                        errorMsg = getString(R.string.ido_network_unusual);
                        LogHelper.d("DownLoadAPKNotifcationService", mPkg + "下载错误!错误编号:" + errorNo + " 错误内容:" + strMsg);
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onSuccess(Object t) {
                    mFileRename = new File(NewFileName);
                    mFile = new File(TmpFileName);
                    if (mFile.length() > 0 && mFile.length() == fileCount) {

                        mFile.renameTo(mFileRename);
                        LogHelper.d("DownLoadAPKNotifcationService", mUrl + " 下载完成");
                        PackageUtils.installAppAndRunAfterInstall(getApplicationContext(), NewFileName);
                        handler.sendEmptyMessage(2);
                        downFinishStatistic();
                        // mUrl equals the url key used in onStart, so this removes the entry added
                        // there.
                        mHttpHandlers.remove(mUrl);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取某个应用下载状态
     */
    public AsyncTask.Status getDownloadStatus(String pName) {
        try {
            if (mHttpHandlers != null) {
                return mHttpHandlers.get(pName).getStatus();
            }
        } catch (Exception e) {

        }
        return null;
    }

    //初始化下载的通知
    @Override
    public void onCreate() {
        // Posts an initial notification before any download starts. It shows progress from mCount
        // and mCurrent (0 on a fresh instance), a visible delete button and a hidden retry button.
        super.onCreate();
        remoteView = new RemoteViews(getPackageName(), R.layout.ido_custom_download_notification);
        remoteView.setProgressBar(R.id.progress, (int) mCount, (int) mCurrent, false);
        remoteView.setViewVisibility(R.id.del_img, View.VISIBLE);
        remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
        remoteView.setViewVisibility(R.id.progress, View.VISIBLE);
        remoteView.setViewVisibility(R.id.content_txt, View.GONE);
        remoteView.setTextViewText(R.id.title, getString(R.string.ido_downloading));
        // Binds the delete button using the current mPkg; message 1 rebinds it on every progress
        // update once the download fields are set.
        setDelDownPendingIntent();
        mNotiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 设置通知
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, IUtils.getLaunchIntent(getApplicationContext()), 0);

        // On API 26 and later a channel is required. Lights, sound and vibration are off so the
        // frequent progress updates stay silent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationChannel = new NotificationChannel("download", d.c(this),
                    NotificationManager.IMPORTANCE_HIGH);
            mNotificationChannel.enableLights(false);
            mNotificationChannel.setSound(null,null);
            mNotificationChannel.enableVibration(false);
            mNotiManager.createNotificationChannel(mNotificationChannel);
            // mBuilder is built here on every version because message 2 and showErrorNotifcation
            // build from it; mNotification is built separately with the platform builder.
            mBuilder = new NotificationCompat.Builder(this, mNotificationChannel.getId()).setAutoCancel(false).setContent(remoteView)
                    .setContentIntent(pendingIntent).setTicker("").setSmallIcon(R.drawable.down);
            mNotification = new Notification.Builder(this, mNotificationChannel.getId())
                    .setAutoCancel(false).setCustomContentView(remoteView)
                    .setSmallIcon(R.drawable.down).setTicker("").setContentIntent(pendingIntent).build();
        } else {
            mBuilder = new NotificationCompat.Builder(this).setAutoCancel(false).setContent(remoteView).setContentIntent(pendingIntent)
                    .setTicker("").setSmallIcon(R.drawable.down);
            mNotification = mBuilder.build();
            // Assigning flags replaces whatever the builder set, and FLAG_NO_CLEAR keeps the user
            // from swiping the progress notification away.
            mNotification.flags = Notification.FLAG_NO_CLEAR;
        }

        mNotiManager.notify(downID, mNotification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //初始化下载目录
        IUtils.initDIR(getApplicationContext());

        // A result of -1 is treated as no storage card: the error notification is shown and the
        // service stops without downloading.
        if(DeviceUtil.getSdCardHaveSize() == -1) {
            errorMsg = getString(R.string.ido_no_sd_card);
            handler.sendEmptyMessage(3);
            stopSelf();
        } else if(DeviceUtil.getSdCardHaveSize() < mCount/(1024)) {
            errorMsg = getString(R.string.ido_short_of_store);
            handler.sendEmptyMessage(3);
            stopSelf();
        } else {
            // The download is started on the main thread; its callbacks report back through the
            // handler.
            download(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Empty: intents are fully handled in onStartCommand.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * Created with the main looper at construction. Message codes: 1 progress, 2 success, 3
     * failure, 4 loading toast, 5 delete.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // A fresh RemoteViews is built for each update. The int casts hold file sizes
                    // up to 2,147,483,647 bytes.
                    remoteView = new RemoteViews(getPackageName(), R.layout.ido_custom_download_notification);
                    remoteView.setProgressBar(R.id.progress, (int) mCount, (int) mCurrent, false);
                    remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
                    remoteView.setTextViewText(R.id.title, mApkName + " " + getString(R.string.ido_downloading));
                    // Rebinds delete to the current package so the button deletes the right temp
                    // file.
                    setDelDownPendingIntent();
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, IUtils.getLaunchIntent(getApplicationContext()), 0);

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mNotification = new Notification.Builder(DlNotifService.this, mNotificationChannel.getId())
                                .setAutoCancel(false).setCustomContentView(remoteView)
                                .setSmallIcon(R.drawable.ido_btn_toolbox).setContentIntent(pendingIntent).build();
                    } else {
                        mBuilder.setAutoCancel(false);
                        mBuilder.setContent(remoteView);
                        mNotification = mBuilder.build();
                        mNotification.flags = Notification.FLAG_NO_CLEAR;
                    }

                    mNotiManager.notify(downID, mNotification);

                    // Progress broadcast with raw byte counts, for listeners in the app such as a
                    // progress display.
                    downBroadIntent = new Intent("com.notifcation.action.download");
                    downBroadIntent.putExtra("apkName", mApkName);
                    downBroadIntent.putExtra("fileSize", mCount);
                    downBroadIntent.putExtra("downLoadFileSize", mCurrent);
                    sendBroadcast(downBroadIntent);
                    break;
                case 2:
                    // 下载成功后显示
                    remoteView = new RemoteViews(getPackageName(), R.layout.ido_custom_download_notification);
                    remoteView.setTextViewText(R.id.title, mApkName);
                    remoteView.setTextViewText(R.id.content_txt, getString(R.string.ido_ok_for_install));
                    remoteView.setProgressBar(R.id.progress, 100, 100, false);
                    remoteView.setViewVisibility(R.id.progress, View.GONE);
                    remoteView.setViewVisibility(R.id.content_txt, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.del_img, View.INVISIBLE);
                    remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
                    mBuilder.setContent(remoteView);

                    PendingIntent pend = PendingIntent.getActivity(getApplicationContext(), 0, IUtils.getLaunchIntent(getApplicationContext()), 0);

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mNotification = new Notification.Builder(DlNotifService.this, mNotificationChannel.getId())
                                .setAutoCancel(false).setCustomContentView(remoteView)
                                .setSmallIcon(R.drawable.ido_btn_toolbox).setContentIntent(pend).build();
                    } else {
                        mNotification = mBuilder.build();
                        // Below API 26 the success notification clears itself when tapped, unlike
                        // the progress one.
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    }

                    mNotiManager.notify(downID, mNotification);

                    Toast.makeText(getApplicationContext(), getString(R.string.ido_ok_for_install), Toast.LENGTH_LONG).show();

                    // The finish broadcast reports 100 of 100 rather than byte counts, so
                    // listeners can read it as complete.
                    sendFinishBroadcase();

                    // mFileRename was set in onSuccess before message 2 was sent.
                    File file = mFileRename;
                    if (file.exists()) {
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(getApplicationContext(),
                                    getApplicationContext().getPackageName() + ".fileprovider", file);
                            downBroadIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            uri = Uri.fromFile(file);
                        }

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent
                        // with the same request code, so the newest APK's URI is used.
                        PendingIntent installPendingIntent = PendingIntent.getActivity(
                                getApplicationContext(), 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(installPendingIntent);
                        mBuilder.setAutoCancel(true);
                        // Reposted under the same id, so this install-on-tap version replaces the
                        // success notification posted just above.
                        mNotiManager.notify(downID, mBuilder.build());
                        INotification.showINotification(getApplicationContext());
                    }
                    break;
                case 3:
                    // 下载失败后显示
                    sendErrorDownBroadcase();
                    Toast.makeText(DlNotifService.this.getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    showErrorNotifcation();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), R.string.ido_loading, Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    delCurrentDownloadFile();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Stops the stored handler and cancels the notification, then broadcasts the cancel. The temp
     * path is computed the same way as in download(), from pkg and versionCode, and the service
     * stops only when pkg is present.
     */
    private void delCurrentDownloadFile() {
        if (mHttpHandler != null) {
            mHttpHandler.stop();
            mNotiManager.cancel(downID);
        }
        sendDelDownBroadcase();
        if (!TextUtils.isEmpty(mPkg)) {
            String tempFileName = IUtils.getMD5Name(mPkg) + mVersionCode + ".tmp";
            final String TmpFileName = Constants.DOWNDIR + tempFileName;
            File f = new File(TmpFileName);
            f.delete();
            stopSelf();
        }
    }

    private void showErrorNotifcation() {
        // The error view hides progress, shows errorMsg, and wires both retry and delete, so the
        // user can restart or discard the download.
        remoteView = new RemoteViews(getPackageName(), R.layout.ido_custom_download_notification);
        remoteView.setProgressBar(R.id.progress, (int) mCount, (int) mCurrent, false);
        remoteView.setTextViewText(R.id.title, mApkName + " 下载失败");
        remoteView.setViewVisibility(R.id.progress, View.GONE);
        remoteView.setViewVisibility(R.id.content_txt, View.VISIBLE);
        remoteView.setTextViewText(R.id.content_txt, errorMsg);
        remoteView.setViewVisibility(R.id.retry_btn, View.VISIBLE);
        remoteView.setViewVisibility(R.id.del_img, View.VISIBLE);
        setDelDownPendingIntent();
        setRetryDownPendingIntent();
        mBuilder.setAutoCancel(false);
        mBuilder.setContent(remoteView);
        // Only on ICE_CREAM_SANDWICH and later is the error notification posted; FLAG_NO_CLEAR
        // keeps it until the user acts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mNotification = mBuilder.build();
            mNotification.flags = Notification.FLAG_NO_CLEAR;
            mNotiManager.notify(downID, mNotification);
        }
    }

    private void sendFinishBroadcase() {
        // Reused field: it also holds the progress broadcast from message 1.
        downBroadIntent = new Intent("com.notifcation.action.download");
        downBroadIntent.putExtra("apkName", mApkName);
        downBroadIntent.putExtra("fileSize", (long)100);
        downBroadIntent.putExtra("downLoadFileSize", (long)100);
        sendBroadcast(downBroadIntent);
    }

    private void sendDelDownBroadcase() {
        // Sent both when the user deletes and when a download fails after a delete request.
        stopBroadIntent = new Intent("com.notifcation.action.cancel");
        sendBroadcast(stopBroadIntent);
    }

    private void sendErrorDownBroadcase() {
        errorbroadIntent = new Intent("com.notifcation.action.error");
        errorbroadIntent.putExtra("name", mApkName);
        sendBroadcast(errorbroadIntent);
    }

    /**
     * Request code 2 differs from retry's 1. Without that, both PendingIntents would match the
     * same service intent, and FLAG_UPDATE_CURRENT would overwrite one's extras with the other's.
     */
    private void setDelDownPendingIntent() {
        Intent downAgainIntent = new Intent(DlNotifService.this,
                DlNotifService.class);
        downAgainIntent.putExtra("isDelDowningFile", true);
        downAgainIntent.putExtra("pkg", mPkg);
        downAgainIntent.putExtra("versionCode", mVersionCode);
        PendingIntent pendServer = PendingIntent.getService(getApplicationContext(), 2, downAgainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.del_img, pendServer);
    }

    /**
     * The extras mirror what download() reads. isFromBannerClick, isFrame and isFromWebView are
     * not copied, so they default to false on retry.
     */
    private void setRetryDownPendingIntent() {
        Intent downAgainIntent = new Intent(DlNotifService.this,
                DlNotifService.class);
        downAgainIntent.putExtra("url", mUrl);
        downAgainIntent.putExtra("path", mPath);
        downAgainIntent.putExtra("apkName", mApkName);
        downAgainIntent.putExtra("isMustApp", isMustApp);
        downAgainIntent.putExtra("pkg", mPkg);
        downAgainIntent.putExtra("versionCode", mVersionCode);
        downAgainIntent.putExtra("isFromNotifcation", isFromNotifcation);
        PendingIntent pendServer = PendingIntent.getService(getApplicationContext(), 1, downAgainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.retry_btn, pendServer);
    }

    // 开始下载统计
    public void downStartStatistic() {
        // "pkg" is this app's package name, not the downloaded one. "from" is chosen in priority
        // order: banner, then frame, then must-app as noti_tab2, otherwise noti_tab1.
        Map<String, String> events = new HashMap<>();
        events.put("pkg", getPackageName());
        if (isFromBannerClick)
            events.put("from", "banner");
        else if (isFrame)
            events.put("from", "frame");
        else if (isMustApp)
            events.put("from", "noti_tab2");
        else
            events.put("from", "noti_tab1");
        UMPostUtils.INSTANCE.onEventMap(getApplicationContext(),"box_download_start", events);
    }

    // 下载完成统计
    public void downFinishStatistic() {
        // Same tags as the start event, so start and finish counts can be compared per source.
        Map<String, String> events = new HashMap<>();
        events.put("pkg", getPackageName());
        if (isFromBannerClick)
            events.put("from", "banner");
        else if (isFrame)
            events.put("from", "frame");
        else if (isMustApp)
            events.put("from", "noti_tab2");
        else
            events.put("from", "noti_tab1");
        UMPostUtils.INSTANCE.onEventMap(getApplicationContext(),"box_download_finish", events);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only through intents; binding is not supported.
        return null;
    }
}
