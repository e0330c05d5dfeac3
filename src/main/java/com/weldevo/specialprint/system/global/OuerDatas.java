package com.weldevo.specialprint.system.global;

import android.graphics.Typeface;

import com.weldevo.specialprint.data.bean.base.Font;
import com.weldevo.specialprint.data.bean.base.Work;
import com.weldevo.specialprint.data.bean.base.WorkPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品编辑的全局数据: the work being edited, its pages as last saved, and the text settings the
 * editor screens share.
 */
public class OuerDatas {

    /** 正在编辑的作品 */
    public static Work mWork;
    /** 作品上次保存时的页, 用于判断是否有修改 */
    public static List<WorkPage> mWorkPages;
    /** 编辑区与作品原始尺寸的比例 */
    public static float mScale = 1.0F;

    /** 字体列表 */
    public static Font mFont;
    /** 已加载的字体: 字体文件名 -> Typeface */
    public static Map<String, Typeface> mTypefaceMap = new HashMap<String, Typeface>();

    /** 文字设置 */
    public static int mTextColor;
    public static String mTypeface;
    public static int mTextSize;
    public static int mLineSpacing;
    public static int mWordSpacing;
}
