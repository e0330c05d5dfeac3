/*
 * Routes permission results for SmsInviteActivity by request code. Code 100, the contacts request,
 * goes to getDataSuccess or getDataFailed, and code 101, the SMS request, goes to
 * requestSmsSuccess or requestSmsFailed. Any other code is ignored.
 */
package com.weldevo.specialprint.ui.activity;

import com.zhy.m.permission.PermissionProxy;

public class SmsInviteActivity$$PermissionProxy implements PermissionProxy<SmsInviteActivity> {
    @Override
    public void grant(SmsInviteActivity target, int requestCode) {
        switch (requestCode) {
            case 100:
                target.getDataSuccess();
                break;
            case 101:
                target.requestSmsSuccess();
                break;
        }
    }

    @Override
    public void denied(SmsInviteActivity target, int requestCode) {
        switch (requestCode) {
            case 100:
                target.getDataFailed();
                break;
            case 101:
                target.requestSmsFailed();
                break;
        }
    }

    @Override
    public void rationale(SmsInviteActivity target, int requestCode) {
    }

    /**
     * Returns false for every request code, so no rationale step is ever asked for, which matches
     * the empty rationale method above.
     */
    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
