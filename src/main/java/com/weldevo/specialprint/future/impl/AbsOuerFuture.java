/*
 * Builds and starts asynchronous jobs through the AgnettyManager library: local handler runs
 * (single or scheduled), HTTP GET and POST calls, multipart form uploads and file downloads. The
 * constructor sets up the manager and fills two header maps from a device snapshot, so an instance
 * must be constructed before any exec method is used. Each HTTP and upload method wraps the
 * request and the expected response Type in an OuerFutureData, passes it with a handler class and
 * a listener to a library builder, and returns the started AgnettyFuture. Every HTTP and upload
 * call gets one of the same two map objects, chosen by the method.
 */
package com.weldevo.specialprint.future.impl;

import android.content.Context;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyHandler;
import com.torbeno.android.agm.lib.base.future.core.AgnettyManager;
import com.torbeno.android.agm.lib.base.future.download.DownloadFuture;
import com.torbeno.android.agm.lib.base.future.http.HttpFuture;
import com.torbeno.android.agm.lib.base.future.local.LocalFuture;
import com.torbeno.android.agm.lib.base.future.upload.form.FormUploadFile;
import com.torbeno.android.agm.lib.base.future.upload.form.FormUploadFuture;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.future.base.OuerHeader;
import com.weldevo.specialprint.utils.UtilOuer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsOuerFuture {

    /**
     * Text of the RuntimeException thrown by the exec methods when mContext is null.
     */
    private static final String CALL_EXCEPTION_MSG = "OuerFuture not init !!!";

    /**
     * Header keys for device and app statistics, sent with every HTTP and upload request; each is
     * filled from the OuerHeader getter of matching meaning in the constructor.
     */
    private static final String STAT_MFR                 = "_mfr";
    private static final String STAT_MODEL               = "_model";
    private static final String STAT_SDK                 = "_sdk";
    private static final String STAT_CLIENT              = "_client";
    private static final String STAT_DEVICE              = "_device";
    private static final String STAT_VCODE               = "_vcode";
    private static final String STAT_VNAME               = "_vname";
    private static final String STAT_CH                  = "_ch";
    private static final String STAT_IMEI                = "_imei";
    private static final String STAT_OSID                = "_osid";
    private static final String STAT_MAC                 = "_mac";
    private static final String STAT_DID                 = "_did";
    private static final String STAT_SIZE                = "_size";
    private static final String STAT_NET                 = "_net";
    private static final String STAT_APN                 = "_apn";
    private static final String STAT_IP                  = "_ip";

    /**
     * Set only in the constructor, which rejects a null ctx, so it is non-null on any fully built
     * instance.
     */
    private        Context mContext;
    public AgnettyManager  mAgnettyManager;

    /**
     * Headers with a form-urlencoded Content-Type, used by every HTTP and upload method except
     * execGsonHttpPostFuture.
     */
    protected Map<String/** key */, String/** value */>   mProperties;
    /**
     * Same entries as mProperties except Content-Type, which is application/json; only
     * execGsonHttpPostFuture uses it.
     */
    protected Map<String/** key */, String/** value */>   mGsonProperties;

    /**
     * Throws a RuntimeException when ctx is null or project is blank, before any manager setting
     * is changed.
     */
    public AbsOuerFuture(final Context ctx, final boolean debug, final String project, final boolean cookieEnabled) {
        if (ctx == null || UtilString.isBlank(project)) {
            throw new RuntimeException("OuerFuture init() params error!!!");
        }

        mContext = ctx;
        mAgnettyManager = AgnettyManager.getInstance(ctx);
        mAgnettyManager.setProject(project);
        mAgnettyManager.setDebugEnable(debug);
        mAgnettyManager.setCookieEnable(cookieEnabled);

        // The header values are copied once here, so values such as _net and _ip keep what they
        // were at construction and are not refreshed for later requests.
        OuerHeader stat = UtilOuer.getOuerHeader(ctx);
		mProperties = new HashMap<String/** key */, String/** value */>();
		mProperties.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		mProperties.put("Accept", "application/json");
		mProperties.put("Accept-Encoding", "gzip");
		mProperties.put("Accept-Language", UtilOuer.getLocale());
		mProperties.put(STAT_MFR, stat.getManufacturer());
		mProperties.put(STAT_MODEL, stat.getModel());
		// The map holds only strings, so the numeric SDK level and version code are converted with
		// String.valueOf, e.g. a version code of 12 is sent as "12".
		mProperties.put(STAT_SDK, String.valueOf(stat.getSdk()));
		mProperties.put(STAT_CLIENT, stat.getClient());
		mProperties.put(STAT_DEVICE, stat.getDevice());
		mProperties.put(STAT_VCODE, String.valueOf(stat.getVersionCode()));
		mProperties.put(STAT_VNAME, stat.getVersionName());
		mProperties.put(STAT_CH, stat.getAppChannel());
		mProperties.put(STAT_IMEI, stat.getImei());
		mProperties.put(STAT_OSID, stat.getOsId());
		mProperties.put(STAT_MAC, stat.getMac());
		mProperties.put(STAT_DID, stat.getDeviceId());
		mProperties.put(STAT_SIZE, stat.getSize());
		mProperties.put(STAT_NET, stat.getNetType());
		mProperties.put(STAT_APN, stat.getApnType());
		mProperties.put(STAT_IP, stat.getIpAddress());

		// putAll must come before the Content-Type put; in the other order the form-urlencoded
		// value from mProperties would overwrite the JSON one.
		mGsonProperties = new HashMap<String/** key */, String/** value */>();
		mGsonProperties.putAll(mProperties);
		mGsonProperties.put("Content-Type", "application/json");
    }

    /**
     * Clears cookies on the manager obtained again from mContext, not through the mAgnettyManager
     * field.
     */
    public void clearCookie() {
        AgnettyManager.getInstance(mContext).clearCookie();
    }

    /**
     * Runs aHandle locally after delay, with no data attached; no headers are involved.
     */
    public AgnettyFuture execLocalFuture(final int delay, final Class<? extends AgnettyHandler> aHandle, final OuerFutureListener aListener) {
        if (mContext == null) {
            throw new RuntimeException(CALL_EXCEPTION_MSG);
        }
        return (new LocalFuture.Builder(mContext))
                .setHandler(aHandle)
                .setDelay(delay)
                .setListener(aListener)
                .execute();
    }

    /**
     * Runs aHandle locally with data and no delay set.
     */
    public AgnettyFuture execLocalFuture(final Object data, final Class<? extends AgnettyHandler> aHandle, final OuerFutureListener aListener) {
        if (mContext == null) {
            throw new RuntimeException(CALL_EXCEPTION_MSG);
        }
        return (new LocalFuture.Builder(mContext))
                .setHandler(aHandle)
                .setData(data)
                .setListener(aListener)
                .execute();
    }

    /**
     * Runs aHandle locally with both data and a delay.
     */
    public AgnettyFuture execLocalFuture(final int delay, final Object data, final Class<? extends AgnettyHandler> aHandle, final OuerFutureListener aListener) {
        if (mContext == null) {
            throw new RuntimeException(CALL_EXCEPTION_MSG);
        }
        return (new LocalFuture.Builder(mContext))
                .setHandler(aHandle)
                .setData(data)
                .setDelay(delay)
                .setListener(aListener)
                .execute();
    }

    /**
     * Runs aHandle repeatedly as set by setSchedule with startTime, intervalTime and maxTime, with
     * no data attached.
     */
    public AgnettyFuture execLocalScheduleFuture(final int startTime, final int intervalTime, final int maxTime, final Class<? extends AgnettyHandler> aHandle, final OuerFutureListener aListener) {
        if (mContext == null) {
            throw new RuntimeException(CALL_EXCEPTION_MSG);
        }
        return (new LocalFuture.Builder(mContext))
                .setHandler(aHandle)
                .setSchedule(startTime, intervalTime, maxTime)
                .setListener(aListener)
                .execute();
    }

    /**
     * GET request with the form-encoded header set; req and respType travel together in
     * OuerFutureData for aHandle to use.
     */
    public AgnettyFuture execHttpGetFuture(final String url, final Class<? extends AgnettyHandler> aHandle, final String tag, final BaseRequest req, final Type respType, final OuerFutureListener aListener) {
        if (mContext == null) {
            throw new RuntimeException(CALL_EXCEPTION_MSG);
        }
        return (new HttpFuture.Builder(mContext, "GET") )
                .setUrl(url)
                .setTag(tag)
                .setHandler(aHandle)
                .setData(new OuerFutureData(req, respType))
                .setListener(aListener)
                .setProperties(mProperties)
                .execute();
    }

    /**
     * Same as execHttpGetFuture but started after delay.
     */
    public AgnettyFuture execHttpGetDelayFuture(final String url, final Class<? extends AgnettyHandler> aHandle, final String tag, final BaseRequest req, final Type respType, final int delay, final OuerFutureListener aListener) {
        if (mContext == null) {
            throw new RuntimeException(CALL_EXCEPTION_MSG);
        }
        return (new HttpFuture.Builder(mContext, "GET"))
                .setUrl(url)
                .setTag(tag)
                .setHandler(aHandle)
                .setData(new OuerFutureData(req, respType))
                .setDelay(delay)
                .setListener(aListener)
                .setProperties(mProperties)
                .execute();
    }

    /**
     * POST request with the form-encoded header set.
     */
    public AgnettyFuture execHttpPostFuture(final String url, final Class<? extends AgnettyHandler> aHandle, final String tag,
                                            final BaseRequest req, final Type respType, final OuerFutureListener aListener) {
        if (mContext == null) {
            throw new RuntimeException(CALL_EXCEPTION_MSG);
        }
        return (new HttpFuture.Builder(mContext, "POST"))
                .setUrl(url)
                .setTag(tag)
                .setHandler(aHandle)
                .setData(new OuerFutureData(req, respType))
                .setListener(aListener)
                .setProperties(mProperties)
                .execute();
    }
    
    /**
     * Identical to execHttpPostFuture except that it sends mGsonProperties, so the request
     * declares a JSON Content-Type.
     */
    public AgnettyFuture execGsonHttpPostFuture(final String url, final Class<? extends AgnettyHandler> aHandle, final String tag,
            final BaseRequest req, final Type respType, final OuerFutureListener aListener) {
		if (mContext == null) {
		throw new RuntimeException(CALL_EXCEPTION_MSG);
		}
		return (new HttpFuture.Builder(mContext, "POST"))
				.setUrl(url)
				.setTag(tag)
				.setHandler(aHandle)
				.setData(new OuerFutureData(req, respType))
				.setListener(aListener)
				.setProperties(mGsonProperties)
				.execute();
    }
    
    /**
     * Same as execHttpPostFuture but started after delay.
     */
    public AgnettyFuture execHttpPostDelayFuture(final String url, final Class<? extends AgnettyHandler> aHandle,
                                                 final String tag, final BaseRequest req, final Type respType,
                                                 final int delay, final OuerFutureListener aListener) {
        if (mContext == null) {
            throw new RuntimeException(CALL_EXCEPTION_MSG);
        }
        return (new HttpFuture.Builder(mContext, "POST"))
                .setUrl(url)
                .setTag(tag)
                .setHandler(aHandle)
                .setData(new OuerFutureData(req, respType))
                .setDelay(delay)
                .setListener(aListener)
                .setProperties(mProperties)
                .execute();
    }

    /**
     * Multipart upload of files along with req, using the form-encoded header set; because files
     * is a varargs parameter, a call with no files passes an empty array.
     */
    protected AgnettyFuture execFormUploadFuture(final String url, final Class<? extends AgnettyHandler> aHandle,
                                                 final String tag, final BaseRequest req, final Type respType,
                                                 final OuerFutureListener aListener, final FormUploadFile... files) {
        if (mContext == null) {
            throw new RuntimeException(CALL_EXCEPTION_MSG);
        }
        return (new FormUploadFuture.Builder(mContext))
                .setUrl(url)
                .setTag(tag)
                .setHandler(aHandle)
                .setData(new OuerFutureData(req, respType))
                .setUploadFiles(files)
                .setListener(aListener)
                .setProperties(mProperties)
                .execute();
    }

    /**
     * Unlike the other exec methods it skips the mContext check and sets no handler, request data
     * or headers, writing the response to filePath.
     */
    public AgnettyFuture execDownloadFuture(final String url, final String filePath, final OuerFutureListener aListener) {
        return (new DownloadFuture.Builder(mContext))
                .setUrl(url)
                .setDownloadMode(1)
                .setPath(filePath)
                .setListener(aListener)
                .execute();
    }
}
