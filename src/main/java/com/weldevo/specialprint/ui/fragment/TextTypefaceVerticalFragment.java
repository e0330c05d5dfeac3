/*
 * Lists the typefaces of a Font in a grid on the vertical panel. The Font comes from the arguments
 * under "font" in init. initViews binds the grid, sets a TextTypefaceAdapter on it, loads the
 * font's typeface list and calls typeface(). That call runs a future on the same list and
 * refreshes the grid when it completes.
 */
package com.weldevo.specialprint.ui.fragment;

import android.os.Bundle;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Font;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.adapter.TextTypefaceAdapter;

/**
 * 竖向排版字体
 */
public class TextTypefaceVerticalFragment extends BaseFullFragment {
	@Bind(R.id.grid)
	GridView mPtrView;

	private TextTypefaceAdapter mAdapter;
	private Font mFont;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		// mFont is dereferenced in initViews, so a Font under this key is required when the
		// fragment is created.
		mFont = (Font) getArguments().getSerializable("font");
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_work_multi_edit_vertical_typeface_panel);
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this, getView());

		mAdapter = new TextTypefaceAdapter(mActivity, this);
		mPtrView.setAdapter(mAdapter);
		// The adapter and the future share the list returned by getTypefaces(); completion only
		// triggers a redraw from whatever the adapter holds then.
		mAdapter.setList(mFont.getTypefaces());

		typeface();
	}

	/**
	 * 字体列表
	 */
	private void typeface() {
		AgnettyFuture future = OuerApplication.mOuerFuture.typeface(
			mFont.getTypefaces(), new OuerFutureListener(
					mActivity) {
				@Override
				public void onComplete(AgnettyResult result) {
					// The base OuerFutureListener handles completion first, then the grid is
					// refreshed.
					super.onComplete(result);
					
					mAdapter.notifyDataSetChanged();
				}

			});

		// attachDestroyFutures ties the running future to this fragment's destroy handling.
		attachDestroyFutures(future);
	}
}
