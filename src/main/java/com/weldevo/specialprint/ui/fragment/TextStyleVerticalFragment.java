/*
 * Holds a text size, a line spacing and a word spacing for the vertical style panel, and sends
 * each changed value out through OuerDispatcher. init resets the three values and initViews
 * connects the buttons to the methods below. Nothing is read back from the receivers, so each
 * broadcast carries only this fragment's own count, starting again from the init values.
 */
package com.weldevo.specialprint.ui.fragment;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.system.global.OuerDispatcher;

/**
 * 竖向排版样式
 */
public class TextStyleVerticalFragment extends BaseFullFragment {
	private int mTextSize;// 文字大小
	private int mLineSpacing;// 文字行间距
	private int mWordSpacing;// 文字词语间距

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		// These defaults are the base every click counts from; no broadcast is sent for them.
		mTextSize = 50;
		mLineSpacing = 0;
		mWordSpacing = 0;
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_work_multi_edit_vertical_textstyle_panel);
	}

	@Override
	protected void initViews() {
		// Binding needs the inflated root view, so it depends on setContentView having run first.
		ButterKnife.bind(this, getView());
	}

	@OnClick(R.id.size_add)
	public void addSize() {
		// Each click adds 5 to the size, with no upper limit.
		mTextSize += 5;
		OuerDispatcher.sendTextSizeChangedBroadcast(mActivity, mTextSize);
	}

	@OnClick(R.id.size_reduce)
	public void reduceSize() {
		// Size may not reach 1 or below. From 50 the clicks give 45, 40 … 5; at 5 the test 0 > 1
		// fails, so the value stays 5 and nothing is broadcast.
		if (mTextSize - 5 > 1) {
			mTextSize -= 5;
			OuerDispatcher.sendTextSizeChangedBroadcast(mActivity, mTextSize);
		}

	}

	@OnClick(R.id.line_spacing_add)
	public void addLineSpacing() {
		mLineSpacing += 1;
		OuerDispatcher.sendTextLineSpacingChangedBroadcast(mActivity,
				mLineSpacing);
	}

	@OnClick(R.id.line_spacing_reduce)
	public void reduceLineSpacing() {
		// Line spacing has a floor of 0; a click at 0 changes nothing and sends nothing.
		if (mLineSpacing > 0) {
			mLineSpacing -= 1;
			OuerDispatcher.sendTextLineSpacingChangedBroadcast(mActivity,
					mLineSpacing);
		}
	}

	@OnClick(R.id.line_word_add)
	public void addWordSpacing() {
		mWordSpacing += 1;
		OuerDispatcher.sendTextWordSpacingChangedBroadcast(mActivity,
				mWordSpacing);
	}

	@OnClick(R.id.line_word_reduce)
	public void reduceWrodSpacing() {
		// The same floor of 0 applies to word spacing, one step per click.
		if (mWordSpacing > 0) {
			mWordSpacing -= 1;
			OuerDispatcher.sendTextWordSpacingChangedBroadcast(mActivity,
					mWordSpacing);
		}

	}
}
