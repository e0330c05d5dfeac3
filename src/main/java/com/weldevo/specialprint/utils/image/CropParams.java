package com.weldevo.specialprint.utils.image;

import android.net.Uri;

/**
 * 裁剪参数: where the cropped photo is written and the crop's aspect and output size.
 */
public class CropParams {

    /** 裁剪结果的存储位置 */
    public Uri uri;

    public int aspectX = 1;
    public int aspectY = 1;

    public int outputX = 300;
    public int outputY = 300;

    public CropParams(Uri uri) {
        this.uri = uri;
    }
}
