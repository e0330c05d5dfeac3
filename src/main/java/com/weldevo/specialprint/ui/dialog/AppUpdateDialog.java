/*
 * Asks the user to update the app and, on agreement, either installs a package that was already
 * downloaded or starts a download. A forced update shows a single update button and finishes the
 * owning activity when the dialog is backed out of; an optional update offers cancel and update.
 * update() installs a cached file at once if its MD5 checksum matches. Otherwise it hands off to
 * AppDownloadDialog for a forced update, or to downloadApp for a background download. The
 * background path reports progress through one status-bar notification and removes it on
 * completion or failure.
 */
package com.weldevo.specialprint.ui.dialog;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilFile;
import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.torbeno.android.agm.lib.base.utils.UtilPackage;
import com.torbeno.android.agm.lib.base.utils.UtilStorage;
import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.UpdateInfo;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.utils.UtilOuer;

import java.io.File;

public class AppUpdateDialog extends BaseDialog {

    public AppUpdateDialog(Activity context, UpdateInfo info) {
        super(context);
        mActivity = context;
        mInfo = info;
    }

    public AppUpdateDialog(Activity context, UpdateInfo info, int theme) {
        super(context, theme);
        mActivity = context;
        mInfo = info;
    }

    /**
     * A fixed id means every progress call replaces the same notification, and cancelAppDownload
     * removes exactly that one.
     */
    private final static int APP_DOWNLOAD_NOTIFY_ID = 0;

    private Activity mActivity;
    /**
     * Supplies the message, URL and expected checksum, and the forced-update flag that selects the
     * buttons and the back-press behaviour.
     */
    private UpdateInfo mInfo;

    /******************************************************************
     *
     * Override
     *
     ******************************************************************/

    @Override
    protected void initLayout() {

    }

    /**
     * A forced update offers only the update button, so no button declines it. Otherwise the left
     * button cancels and the right one updates.
     */
    @Override
    protected void initViews() {
        setTitle(R.string.upgrade_update_title);
        setMessage(mInfo.getMsg());
        if(mInfo.isForceUpdate()){
            setSingle(R.string.upgrade_update);
            setOnSingleListener(new OnSingleListener() {

                @Override
                public void onSingle() {
                    update();
                }
            });
        }else{
            setDouble(R.string.upgrade_cancel, R.string.upgrade_update);
            setOnDoubleListener(new OnLeftListener() {

                @Override
                public void onLeft() {
                    AppUpdateDialog.this.cancel();
                }
            }, new OnRightListener() {

                @Override
                public void onRight() {
                    update();
                }
            });
        }
    }

    /**
     * The superclass handles the back press first. For a forced update the activity is then
     * finished, so backing out of the dialog also leaves that screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(mInfo.isForceUpdate()){
            mActivity.finish();
        }
    }

    /******************************************************************
     *
     * Method private
     *
     ******************************************************************/

    /**
     * 开始更新应用
     * */
    private void update(){
        // Uses the same name derivation as the download code, the MD5 of the URL plus ".apk", so
        // an earlier download of the same URL is found here.
        final String fileName = UtilMD5.getStringMD5(mInfo.getUrl())+".apk";
        final String filePath = UtilStorage.getFilePath(mActivity, fileName);

        // This dialog closes before any branch runs, and the download dialog, the notification or
        // the installer takes over.
        cancel();

        // If the file exists and its checksum matches, it is installed at once. A file with a
        // different checksum, or no file at all, leads to a new download. For example, a forced
        // update with no file opens AppDownloadDialog, while an optional update with no file calls
        // downloadApp.
        if(new File(filePath).exists()){
            String md5 = UtilMD5.getFileMD5(filePath);
            if(md5.equals(mInfo.getMd5())){
                UtilPackage.installApk(mContext, filePath);
                // After the installer is launched for a forced update, the activity is finished,
                // which matches what the download dialog does.
                if(mInfo.isForceUpdate()){
                        mActivity.finish();
                }
            }else{
                if(mInfo.isForceUpdate()){
                    AppDownloadDialog dlg = new AppDownloadDialog(mActivity, mInfo);
                    dlg.show();
                }else{
                    downloadApp();
                }
            }
        }else{
            if(mInfo.isForceUpdate()){
                AppDownloadDialog dlg = new AppDownloadDialog(mActivity, mInfo);
                dlg.show();
            }else{
                downloadApp();
            }
        }
    }

    /**
     * 下载应用程序
     * */
    private void downloadApp(){
        final String fileName = UtilMD5.getStringMD5(mInfo.getUrl()) + ".apk";
        final String filePath = UtilStorage.createFilePath(mActivity, fileName);

        // Runs without any dialog, and the user follows the progress through the notification
        // built by nofityAppDownload.
        OuerApplication.mOuerFuture.execDownloadFuture(mInfo.getUrl(), filePath, new OuerFutureListener(mActivity) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);

                // Posts the notification at zero as soon as the download starts.
                nofityAppDownload(mActivity, 0);
            }

            @Override
            public void onProgress(AgnettyResult result) {
                super.onProgress(result);

                int progress = result.getProgress();
                nofityAppDownload(mActivity, progress);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);

                // The notification is removed before the checksum check, so it is gone whether the
                // file is then installed or deleted.
                cancelAppDownload(mContext);
                String md5 = UtilMD5.getFileMD5(filePath);
                if(md5.equals(mInfo.getMd5())){
                    UtilPackage.installApk(mContext, filePath);
                }else{
                    // A checksum mismatch deletes the file, and no message is shown on this path.
                    UtilFile.deleteFile(filePath);
                }
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);

                cancelAppDownload(mContext);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);

                UtilOuer.toast(mActivity, R.string.upgrade_download_failure);

                cancelAppDownload(mContext);
            }
        });
    }

    /**
     * 通知下载进度通知
     * */
    @SuppressWarnings("deprecation")
    private void nofityAppDownload(Context context, int progress){

        // The notification is ongoing, so it cannot be swiped away while the download runs. Only
        // the light default is used, so repeated progress updates bring no sound or vibration.
        // setWhen takes the current time on each call.
        Notification notf =
            new NotificationCompat.Builder(context)
            .setContentTitle(context.getString(R.string.upgrade_download_title))
            .setContentText(context.getString(R.string.upgrade_download_progress, progress))
            .setTicker(context.getString(R.string.upgrade_download_ticker))
            .setContentIntent(PendingIntent.getActivity(context,
                0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT))
            .setWhen(System.currentTimeMillis())
            .setOngoing(true)
            .setSmallIcon(R.drawable.common_ic_launcher)
            .setDefaults(Notification.DEFAULT_LIGHTS)
            .build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id updates the existing notification instead of adding a new
        // one.
        manager.notify(APP_DOWNLOAD_NOTIFY_ID, notf);
    }

    /**
     * 取消下载通知
     * */
    private void cancelAppDownload(Context context){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under the shared id, and it is called from every
        // download callback except the progress ones.
        manager.cancel(APP_DOWNLOAD_NOTIFY_ID);
    }
}
