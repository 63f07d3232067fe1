/*
 * Prompts the user about a newer app release and, on a separate path, downloads an APK into the
 * cache directory while showing its progress in a notification, then opens the package installer.
 * showVersionAlertAndDownload shows a confirm dialog whose update button opens the release's
 * package URL with an ACTION_VIEW intent. download must call initNotification before the transfer
 * starts, because every transfer callback writes to mNotification and mNotificationManager. The
 * single shared instance holds lastProgress and the notification objects. Each progress value is
 * compared with lastProgress so a repeated value does not redraw, and the notification is
 * cancelled once the finished file is handed to the installer.
 */
package com.zennedex.yuelm.utils;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.zennedex.yuelm.MainActivity;
import com.zennedex.yuelm.R;
import com.zennedex.yuelm.entity.VersionInfo;
import com.zennedex.yuelm.utils.okhttp.AndroidVersion;
import com.zennedex.yuelm.utils.okhttp.ITransferListener;
import com.zennedex.yuelm.utils.okhttp.OkHttpUtils;

import java.io.File;

import okhttp3.Response;

public class VersionManager {
    /**
     * Created on the first call to instance() and returned by every later call.
     */
    static VersionManager versionManager;
    private static final String TAG = VersionManager.class.getSimpleName();
    /**
     * Last percentage drawn into the notification; onStart resets it to 0 and onProgress compares
     * against it.
     */
    private int lastProgress;
    private NotificationCompat.Builder mBuild;
    /**
     * Built by initNotification; the transfer callbacks change its contentView and post it again.
     */
    private Notification mNotification;
    /**
     * Channel id registered on Android O and later for the download notification.
     */
    public static final String DOWNLOAD_NEW_VERSION_CHANNEL="DownloadNewVersion_LS";
    /**
     * A fixed id, so each progress post replaces the same notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 21;
    private NotificationManager mNotificationManager;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static VersionManager instance() {
        if (versionManager == null) {
            versionManager = new VersionManager();
        }
        return versionManager;
    }



    /**
     * Both listeners passed here have empty bodies, so the dialog's button behaviour comes from
     * showHasNewVerAlert itself.
     */
    public void showVersionAlertAndDownload(final Context context, VersionInfo serverVersionInfo) {
        showHasNewVerAlert(context, serverVersionInfo,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                },
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                });
    }

    private Dialog showHasNewVerAlert(final Context context,
                                     final VersionInfo versionInfo,
                                     View.OnClickListener positiveClickListener,
                                     View.OnClickListener negativeClickListener
    )
    {
        // Inflated with a null parent; the MaterialDialog becomes the container for this view.
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_comfirm, null);
        final  Button next = (Button)customView. findViewById(R.id.next);
        final  Button cancel = (Button)customView. findViewById(R.id.cancel);
        TextView title = (TextView)customView. findViewById(R.id.title);
        TextView titleTip = (TextView)customView. findViewById(R.id.titleTip);
        title.setText("有新版本可使用");
        titleTip.setVisibility(View.VISIBLE);
        // The remark text from the server's version info is shown under the title.
        titleTip.setText(versionInfo.getRemark());
        next.setText("立即更新");
        // cancelable(false) together with setCanceledOnTouchOutside(false) leaves the two buttons
        // as the only way to close the dialog.
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .customView(customView, false)
                .cancelable(false)
                .build();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_wechat);
        // The width is fixed at 300dp converted to pixels and the height follows the content; the
        // params are applied before show().
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width= DensityUtil.dip2px(300);
        p.height= WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(p);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Hands the release's package URL to whatever activity handles ACTION_VIEW for
                // that URI.
                Uri uri = Uri.parse(versionInfo.getPackage_url());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        return dialog;
    }

    /**
     * Streams mDownloadUrl into ls.apk in the app cache directory, the same path on every call,
     * and drives the notification from the transfer callbacks.
     */
    private void download(final Context context, final String mVersion,  final String mDownloadUrl){

        // Has to run first: every callback below dereferences mNotification and
        // mNotificationManager.
        initNotification(context);
        String mFileName = "ls" + ".apk";
        final File storeFile = new File(context.getCacheDir(), mFileName);
        T.showMessage(context,"应用正在下载...");
        OkHttpUtils.downloadFile(mDownloadUrl, storeFile.getAbsolutePath(), new ITransferListener() {
            @Override
            public void onStart() {
                Log.e(TAG, "onStart");
                // Resets the stored value and draws an empty bar with a maximum of 100.
                lastProgress=0;
                mNotification.contentView.setProgressBar(R.id.progressbar_load, 100, 0, false);
            }

            @Override
            public synchronized void onProgress(int progress) {
                Log.e(TAG, "progress"+progress);

                // The second test always holds when the values are equal, so only a repeated value
                // returns early: 40 after 40 is skipped, while 41 after 40 redraws.
                if (lastProgress==progress &&  progress-lastProgress<5  ){
                    Log.e(TAG, "return" );
                    return;
                }
                    lastProgress=progress;
                    mNotification.contentView.setTextViewText(
                            R.id.upgrade_version,
                            context.getResources().getString(R.string.app_name) + " " + mVersion
                    );
                    mNotification.contentView.setProgressBar(R.id.progressbar_load, 100, progress, false);
                    mNotification.contentView.setTextViewText(
                            R.id.txtview_title,
                            progress + "%"
                    );
                    // Posting again under the same id updates the existing notification in place.
                    mNotificationManager.notify(NOTIFICATION_ID, mNotification);


            }


            @Override
            public void onSuccess(Response response, File target) {
                Log.e(TAG, "onSuccess");
                // Passes the application context because installApk adds FLAG_ACTIVITY_NEW_TASK,
                // which a start from a non-activity context needs.
                installApk(context.getApplicationContext(), target.getAbsoluteFile());
                mNotificationManager.cancel(NOTIFICATION_ID);
            }

            @Override
            public void onFailed(Exception e) {
                Log.e(TAG, "onFailed");
                // Swaps in the failure layout and sets its message, then removes the notification
                // by id.
                mNotification.contentView = new RemoteViews(
                        context.getApplicationContext().getPackageName(),
                        R.layout.layout_upgrade_download_failed
                );
                mNotification.contentView.setTextViewText(
                        R.id.show_failedReason,
                        context.getString(R.string.download_fail)
                );
                mNotificationManager.cancel(NOTIFICATION_ID);
            }
        });

    }

    private void initNotification(Context context){
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(
                context.getApplicationContext().getPackageName(),
                R.layout.layout_upgrade_dl
        );

        // Tapping the notification opens MainActivity.
        final Intent mIntent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                mIntent,
                0
        );
        mBuild = new NotificationCompat.Builder(context.getApplicationContext());

        // From Android O, a notification channel must exist before notifications are posted. This
        // one has no sound and no vibration, and the builder is recreated with auto-cancel so that
        // a tap dismisses the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(DOWNLOAD_NEW_VERSION_CHANNEL, context.getString(R.string.new_version), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setSound(null,null);
            channel.enableVibration(false);
            mNotificationManager.createNotificationChannel(channel);
            mBuild = new NotificationCompat.Builder(context.getApplicationContext() );
            mBuild.setAutoCancel(true);
        }

        mBuild.setContent(contentView)
                .setTicker(context.getResources().getString(R.string.updating))
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis());
        mNotification = mBuild.build();
        // The icon is assigned on the built Notification rather than through the builder.
        mNotification.icon = getNotificationIcon();
    }

    private static void installApk(Context context, File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        Uri mUri = Uri.fromFile(file);
        Log.e(TAG, "file:" + file.getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        intent.setDataAndType(mUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns the launcher icon on every API level.
     */
    private static int getNotificationIcon() {
        AndroidVersion.isLollipopOrHigher();
        return R.mipmap.ic_launcher;
    }
}
