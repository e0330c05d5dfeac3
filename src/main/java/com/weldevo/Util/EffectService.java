/*
 * Lazily created singleton that supplies the built-in list of photo filters. Each entry is a
 * FilterEffect that pairs a label with a GPUImageFilterTools filter type. The list is rebuilt on
 * every call, so each caller gets its own copy to change.
 */
package com.weldevo.Util;

import com.weldevo.Util.GPUImageFilterTools.FilterType;

import java.util.ArrayList;
import java.util.List;

public class EffectService {
    private static EffectService mInstance;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static EffectService getInst() {
        if (mInstance == null){
            synchronized(EffectService.class) {
                if (mInstance == null)
                    mInstance = new EffectService();
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInst is the only way to obtain an instance.
     */
    private EffectService(){

    }

    /**
     * Fifteen entries in a fixed order, with NORMAL first so that index 0 is the unfiltered image;
     * every entry passes 0 as its third argument.
     */
    public List<FilterEffect> getLocalFilters(){
        List<FilterEffect> filters = new ArrayList<FilterEffect>();
        filters.add(new FilterEffect("原始", FilterType.NORMAL,0));
        filters.add(new FilterEffect("暧昧", FilterType.ACV_AIMEI,0));
        filters.add(new FilterEffect("淡蓝", FilterType.ACV_DANLAN,0));
        filters.add(new FilterEffect("蛋黄", FilterType.ACV_DANHUANG,0));
        filters.add(new FilterEffect("复古", FilterType.ACV_FUGU,0));
        filters.add(new FilterEffect("高冷", FilterType.ACV_GAOLENG,0));
        filters.add(new FilterEffect("怀旧", FilterType.ACV_HUAIJIU,0));
        filters.add(new FilterEffect("胶片", FilterType.ACV_JIAOPIAN,0));
        filters.add(new FilterEffect("可爱", FilterType.ACV_KEAI,0));
        filters.add(new FilterEffect("落寞", FilterType.ACV_LOMO,0));
        filters.add(new FilterEffect("加强", FilterType.ACV_MORENJIAQIANG,0));
        filters.add(new FilterEffect("暖心", FilterType.ACV_NUANXIN,0));
        filters.add(new FilterEffect("清新", FilterType.ACV_QINGXIN,0));
        filters.add(new FilterEffect("日系", FilterType.ACV_RIXI,0));
        filters.add(new FilterEffect("温暖", FilterType.ACV_WENNUAN,0));

        return filters;
    }
}
