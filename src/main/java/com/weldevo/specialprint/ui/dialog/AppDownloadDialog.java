/*
 * Shows a modal progress dialog that downloads an update package and installs it only when its MD5
 * checksum matches the expected one. Each time the dialog starts, it derives a file path from the
 * download URL and starts the download through the shared application future. It then copies each
 * progress value into the bar and the label. Completion, lost network, failure and the cancel
 * button all end in cancel(). The cancel listener then stops the download and, for a forced
 * update, finishes the owning activity.
 */
package com.weldevo.specialprint.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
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

public class AppDownloadDialog extends BaseDialog {

    public AppDownloadDialog(Activity context, UpdateInfo info) {
        super(context);
        mActivity = context;
        mInfo = info;
    }

    public AppDownloadDialog(Activity context, UpdateInfo info, int theme) {
        super(context, theme);
        mActivity = context;
        mInfo = info;
    }
    /**
     * Used for string lookups and the failure toast, and it is the screen finished when a forced
     * update is cancelled.
     */
    private Activity mActivity;
    /**
     * Supplies the URL, the expected checksum and the forced-update flag.
     */
    private UpdateInfo mInfo;

    private TextView mTvProgress;
    private ProgressBar mPbProgress;

    /******************************************************************
     *
     * Override
     *
     ******************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and the single cancel button are set after super.onCreate. Pressing the button
        // goes through cancel(), so the cancel listener registered in onStart decides what happens
        // next.
        super.onCreate(savedInstanceState);

        setTitle(R.string.upgrade_download_title);
        setSingle(R.string.upgrade_cancel);
        setOnSingleListener(new OnSingleListener() {

            @Override
            public void onSingle() {
                AppDownloadDialog.this.cancel();
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_app_download);
    }

    @Override
    protected void initViews() {
        // Both views must be found before onStart, since every download callback writes into them.
        mTvProgress = (TextView) findViewById(R.id.progress);
        mPbProgress = (ProgressBar) findViewById(R.id.progressbar);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onStart() {
        super.onStart();

        // The file is named by the MD5 of the URL plus ".apk", so the same URL always maps to the
        // same file name. AppUpdateDialog derives the name the same way when it checks for an
        // earlier download.
        final String fileName = UtilMD5.getStringMD5(mInfo.getUrl())+".apk";
        final String filePath = UtilStorage.createFilePath(mActivity, fileName);

        // A new download starts each time onStart runs. The returned future is kept so the cancel
        // listener can stop it.
        final AgnettyFuture future = OuerApplication.mOuerFuture
                .execDownloadFuture(mInfo.getUrl(), filePath, new OuerFutureListener(
                        mActivity) {

                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);

                        // Resets the bar and the label to zero so the dialog does not show
                        // leftover progress.
                        mPbProgress.setProgress(0);
                        mTvProgress.setText(mActivity.getString(R.string.upgrade_download_progress, 0));
                    }

                    @Override
                    public void onProgress(AgnettyResult result) {
                        super.onProgress(result);

                        // The progress value is used unchanged for both the bar and the formatted
                        // label; for example, 42 sets the bar to 42 and formats 42 into the text.
                        int progress = result.getProgress();

                        mPbProgress.setProgress(progress);
                        mTvProgress.setText(mActivity.getString(R.string.upgrade_download_progress, progress));
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);

                        // The file is installed only when its checksum equals the one in the
                        // update info. Otherwise it is deleted.
                        String md5 = UtilMD5.getFileMD5(filePath);
                        if(md5.equals(mInfo.getMd5())){
                            UtilPackage.installApk(mContext, filePath);
                        }else{
                            UtilFile.deleteFile(filePath);
                        }

                        // cancel() also fires the cancel listener below, so a forced update still
                        // finishes the activity after the installer is launched.
                        AppDownloadDialog.this.cancel();
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);

                        // No toast is shown on this path, unlike in onException.
                        AppDownloadDialog.this.cancel();
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);

                        UtilOuer.toast(mActivity, R.string.upgrade_download_failure);

                        AppDownloadDialog.this.cancel();
                    }
                });

        // Every exit path calls cancel(), so this listener runs for all of them. It stops the
        // download, and for a forced update it finishes the activity that opened the dialog.
        this.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                future.cancel();

                if(mInfo.isForceUpdate()){
                    mActivity.finish();
                }
            }
        });
    }
}
