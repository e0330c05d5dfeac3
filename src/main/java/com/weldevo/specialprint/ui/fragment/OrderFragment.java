/*
 * Shows a paged list of orders for one status string taken from the arguments, with pull-down
 * reload and pull-up loading of the next page. It also runs per-order actions: pay, cancel, delete
 * and confirm. The list's tag holds a Boolean meaning "content is on screen". While it is false,
 * requests use the full-screen loading and retry views; once it is true, they only end the pull
 * animation. The list mode follows from the page size of 20: an empty result disables pulling,
 * fewer than 20 allows only pull-down, and a full page allows both. Each future is attached with
 * attachDestroyFutures, which ties its lifetime to the fragment's destruction.
 */
package com.weldevo.specialprint.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.pingplusplus.android.Pingpp;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.adapter.OrderAdapter;
import com.weldevo.specialprint.ui.dialog.PayDialog;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.List;

public class OrderFragment extends BaseFullFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

	@Bind(R.id.list)
	PullToRefreshListView mPtrView;
	
	/**
	 * Receives this fragment as well as the activity; it holds the rows shown in the list.
	 */
	private OrderAdapter mAdapter;
	/**
	 * Index of the last page loaded. It is reset to 0 on a reload and raised only when an appended
	 * page returned orders.
	 */
	private int mPage = 0;
	/**
	 * Stays null when the fragment has no arguments; it is passed unchanged to both the cache key
	 * and the order request.
	 */
	private String mStatus;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			mStatus = bundle.getString("status");
		}
		UtilLog.d("----"+mStatus);
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.layout_common_pulltorefresh_list);
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this, getView());
		registerAction("com.weldevo.specialprint.BROADCAST_ACTION.ORDER_STATUS_UPDATE_ACTION");
		mPtrView.setOnRefreshListener(this);
		// Pulling is off until the cache or the first response shows how much data exists.
		mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		mAdapter = new OrderAdapter(mActivity, this);
		mPtrView.setAdapter(mAdapter);
		
		List<Order> datas = null;
		// The cache entry is keyed by the user id plus the status, so each status tab reads its
		// own cached first page.
		PageResult<Order> pageResult = (PageResult<Order>) OuerApplication.mCacheFactory.getCache(DataCacheImpl.OrderListCache.class, OuerApplication.mUser.getUserId(), mStatus).getData();
		if(pageResult != null) {
			datas = pageResult.getList();
		}
		if(UtilList.isNotEmpty(datas)) {
			// Marks cached content as already shown, so the refresh below will not cover it with
			// the loading view.
			mPtrView.setTag(true);
			// Fewer than 20 cached orders allow only pull-down; 20 or more also enable pull-up.
			if(UtilList.getCount(datas) < 20) {
				mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.setList(datas);
		} else {
			mPtrView.setTag(false);
			// A retry handler is needed only when nothing is cached, because the retry view
			// appears only while the tag is false.
			setOnRetryListener(new BaseUIFragment.OnRetryListener() {
				@Override
				public void onRetry() {
					getData(0, 1);
				}});
		}
		
		// Page 0 is always requested, even when the cache filled the list, so the cached rows are
		// replaced by fresh data.
		getData(0, 1);
	}
	
	@Override
	protected void onReceive(Intent intent) {
		super.onReceive(intent);
		String action = intent.getAction();
		if("com.weldevo.specialprint.BROADCAST_ACTION.ORDER_STATUS_UPDATE_ACTION".equals(action)) {
			getData(0, 1);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(0, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the last one loaded: after the first page (mPage 0) this
		// requests page 1.
		getData(mPage+1, 2);
	}

	// direction 1 reloads the first page, 2 appends the next page
	private void getData(int page, final int direction) {
		// The page size of 20 here must equal the 20 thresholds used to pick the list mode, or
		// pull-up would be enabled or disabled wrongly.
		AgnettyFuture future = OuerApplication.mOuerFuture.orderList(mStatus, page, 20, new OuerFutureListener(mActivity){
			@Override
			public void onStart(AgnettyResult result) {
				// Unboxing is safe from a null only because initViews sets the tag before the
				// first getData call.
				boolean flag = (Boolean) mPtrView.getTag();
				if(!flag) {
					setLoading(true);
				}
			}
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				boolean flag = (Boolean) mPtrView.getTag();
				if(!flag) {
					// The tag turns true only on a completed request, so once a load succeeds,
					// later failures keep the list instead of showing retry.
					mPtrView.setTag(true);
					setLoading(false);
				} else {
					mPtrView.onRefreshComplete();
				}
				// A null attachment leaves the list, mode and page untouched.
				PageResult<Order> pageResult = (PageResult<Order>) result.getAttach();
				if(pageResult != null) {
					List<Order> datas = pageResult.getList();
					switch (direction) {
					case 1:
						mPage = 0;
						if(UtilList.isEmpty(datas)) {
							mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
							mAdapter.clearAll();
							setEmpty(true);
							setEmptyAppearance(R.string.order_manager_empty, R.drawable.common_ic_empty);
						} else {
							// For example, a reload returning 20 orders enables both pulls; one
							// returning 7 allows only pull-down.
							if(UtilList.getCount(datas) < 20) {
								mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							mAdapter.setList(datas);
						}
						break;
					default:
						// With mPage 1, a pull-up requests page 2. If it returns 5 orders, mPage
						// becomes 2 and pull-up is turned off because 5 < 20. If it returns 0,
						// mPage stays 1, so the same page would be asked for again.
						int count = UtilList.getCount(datas);
						if(count != 0) {
							mPage++;
						}
						if(count < 20) {
							mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						mAdapter.addList(datas);
						break;
					}
				}
			}
			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				// Before any successful load, a missing network shows the retry screen; afterwards
				// it just stops the refresh spinner.
				boolean flag = (Boolean) mPtrView.getTag();
				if(!flag) {
					setRetry(true);
				} else {
					mPtrView.onRefreshComplete();
				}
			}
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				// Same split as the network case: retry screen only when nothing is displayed yet.
				boolean flag = (Boolean) mPtrView.getTag();
				if(!flag) {
					setRetry(true);
				} else {
					mPtrView.onRefreshComplete();
				}
			}
		});
		attachDestroyFutures(future);
	}
	
	/**
	 * Requests a payment charge for the order on the given channel. A non-blank charge string is
	 * handed to Pingpp.createPayment; a blank one shows the pay-failure toast.
	 */
	public void orderPay(final String id, String channel) {
		AgnettyFuture future = OuerApplication.mOuerFuture.getPayCharge(id, channel,
				new OuerFutureListener(mActivity){
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				// The waiting dialog stays up until a completion, exception or no-network
				// callback, and each of those hides it.
				setWaitingDialog(true);
			}
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				setWaitingDialog(false);
				String charge = result.getAttach().toString();
				if(UtilString.isNotBlank(charge)) {
					Pingpp.createPayment(mActivity, charge);
				} else {
					UtilOuer.toast(mActivity, R.string.common_pay_failure);
				}
			}
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				setWaitingDialog(false);
				UtilOuer.showExceptionToast(mActivity, result, R.string.common_pay_failure);
			}
			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				setWaitingDialog(false);
			}
		});
		attachDestroyFutures(future);
	}
	
	/**
	 * Cancels an order on the server and reports success or failure by toast; it does not reload
	 * the list itself.
	 */
	public void orderCancel(final String id) {
		AgnettyFuture future = OuerApplication.mOuerFuture.orderCancel(id, new OuerFutureListener(mActivity){
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				setWaitingDialog(true);
			}
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				setWaitingDialog(false);
				UtilOuer.toast(mActivity, R.string.order_detail_cancel_success);
			}
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				setWaitingDialog(false);
				UtilOuer.showExceptionToast(mActivity, result, R.string.order_detail_cancel_failure);
			}
			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				setWaitingDialog(false);
			}
		});
		attachDestroyFutures(future);
	}
	
	/**
	 * Same waiting-dialog and toast pattern as orderCancel, for deleting an order.
	 */
	public void orderDelete(final String id) {
		AgnettyFuture future = OuerApplication.mOuerFuture.orderDelete(id, new OuerFutureListener(mActivity){
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				setWaitingDialog(true);
			}
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				setWaitingDialog(false);
				UtilOuer.toast(mActivity, R.string.order_detail_delete_success);
			}
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				setWaitingDialog(false);
				UtilOuer.showExceptionToast(mActivity, result, R.string.order_detail_delete_failure);
			}
			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				setWaitingDialog(false);
			}
		});
		attachDestroyFutures(future);
	}
		
	/**
	 * Same pattern again, for confirming an order.
	 */
	public void orderConfirm(final String id) {
		AgnettyFuture future = OuerApplication.mOuerFuture.orderConfirm(id, new OuerFutureListener(mActivity){
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				setWaitingDialog(true);
			}
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				setWaitingDialog(false);
				UtilOuer.toast(mActivity, R.string.order_detail_confirm_success);
			}
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				setWaitingDialog(false);
				UtilOuer.showExceptionToast(mActivity, result, R.string.order_detail_confirm_failure);
			}
			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				setWaitingDialog(false);
			}
		});
		attachDestroyFutures(future);
	}
	
	/**
	 * Makes no request; it only shows the notify-success toast.
	 */
	public void orderNotify() {
		UtilOuer.toast(mActivity, R.string.order_detail_notify_success);
	}
	
	/**
	 * Maps the dialog's two buttons to the channel strings "alipay" and "wx". A click from any
	 * other view id starts no payment and leaves the dialog open. The dialog is shown centred over
	 * the list.
	 */
	public void showPayDialog(final String id) {
		final PayDialog dialog = new PayDialog(mActivity);
		dialog.setOnPayListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int vid = v.getId();
				if(vid == R.id.pay_id_alipay) {
					orderPay(id, "alipay");
					dialog.dismiss();
				} else if(vid == R.id.pay_id_wxpay) {
					orderPay(id, "wx");
					dialog.dismiss();
				}
			}});
		dialog.showAtLocation(mPtrView, Gravity.CENTER, 0, 0);
	}
}
