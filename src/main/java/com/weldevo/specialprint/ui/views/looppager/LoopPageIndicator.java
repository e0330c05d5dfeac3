/*
 * Builds a horizontal row of page dots, one ImageView per page, giving the dot at the current page
 * the focus drawable. initIndicator stores the page count and both drawables and then calls
 * refreshIndicator. Each later refreshIndicator call removes every child and rebuilds the whole
 * row for the new current page.
 */
package com.weldevo.specialprint.ui.views.looppager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class LoopPageIndicator extends LinearLayout {

	private int mTotalPage = 0;
	private int mCurPageNum = 0;
	private Drawable mFocusDrawable;
	private Drawable mNormalDrawable;

	private Context mContext;

	public LoopPageIndicator(Context context) {
		super(context);
		mContext = context;
	}

    public LoopPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
	
    /**
     * 初始化小圆点指示器
     * 
     * @param curPage    	当前页码（0开始）
     * @param totalPage     总页码
     * @param normalDrawable	未选中的drawable资源id
     * @param focusDrawable	选中的drawable资源id
     */
	public void initIndicator(int curPage, int totalPage, int normalDrawable, int focusDrawable) {		
		// The count is kept so later refreshIndicator calls rebuild the same number of dots.
		mTotalPage = totalPage;
		mNormalDrawable = this.getResources().getDrawable(normalDrawable);
		mFocusDrawable = this.getResources().getDrawable(focusDrawable);
		
		refreshIndicator(curPage);
	}

	/**
	 * Called before initIndicator, mTotalPage is still 0 and no dots are created; a curPage
	 * outside 0 to totalPage - 1 leaves every dot unfocused.
	 */
	public void refreshIndicator(int curPage) {
		mCurPageNum = curPage;		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		removeAllViews();
		
		for (int i = 0; i < mTotalPage; i++) {
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Layout margins are in pixels, so dots are 6 px apart whatever the screen density.
			layoutParams.leftMargin = 3;
			layoutParams.rightMargin = 3;
			ImageView newPageImageView = new ImageView(mContext);
			if (i == mCurPageNum) {
				newPageImageView.setBackgroundDrawable(mFocusDrawable);
			} else {
				newPageImageView.setBackgroundDrawable(mNormalDrawable);
			}
			addView(newPageImageView, layoutParams);
		}
	}

}
