package com.weldevo.specialprint.system.global;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.weldevo.specialprint.data.bean.base.User;
import com.weldevo.specialprint.data.cache.CacheFactory;
import com.weldevo.specialprint.data.db.DaoFactory;
import com.weldevo.specialprint.data.pref.OuerPreferences;
import com.weldevo.specialprint.future.base.OuerHeader;
import com.weldevo.specialprint.future.impl.OuerFuture;
import com.weldevo.specialprint.system.constant.CstOuer;
import com.weldevo.specialprint.utils.UtilImage;
import com.weldevo.specialprint.utils.UtilOuer;

/**
 * 应用入口: creates the app-wide objects the screens and handlers read, and the logged-in user
 * saved from the last run.
 */
public class OuerApplication extends Application {

    /** 接口调用 */
    public static OuerFuture mOuerFuture;
    /** 配置 */
    public static OuerPreferences mPreferences;
    /** 数据缓存 */
    public static CacheFactory mCacheFactory;
    /** 数据库访问 */
    public static DaoFactory mDaoFactory;
    /** 图片加载 */
    public static UtilImage mImageLoader;
    /** 应用信息: 版本, 渠道, 系统版本 */
    public static OuerHeader mAppInfo;
    /** 当前登录用户, 未登录为null */
    public static User mUser;

    @Override
    public void onCreate() {
        super.onCreate();

        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        mPreferences = new OuerPreferences(this);
        mCacheFactory = new CacheFactory(this);
        mDaoFactory = new DaoFactory(this);
        mAppInfo = UtilOuer.getOuerHeader(this);
        mOuerFuture = new OuerFuture(this, debug, CstOuer.PROJECT, true);

        // Fresco is initialised by UtilImage; the universal-image-loader serves the older screens.
        mImageLoader = UtilImage.getInstance(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        String userId = mPreferences.getUserId();
        mUser = UtilString.isNotBlank(userId) ? mDaoFactory.getUserDao().getUser(userId) : null;
    }
}
