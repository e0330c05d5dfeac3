/*
 * Builds a horizontal, vertically centred row holding a 15 dp check icon followed by a text label
 * showing the text given to the constructor.
 */
package com.weldevo.View;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldevo.Util.Conversion;
import com.weldevo.specialprint.R;

public class GoodsSupport extends LinearLayout {

    private TextView mtextView;
    private ImageView icon;

    /**
     * setBackground needs API 16, which the annotation marks; the text size is read in px from the
     * dimension resource, and the text gets margins of 3 dp before it and 9 dp after it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public GoodsSupport(Context context,String text) {

        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        icon=new ImageView(context);
        int size= Conversion.dp2px(15,context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size,size);
        icon.setLayoutParams(params);
        icon.setBackground(getResources().getDrawable(R.drawable.ic_check));
        addView(icon);

        mtextView = new TextView(context);
        mtextView.setText(text);
        mtextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.good_detail_text));
        mtextView.setTextColor(getResources().getColor(R.color.sold_text_color));
        LinearLayout.LayoutParams text_params=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int left=Conversion.dp2px(3,context);
        text_params.setMargins(left,0,left*3,0);
        mtextView.setLayoutParams(text_params);
        addView(mtextView);
    }

}
