/*
 * Read-only holder of a single invitation URL, exposed through getInviteUrl.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

/**
 * A group invitation link.
 */
public class Invite extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String inviteUrl;

    public String getInviteUrl() {
        return inviteUrl;
    }
}
