/*
 * Gives the share library's Weibo callback activity a concrete class inside this app's package.
 */
package com.weldevo.specialprint;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
