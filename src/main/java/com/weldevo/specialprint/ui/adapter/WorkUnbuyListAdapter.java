/*
 * Binds each SimpleWork to a layout_work_list_item row, reusing recycled rows through a Holder
 * kept as the view tag. A work with no template, or with a complete template, can be checked. The
 * check is stored on the SimpleWork itself, and getSelectWork gathers the ids of checked items.
 * The selectAll flag is shared by setSelectAll, getView and the row click listeners; unchecking
 * any row clears it and calls mFragment.setSelectUi(false). Template works also show share, edit,
 * status and copy controls, which hand off to the fragment, OuerDispatcher or WorkCopyDialog. Buy
 * opens order confirmation for that single work's id.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.utils.UtilDate;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.dialog.WorkCopyDialog;
import com.weldevo.specialprint.ui.fragment.WorkUnbuyFragment;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.ArrayList;

public class WorkUnbuyListAdapter extends AbsAdapter<SimpleWork> {

    /**
     * While true, every selectable row is checked as it is drawn. Unchecking any row sets it back
     * to false.
     */
    private boolean                 selectAll;
    private WorkUnbuyFragment       mFragment;
    /**
     * Built once and passed to every image load, so all rows share one placeholder, fade and
     * rounding setup.
     */
    private GenericDraweeHierarchyBuilder mDefaultHierarchyBuilder;

    public WorkUnbuyListAdapter(Context context , WorkUnbuyFragment fragment) {
        super(context);
        mFragment = fragment;
        Resources res = context.getResources();
        BitmapDrawable drawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res,
                R.drawable.common_ic_image_default));
        RoundingParams params = new RoundingParams();
        params.setOverlayColor(ContextCompat.getColor(context,R.color.common_gray_light));
        params.setCornersRadius(2);
        // Images fade in over 300 ms and are fitted whole inside the view. The default image,
        // decoded once above, shows until the real one arrives. Corners get radius 2, with
        // common_gray_light painted over them as the rounding overlay.
        mDefaultHierarchyBuilder = new GenericDraweeHierarchyBuilder(res).setFadeDuration(300)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).setPlaceholderImage(
                        drawable).setRoundingParams(params);
    }

    @Override
    public View getView(int position, View convertView , ViewGroup parent) {
        final Holder holder;
        // A new row is inflated and bound once, and its Holder is stored in the tag. A recycled
        // row reuses that Holder, so every branch below must reset whatever an earlier work left
        // on the row.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_work_list_item , null);
            holder = new Holder();
            convertView.setTag(holder);
            ButterKnife.bind(holder , convertView);
        } else {
            holder = (Holder)convertView.getTag();
        }
        final SimpleWork data = getItem(position);

        // Selectable means no template, or a template that is complete. For example, a template
        // work whose isComplete is false falls to the else branch and can never be checked.
        if(!data.isWithTemplate() || (data.isWithTemplate() && data.isComplete())) {
            // Rows drawn while select-all is on are checked here as well, so rows that scroll into
            // view after setSelectAll(true) match the rest.
            if(selectAll){
                data.setCheck(true);
            }

            if(data.isCheck()) {
                holder.mIvChoice.setImageResource(R.drawable.common_cb_select_pressed2);
            } else {
                holder.mIvChoice.setImageResource(R.drawable.common_cb_select_normal);
            }
            // The listener toggles the SimpleWork, not the view, so the state survives recycling.
            // Unchecking also drops select-all and switches the fragment's UI to the deselected
            // state. Checking leaves select-all untouched.
            holder.mIvChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.setCheck(!data.isCheck());
                    if(data.isCheck()) {
                        holder.mIvChoice.setImageResource(R.drawable.common_cb_select_pressed2);
                    } else {
                        holder.mIvChoice.setImageResource(R.drawable.common_cb_select_normal);
                        selectAll = false;
                        mFragment.setSelectUi(false);
                    }
                }
            });
        } else {
            // Incomplete template works are forced unchecked, so getSelectWork leaves them out.
            data.setCheck(false);
            holder.mIvChoice.setImageResource(R.drawable.common_cb_select_normal);
            holder.mIvChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilOuer.toast(mContext, "作品未填满！");
                }
            });
        }
        // With no work image, the drawee is cleared with a null Uri; otherwise a recycled row
        // would keep showing the previous work's picture.
        if(data.getWorkImage() !=null) {
            OuerApplication.mImageLoader.loadImage(holder.mSdvImage , data.getWorkImage().getSmallUrl(), mDefaultHierarchyBuilder);
        } else {
            holder.mSdvImage.setImageURI((Uri) null);
        }
        holder.mTvName.setText(data.getName());
        holder.mTvTime.setText(UtilDate.formatDate(data.getModifyAt(), "yyyy-MM-dd"));
        // Template works set share, edit, status and copy visible explicitly, because a recycled
        // row may have hidden them in the non-template branch.
        if(data.isWithTemplate()) {
            holder.mIvShare.setVisibility(View.VISIBLE);
            holder.mIvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.showShareDialog(data);
                }
            });
            holder.mBtnEdit.setVisibility(View.VISIBLE);
            holder.mBtnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OuerDispatcher.goWorkEditActivity(mContext ,data.getId(), data.getRatio());
                }
            });
            holder.mTvStatus.setVisibility(View.VISIBLE);
            // Both states give buy the same background. Only a complete work's buy starts an
            // order; an incomplete one just shows a toast.
            if(data.isComplete()) {
                holder.mTvStatus.setText(R.string.works_finish);
                holder.mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.work_ic_finished, 0, 0, 0);
                holder.mBtnBuy.setBackgroundResource(R.drawable.common_bg_yellow_round);
                holder.mBtnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> ids = new ArrayList<String>();
                        ids.add(data.getId());
                        // Passes the single work as a one-element id list. The last flag is true
                        // here and false for works without a template.
                        OuerDispatcher.goOrderConfirmActivity(mContext, ids, false, true);
                    }
                });
            } else {
                holder.mTvStatus.setText(R.string.works_unfinish);
                holder.mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.work_ic_unfinished, 0, 0, 0);
                holder.mBtnBuy.setBackgroundResource(R.drawable.common_bg_yellow_round);
                holder.mBtnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UtilOuer.toast(mContext, "照片未填满，无法下单制作");
                    }
                });
            }
            holder.mIvCopy.setVisibility(View.VISIBLE);
            holder.mIvCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkCopyDialog dialog = new WorkCopyDialog(mFragment.getActivity(),mFragment,data.getName(),data.getId());
                    dialog.show();
                }
            });
        } else {
            // Non-template rows hide the template controls. The listeners from an earlier bind
            // stay attached, but gone views receive no clicks.
            holder.mIvShare.setVisibility(View.GONE);
            holder.mBtnEdit.setVisibility(View.GONE);
            holder.mTvStatus.setVisibility(View.GONE);
            holder.mBtnBuy.setBackgroundResource(R.drawable.common_bg_yellow_round);
            holder.mBtnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> ids = new ArrayList<String>();
                    ids.add(data.getId());
                    OuerDispatcher.goOrderConfirmActivity(mContext, ids, false,false);
                }
            });
            holder.mIvCopy.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Collects the ids of checked items in list order, and returns an empty list when nothing is
     * checked. getView and setSelectAll both clear the check on incomplete template works.
     */
    public ArrayList<String> getSelectWork(){
        ArrayList<String> works = new ArrayList<String>();
        for (SimpleWork item : mList) {
            if(item.isCheck()) {
                works.add(item.getId());
            }
        }
        return works;
    }

    /**
     * Returns false at the first template work. Returns true when no item has a template,
     * including when the list is empty.
     */
    public boolean isAllNoTemplete(){
        for (SimpleWork item : mList) {
            if(item.isWithTemplate()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the flag to every selectable item, leaving incomplete template works unchecked, then
     * redraws all rows.
     */
    public void setSelectAll(boolean selectAll){
        // Stored so that later getView calls keep checking selectable rows while the flag stays
        // true. notifyDataSetChanged then redraws every row with its new icon.
        this.selectAll =selectAll;
        for (SimpleWork item : mList) {
            item.setCheck(selectAll && (!item.isWithTemplate() || item.isComplete()));
        }
        notifyDataSetChanged();
    }

    /**
     * Reports the last value passed to setSelectAll, unless a row has been unchecked since, which
     * resets it to false.
     */
    public boolean getSelectAll(){
        return selectAll;
    }

    /**
     * Per-row view cache, kept as the row's tag. Its fields are package-visible so the binder can
     * assign them.
     */
    class Holder {

        @Bind(R.id.choice)
        ImageView        mIvChoice;
        @Bind(R.id.image)
        SimpleDraweeView mSdvImage;
        @Bind(R.id.name)
        TextView         mTvName;
        @Bind(R.id.share)
        ImageView         mIvShare;
        @Bind(R.id.edit)
        TextView         mBtnEdit;
        @Bind(R.id.buy)
        TextView         mBtnBuy;
        @Bind(R.id.status)
        TextView    mTvStatus;
        @Bind(R.id.time)
        TextView         mTvTime;
        @Bind(R.id.copy)
        ImageView         mIvCopy;

        Holder(){};
    }
}
