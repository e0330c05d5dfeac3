/*
 * A styled tag label: text size, color and a rounded gray background come from resources, and
 * padding is 6 dp wide and 3 dp tall.
 */
package com.weldevo.View;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.weldevo.Util.Conversion;
import com.weldevo.specialprint.R;

public class TagTextView extends TextView {

    public TagTextView(Context context, String content) {
        super(context);
        // getDimension already returns pixels, so the pixel unit keeps the size from being scaled
        // twice.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.good_detail_comment_text));
        setTextColor(getResources().getColor(R.color.sold_comment_text_color));
        setBackgroundResource(R.drawable.round_square_gray);
        // At density 2 this gives 12 px horizontal and 6 px vertical padding.
        int padding = Conversion.dp2px(6, context);
        setPadding(padding , padding / 2, padding, padding / 2);
        setText(content);
    }


}
