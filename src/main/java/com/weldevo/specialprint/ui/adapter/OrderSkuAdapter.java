/*
 * Shows each SKU option of an order as a name plus a row of choice tags, and sends the whole set
 * of choices to the server when a tag is tapped. getView builds the tags from the option list and
 * marks the one at the option's stored index as selected. A tap moves that index, calls
 * orderConfirmOption with the work id and the map from getWorkOptions, and passes the returned
 * Order to the confirming activity, which shows a waiting dialog while the request runs. setWorkId
 * should run before any tap, since the click reads mWorkId at that moment.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.data.bean.base.SkuOption;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.OrderConfirmActivity;
import com.weldevo.specialprint.ui.views.flowlayout.FlowLayout;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSkuAdapter extends AbsAdapter<SkuOption> {

    /**
     * Activity that shows the waiting dialog, receives the refreshed order and is handed each
     * request future.
     */
    private OrderConfirmActivity mActivity;
    private String mWorkId;

    public OrderSkuAdapter(Context context, OrderConfirmActivity activity) {
        super(context);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_order_sku_list_item, null);
            holder = new Holder();
            convertView.setTag(holder);

            ButterKnife.bind(holder, convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final SkuOption data = getItem(position);

        holder.mTvName.setText(data.getName());

        // A recycled row still holds the previous option's tags, so they are removed before new
        // ones are added; otherwise tags would pile up.
        holder.mFlTags.removeAllViews();

        List<String> tags = data.getOptions();
        if (UtilList.isNotEmpty(tags)) {
            holder.mFlTags.setVisibility(View.VISIBLE);

            List<String> options = data.getOptions();
            for (int i = 0; i < options.size(); i++) {
                View view = mInflater.inflate(R.layout.layout_order_sku_text, null);
                TextView tvTag = (TextView) view.findViewById(R.id.text);

                tvTag.setText(options.get(i));
                // Only the tag whose position equals the stored index is selected, e.g. index 1
                // over [A, B, C] selects B.
                if (data.getIndex() == i) {
                    tvTag.setSelected(true);
                } else {
                    tvTag.setSelected(false);
                }
                holder.mFlTags.addView(view);

                // Copy of the loop counter, so each listener keeps its own tag position.
                final int index = i;
                tvTag.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Kept so a failed or offline request can put the earlier choice back.
                        final int previousIndex = data.getIndex();
                        // Set before the request so getWorkOptions already reports the new choice.
                        // The tag views are not restyled here; the shown selection follows the
                        // index the next time getView runs for this row.
                        data.setIndex(index);
                        AgnettyFuture future = OuerApplication.mOuerFuture.orderConfirmOption(
                                                       mWorkId,
                                                       getWorkOptions(),
                                                       new OuerFutureListener(mContext) {
                                   @Override
                                   public void onStart(AgnettyResult result) {
                                       super.onStart(result);
                                       mActivity.setWaitingDialog(true);
                                   }

                                   @Override
                                   public void onComplete(AgnettyResult result) {
                                       super.onComplete(result);
                                       mActivity.setWaitingDialog(false);
                                       // The attachment of a completed result is read as the
                                       // updated Order.
                                       Order order = (Order) result.getAttach();
                                       mActivity.setOrderConfirmUi(order);
                                   }

                                   @Override
                                   public void onNetUnavaiable(AgnettyResult result) {
                                       super.onNetUnavaiable(result);
                                       mActivity.setWaitingDialog(false);
                                       // Restores the choice held before the tap, as the exception
                                       // path below also does.
                                       data.setIndex(previousIndex);
                                   }

                                   @Override
                                   public void onException(AgnettyResult result) {
                                       super.onException(result);
                                       mActivity.setWaitingDialog(false);
                                       data.setIndex(previousIndex);
                                       UtilOuer.showExceptionToast(mContext, result,
                                               R.string.order_confirm_option_failure);
                                   }
                               });

                        mActivity.attachDestroyFutures(future);
                    }
                });
            }

        } else {
            holder.mFlTags.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Builds the request map from every option in the adapter, name to chosen option text: for
     * Size with [A4, A5] and index 1 the map is {Size=A5}. Two options with the same name leave
     * only the later one, and an index outside its option list makes get throw.
     */
    private Map<String, String> getWorkOptions() {
        Map<String, String> options = new HashMap<String, String>();

        for (SkuOption option : mList) {
            options.put(option.getName(), option.getOptions().get(option.getIndex()));
        }

        return options;
    }

    class Holder {
        @Bind(R.id.name)
        TextView mTvName;
        @Bind(R.id.options)
        FlowLayout mFlTags;
    }

    /**
     * Read when a tag is tapped, so it must be set before then for the request to carry a work id.
     */
    public void setWorkId(String workId) {
        this.mWorkId = workId;
    }

}
