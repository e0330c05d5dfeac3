/*
 * Shows the same fixed 15-colour palette as TextColorHorizontalFragment, but in a GridView from
 * the vertical panel layout with a TextColorVerticalAdapter. init builds the colour list, and
 * initViews binds the grid and passes the list to the adapter. Because the two palettes are
 * written out separately, a change to one must be repeated in the other to keep them the same.
 */
package com.weldevo.specialprint.ui.fragment;

import android.os.Bundle;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.adapter.TextColorVerticalAdapter;

import java.util.ArrayList;
import java.util.List;

public class TextColorVerticalFragment extends BaseFullFragment {
    @Bind(R.id.grid)
    GridView mPtrView;
    /**
     * Filled in init, which runs before initViews hands it to the adapter.
     */
    private List<Integer> mColors;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Rebuilt from scratch on each init, so the list always holds exactly these 15 entries.
        mColors = new ArrayList<>();
        // Entry order here is the order the grid shows, the same as in the horizontal panel.
        mColors.add(0xff4fa8);
        mColors.add(0xbc1baf);
        mColors.add(0x7c19c4);
        mColors.add(0x436cff);
        mColors.add(0x01aff9);
        mColors.add(0x3fd8bc);
        mColors.add(0x7fce35);
        mColors.add(0xffffff);
        mColors.add(0x949494);
        mColors.add(0x000000);
        mColors.add(0x703800);
        mColors.add(0xee382c);
        mColors.add(0xff802b);
        mColors.add(0xffba00);
        mColors.add(0xfff030);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_work_multi_edit_vertical_textcolor_panel);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this, getView());

        // The adapter is kept only by the GridView. There is no field, so later updates would need
        // a field or a call to getAdapter().
        TextColorVerticalAdapter adapter = new TextColorVerticalAdapter(mActivity);
        mPtrView.setAdapter(adapter);

        adapter.setList(mColors);
    }
}
