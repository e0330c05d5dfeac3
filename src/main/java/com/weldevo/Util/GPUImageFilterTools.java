package com.weldevo.Util;

import android.content.Context;

import java.io.InputStream;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * Makes the GPUImage filter of a FilterType: NORMAL leaves the photo as it is, each ACV_ type is
 * a tone curve read from the assets file filter/<name>.acv (name in lower case, without ACV_); a
 * curve that is not shipped leaves the photo as it is.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL, ACV_AIMEI, ACV_DANLAN, ACV_DANHUANG, ACV_FUGU, ACV_GAOLENG, ACV_HUAIJIU, ACV_JIAOPIAN, ACV_KEAI, ACV_LOMO, ACV_MORENJIAQIANG, ACV_NUANXIN, ACV_QINGXIN, ACV_RIXI, ACV_WENNUAN
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        if (type == FilterType.NORMAL) {
            return new GPUImageFilter();
        }
        try {
            InputStream in = context.getAssets().open("filter/" + type.name().substring(4).toLowerCase(Locale.ROOT) + ".acv");
            GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
            filter.setFromCurveFileInputStream(in);
            in.close();
            return filter;
        } catch (Exception e) {
            return new GPUImageFilter();
        }
    }
}
