/*
 * Shows a paged product list under a banner carousel, with a category picker in the list header
 * and a search box. Requests run on two single-thread executors, one for banners and one for
 * products. Each reply is JSON with a code and a content array; product batches go into mGoods on
 * the worker thread and are moved into goods, the adapter's list, on the UI thread through
 * runOnUi. Paging sends lastWorkId, the id of the last product received, and loadGen lets a
 * running request drop its batch if a reset or new search started after it. Pull-to-refresh, a
 * category tap and un-selecting a category all reload through resetData, while Handler message 1
 * advances the carousel between onResume and onPause/onStop.
 */
package com.weldevo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.weldevo.Constent.GlobleInt;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Banner;
import com.weldevo.Models.Product;
import com.weldevo.Util.BannerViewPager;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ShareWidget;
import com.weldevo.Util.ToastUtil;
import com.weldevo.View.RippleView;
import com.weldevo.View.RippleView.OnRippleCompleteListener;
import com.weldevo.View.SquareImageView;
import com.weldevo.adapter.GoodsAdapter;
import com.weldevo.specialprint.GoodDetail;
import com.weldevo.specialprint.MainActivity;
import com.weldevo.specialprint.R;
import com.weldevo.supportv4r20.SwipeRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fragment whose host activity must be a MainActivity, because onCreateView casts getActivity() to
 * it.
 */
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class SaleFragment extends Fragment {
	// Set from getActivity() in initData and used for toasts and connectivity checks, including
	// from worker threads.
	private Context context;

	private View rootView;
	// 上拉加载下一页数据
	private View goodsHeader;
	private ListView goodsListView;
	// Backing list handed to GoodsAdapter; it is only changed on the UI thread, either in
	// listeners or in runnables posted through runOnUi.
	private List<Product> goods;
	private GoodsAdapter goodsAdapter;
	// Staging buffer: workers append a batch here, and the posted UI runnable moves it into goods
	// and clears it.
	private List<Product> mGoods;
	// 下拉刷新界面
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView refreshText;
	// Background colors that randomHint picks from at random for the refresh label.
	private int[] refreshColor;
	private String[] refreshTexts;
	// 搜索界面
	private EditText search;
	// 选择作品类型
	private SquareImageView postcard, album, book, lomo, calendar, photobook;
	private RippleView postcardRipple, albumRipple, bookRipple, lomoRipple,
			calendarRipple, photobookRipple;
	// Selection flags for the six category icons; setAllFalse clears them all before one is set,
	// so at most one is true at a time.
	private Boolean checkedP, checkedA, checkedB, checkedL, checkedC, checkedPB;
	private TextView hintText;
	// 轮播图
	private List<Banner> banners;
	private BannerViewPager mBannerViewPager;
	// True while a finger is down on the banner pager; the carousel handler skips advancing while
	// it is set.
	private Boolean isTouch = false;
	// Carousel step of +1 or -1, flipped at either end so the pager runs back and forth.
	private int gap = 1;
	// 数据加载
	private int type;
	// Set by resetData so the first batch after a reload is shown with resetNotify instead of
	// notifyDataSetChanged.
	private Boolean reAnim;
	// Each pool has a single thread, so product and search requests run one at a time and never
	// update lastWorkId or mGoods at the same moment.
	private ExecutorService ProductPool, BannerPool;
	// Paging cursor; an empty string asks for the first page.
	private String lastWorkId;
	private GetDataClass getProducts;
	// isRun blocks a second scroll-triggered product load while one is running; isShow becomes
	// true after an empty batch and stops further scroll loads until a reset or new search.
	private Boolean isRun, isShow;
	// Generation counter raised by each reset or new search; a runnable reads it when it starts
	// and appends its batch only if the value is still the same.
	private volatile int loadGen;

	private ImageView topBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_sold, container, false);
		ShareWidget.ShowMenu(rootView, (MainActivity) this.getActivity());
		// The order matters: initData creates the executors and context, the refresh layout must
		// exist before getProducts can stop its spinner, and setupSwitch looks up views inside the
		// header that setUpList inflates.
		initData();
		setUpPullToRefresh(rootView);
		setUpList(rootView);
		getProducts();
		getBannerPhoto();
		setupSwitch();
		return rootView;
	}

	private void initData() {
		banners = new ArrayList<Banner>();
		// A new executor is created each time the view is built, because onDestroyView shuts the
		// old one down.
		BannerPool = Executors.newSingleThreadExecutor();
		type = -1;
		lastWorkId = "";
		context = getActivity();
		getProducts = new GetDataClass();
		isRun = false;
		isShow = false;
		reAnim = false;
		setAllFalse();
		ProductPool = Executors.newSingleThreadExecutor();
	}

	private void getBannerPhoto() {
		// The banner is requested once, only if the device is online when the view is built.
		if (CheckStateUtil.isNetConnect(context)) {
			BannerPool.execute(getBannerRunnable);
		}
	}

	private void setUpList(View rootView) {
		goods = new ArrayList<Product>();
		mGoods = new ArrayList<Product>();
		goodsHeader = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_goods, null);
		goodsListView = (ListView) rootView.findViewById(R.id.goods_list);
		// The header is not selectable and takes list position 0, so every product position is
		// shifted up by one.
		goodsListView.addHeaderView(goodsHeader, null, false);
		goodsAdapter = new GoodsAdapter(getActivity(), goods);
		goodsListView.setAdapter(goodsAdapter);
		hintText = (TextView) goodsHeader.findViewById(R.id.category_hint_text);
		search = (EditText) rootView.findViewById(R.id.banner_text);
		search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Search triggers on the IME search or done action, or on a hardware Enter
				// key-down.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null
								&& event.getAction() == KeyEvent.ACTION_DOWN && event
								.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					if (!CheckStateUtil.isNetConnect(context)) {
						ToastUtil.ToastNetError(context);
					} else {
						// A new search empties the list, resets the cursor and end flag, and bumps
						// loadGen so a batch from an earlier request is discarded.
						goods.clear();
						goodsAdapter.notifyDataSetChanged();
						lastWorkId = "";
						isShow = false;
						loadGen++;
						ProductPool.execute(searchRunnable);
					}
					handled = true;
				}
				return handled;
			}
		});
		goodsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				i.setClass(getActivity(), GoodDetail.class);
				// Position 0 is the header, so position 1 maps to goods index 0.
				i.putExtra("productId", String.valueOf(goods.get(position - 1)
						.getId()));
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_in,
						R.anim.staystill);
			}
		});
		goodsListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the header, so the last visible position equals count - 1
					// only when the final product row is on screen.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (!isRun && !isShow) {
							// 加载更多功能的代码
							if (!CheckStateUtil.isNetConnect(context)) {
								ToastUtil.ToastNetError(context);
							} else {
								// Non-empty search text means the list holds search results, so
								// the next page comes from the search endpoint; otherwise the next
								// product page is loaded.
								if (search.getText().length() != 0) {
									if (!CheckStateUtil.isNetConnect(context)) {
										ToastUtil.ToastNetError(context);
									} else {
										ProductPool.execute(searchRunnable);
									}
								} else {
									if (!CheckStateUtil.isNetConnect(context)) {
										ToastUtil.ToastNetError(context);
									} else {
										isRun = true;
										ProductPool.execute(getProductRunnable);
									}
								}
							}
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		topBtn = (ImageView) rootView.findViewById(R.id.top_btn);
		topBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls smoothly back to the header over 400 ms.
				goodsListView.smoothScrollToPositionFromTop(0, 0, 400);
			}
		});
	}

	private void getProducts() {
		if (!CheckStateUtil.isNetConnect(context)) {
			ToastUtil.ToastNetError(context);
			// When offline, a refresh spinner started by a pull is stopped so it does not keep
			// spinning.
			if (swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(false);
			}
		} else {
			ProductPool.execute(getProductRunnable);
		}
	}

	private Runnable getBannerRunnable = new Runnable() {
		@Override
		public void run() {
			String str;
			try {
				// Runs on BannerPool; on an OK code it replaces banners with the parsed list and
				// builds the pager on the UI thread, otherwise it shows a request-error toast.
				str = getProducts
						.getBanner(GlobleStrings.getBanner, "1");
				JSONObject isExist = JSONObject.parseObject(str);
				if (isExist.get("code").toString()
						.equals(GlobleStrings.REQUEST_OK)) {
					banners = JsonUtil.parseArray(
							isExist.get("content").toString(), Banner.class);
					runOnUi(new Runnable() {
						@Override
						public void run() {
							setUpBanner();
						}
					});
				} else {
					runOnUi(new Runnable() {
						@Override
						public void run() {
							ToastUtil.ToastRequestError(context);
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	private Runnable getProductRunnable = new Runnable() {
		@Override
		public void run() {
			// Snapshot of the generation, checked after the reply arrives.
			int gen = loadGen;
			String str;
			try {
				// type -1 means no category filter; 0 to 5 are sent as a string to the typed
				// endpoint.
				if (type == -1) {
					str = getProducts.getProduct(
							GlobleStrings.getProduct, lastWorkId);
				} else {
					str = getProducts.getProductType(
							GlobleStrings.getProduct, lastWorkId,
							String.valueOf(type));
				}
				JSONObject isExist = JSONObject.parseObject(str);
				if (isExist.get("code").toString()
						.equals(GlobleStrings.REQUEST_OK)) {
					List<Product> temp = JsonUtil.parseArray(isExist.get(
							"content").toString(), Product.class);
					// An empty batch with nothing staged shows the no-more-data toast and sets
					// isShow, which stops scroll paging until the next reset.
					if ((temp == null || temp.size() == 0)) {
						if (mGoods != null && mGoods.size() == 0) {
							runOnUi(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "没有更多数据了",
											Toast.LENGTH_SHORT).show();
									if (goods.size() == 0) {
										goodsAdapter.notifyDataSetChanged();
									}
									isShow = true;
								}
							});

						}
					} else if (gen == loadGen) {
						// The cursor becomes the id of the last product in this batch; if that
						// product's id is 57, the next request sends "57".
						lastWorkId = String.valueOf(temp.get(
								temp.size() - 1).getId());
						mGoods.addAll(temp);
						runOnUi(new Runnable() {
							@Override
							public void run() {
								// After a reset the adapter is refreshed with resetNotify and the
								// flag is cleared, so later pages use notifyDataSetChanged.
								if (reAnim) {
									goods.addAll(mGoods);
									mGoods.clear();
									goodsAdapter.resetNotify();
									reAnim = false;
								} else {
									goods.addAll(mGoods);
									mGoods.clear();
									goodsAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				} else {
					runOnUi(new Runnable() {
						@Override
						public void run() {
							if (swipeRefreshLayout.isRefreshing()) {
								swipeRefreshLayout.setRefreshing(false);
							}
							ToastUtil.ToastRequestError(context);
						}
					});
				}
				// Cleared on both the OK and the error-code paths so scrolling can request again.
				isRun = false;
			} catch (IOException e) {
				e.printStackTrace();
				isRun = false;
				runOnUi(new Runnable() {
					@Override
					public void run() {
						ToastUtil.ToastNetError(context);
					}
				});
			}
			// Runs after both success and failure, and picks a new hint only when a
			// pull-to-refresh was in progress.
			runOnUi(new Runnable() {
				@Override
				public void run() {
					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
						randomHint();
					}
				}
			});
		}
	};

	private Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			// Same generation check as product loading, so a batch from an earlier query is
			// dropped after a new search or reset.
			int gen = loadGen;
			String str;
			try {
				// The query text is read from the search box each time, so paging continues with
				// whatever text is there now.
				str = getProducts.productSearch(
						GlobleStrings.productSearch, lastWorkId,
						search.getText().toString());
				JSONObject isExist = JSONObject.parseObject(str);
				if (isExist.get("code").toString()
						.equals(GlobleStrings.REQUEST_OK)) {
					List<Product> temp = JsonUtil.parseArray(isExist.get(
							"content").toString(), Product.class);
					if ((temp == null || temp.size() == 0)) {
						if (mGoods != null && mGoods.size() == 0) {
							runOnUi(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "没有更多数据了",
											Toast.LENGTH_SHORT).show();
									// On an empty result the staged list is flushed and the
									// adapter refreshed only when the list is empty, so a search
									// with no hits redraws a blank list.
									goods.addAll(mGoods);
									mGoods.clear();
									if (goods.size() == 0) {
										goodsAdapter.notifyDataSetChanged();
									}
									isShow = true;
								}
							});

						}
					} else if (gen == loadGen) {
						lastWorkId = String.valueOf(temp.get(
								temp.size() - 1).getId());
						mGoods.addAll(temp);
						runOnUi(new Runnable() {
							@Override
							public void run() {
								goods.addAll(mGoods);
								goodsAdapter.notifyDataSetChanged();
								mGoods.clear();
							}
						});
					}
				} else {
					runOnUi(new Runnable() {
						@Override
						public void run() {
							if (swipeRefreshLayout.isRefreshing()) {
								swipeRefreshLayout.setRefreshing(false);
							}
							ToastUtil.ToastRequestError(context);
						}
					});
				}
				isRun = false;
			} catch (IOException e) {
				e.printStackTrace();
				runOnUi(new Runnable() {
					@Override
					public void run() {
						ToastUtil.ToastNetError(context);
					}
				});
			}
			runOnUi(new Runnable() {
				@Override
				public void run() {
					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
						randomHint();
					}
				}
			});
		}
	};

	private void setUpBanner() {
		// Builds the pager from the current banners; the carousel handler does nothing until this
		// has set mBannerViewPager.
		mBannerViewPager = new BannerViewPager(rootView, getActivity(), banners);
		mBannerViewPager.getViewPager().setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touch pauses the carousel; on release or cancel any pending message is
						// removed before a new one is queued, so only one timer runs, and
						// returning false lets the pager still handle the swipe.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							isTouch = true;
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							mHandler.removeMessages(1);
							isTouch = false;
							mHandler.sendEmptyMessageDelayed(1,
									GlobleInt.ChangeTime);
						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							isTouch = false;
							mHandler.removeMessages(1);
							mHandler.sendEmptyMessageDelayed(1,
									GlobleInt.ChangeTime);
						}
						return false;
					}
				});
	}

	private void setUpPullToRefresh(View rootView) {
		// The two arrays feed randomHint, which needs both to be non-empty.
		refreshColor = getResources().getIntArray(R.array.fresh_back_color);
		refreshText = (TextView) rootView.findViewById(R.id.refresh_text);
		refreshTexts = getResources().getStringArray(R.array.refresh_item);
		swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setRefreshTextView(refreshText);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull reloads the list the same way a category change does.
						resetData();
					}
				});
		randomHint();
	}

	private void setupSwitch() {
		postcard = (SquareImageView) goodsHeader.findViewById(R.id.postcard);
		album = (SquareImageView) goodsHeader.findViewById(R.id.album);
		book = (SquareImageView) goodsHeader.findViewById(R.id.book);
		lomo = (SquareImageView) goodsHeader.findViewById(R.id.lomo);
		calendar = (SquareImageView) goodsHeader.findViewById(R.id.calendar);
		photobook = (SquareImageView) goodsHeader.findViewById(R.id.photobook);
		postcardRipple = (RippleView) goodsHeader
				.findViewById(R.id.postcard_ripple);
		albumRipple = (RippleView) goodsHeader.findViewById(R.id.album_ripple);
		bookRipple = (RippleView) goodsHeader.findViewById(R.id.book_ripple);
		lomoRipple = (RippleView) goodsHeader.findViewById(R.id.lomo_ripple);
		calendarRipple = (RippleView) goodsHeader
				.findViewById(R.id.calendar_ripple);
		photobookRipple = (RippleView) goodsHeader
				.findViewById(R.id.photobook_ripple);
		postcardRipple
				.setOnRippleCompleteListener(new OnRippleCompleteListener() {
					@Override
					public void onComplete(RippleView rippleView) {
						// Every icon goes back to its default image first, then only the tapped
						// one is highlighted if it was not already selected.
						setDefaultImg();
						if (!checkedP) {
							postcard.setImageResource(R.drawable.postcard_a);
							hintText.setText("明信片");
							type = 0;
							resetData();
							// The flags are cleared after resetData and before this one is set, so
							// exactly one category is marked.
							setAllFalse();
							checkedP = true;
						} else {
							// Tapping the selected category again removes the filter.
							setUnchecked();
						}
					}
				});
		albumRipple
				.setOnRippleCompleteListener(new OnRippleCompleteListener() {
					@Override
					public void onComplete(RippleView rippleView) {
						setDefaultImg();
						if (!checkedA) {
							album.setImageResource(R.drawable.album_a);
							hintText.setText("相册");
							type = 1;
							resetData();
							setAllFalse();
							checkedA = true;
						} else {
							setUnchecked();
						}
					}
				});
		bookRipple.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				setDefaultImg();
				if (!checkedB) {
					book.setImageResource(R.drawable.book_a);
					hintText.setText("海报");
					type = 2;
					resetData();
					setAllFalse();
					checkedB = true;
				} else {
					setUnchecked();
				}
			}
		});
		lomoRipple.setOnRippleCompleteListener(new OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				setDefaultImg();
				if (!checkedL) {
					lomo.setImageResource(R.drawable.lomo_a);
					hintText.setText("LOMO卡");
					type = 3;
					resetData();
					setAllFalse();
					checkedL = true;
				} else {
					setUnchecked();
				}
			}
		});
		calendarRipple
				.setOnRippleCompleteListener(new OnRippleCompleteListener() {
					@Override
					public void onComplete(RippleView rippleView) {
						setDefaultImg();
						if (!checkedC) {
							calendar.setImageResource(R.drawable.calendar_a);
							hintText.setText("台历");
							type = 4;
							resetData();
							setAllFalse();
							checkedC = true;
						} else {
							setUnchecked();
						}
					}
				});
		photobookRipple
				.setOnRippleCompleteListener(new OnRippleCompleteListener() {
					@Override
					public void onComplete(RippleView rippleView) {
						setDefaultImg();
						if (!checkedPB) {
							photobook.setImageResource(R.drawable.photobook_a);
							hintText.setText("相册书");
							type = 5;
							resetData();
							setAllFalse();
							checkedPB = true;
						} else {
							setUnchecked();
						}
					}
				});
	}

	private void setUnchecked() {
		// Returns to the unfiltered list: the hint is reset, type goes back to -1 and the list
		// reloads.
		hintText.setText("逛逛~");
		setAllFalse();
		type = -1;
		resetData();
	}

	private void setAllFalse() {
		checkedP = false;
		checkedA = false;
		checkedB = false;
		checkedL = false;
		checkedC = false;
		checkedPB = false;
	}

	private void setDefaultImg() {
		postcard.setImageResource(R.drawable.postcard_d);
		album.setImageResource(R.drawable.album_d);
		book.setImageResource(R.drawable.book_d);
		lomo.setImageResource(R.drawable.lomo_d);
		calendar.setImageResource(R.drawable.calendar_d);
		photobook.setImageResource(R.drawable.photobook_d);
	}

	@Override
	public void onResume() {
		// Starts the carousel timer each time the fragment becomes visible.
		mHandler.sendEmptyMessageDelayed(1, GlobleInt.ChangeTime);
		super.onResume();
	}

	@Override
	public void onPause() {
		// Cancels the pending carousel step so the pager does not advance while paused.
		mHandler.removeMessages(1);
		super.onPause();
	}

	@Override
	public void onStop() {
		mHandler.removeMessages(1);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Shutdown stops new tasks from being accepted; a request already running still finishes,
		// and runOnUi drops its result once the fragment is detached.
		ProductPool.shutdown();
		BannerPool.shutdown();
		super.onDestroyView();
	}

	// 轮播
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 only moves the pager when it exists and is not being touched; it
				// reschedules itself only in that case, and the next resume or touch release
				// starts it again.
				if (mBannerViewPager != null && !isTouch) {
					int totalCount = mBannerViewPager.getImageViewLength();
					int currentItem = mBannerViewPager.getViewPager()
							.getCurrentItem();
					// With three images the pager goes 0, 1, 2, 1, 0, 1 and so on, reversing at
					// each end.
					if (currentItem == totalCount - 1) {
						gap = -1;
					} else if (currentItem == 0) {
						gap = 1;
					}
					int toItem = currentItem + gap;
					mBannerViewPager.getViewPager()
							.setCurrentItem(toItem, true);
					// 延迟切换页面
					sendEmptyMessageDelayed(1, GlobleInt.ChangeTime);
				}
				break;
			}
		}
	};

	private void runOnUi(Runnable r) {
		// getActivity() is null after detach, and the posted work is then skipped instead of
		// touching views.
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(r);
		}
	}

	// 随机更新刷新文字和背景色
	private void randomHint() {
		Random random = new Random();
		// Each call picks an independent random label and background color, so the two can differ
		// each time.
		int index = random.nextInt(refreshTexts.length);
		refreshText.setText(refreshTexts[index]);
		index = random.nextInt(refreshColor.length);
		refreshText.setBackgroundColor(refreshColor[index]);
	}

	// 重置列表数据并重新加载
	private void resetData() {
		// Clears the end-of-data flag and the cursor, and sets reAnim so the first product batch
		// after the reload uses resetNotify.
		isShow = false;
		lastWorkId = "";
		// Raising the generation makes any request already running discard its batch.
		loadGen++;
		reAnim = true;
		goods.clear();
		goodsAdapter.notifyDataSetChanged();
		// The search endpoint is used only when there is query text and a connection; otherwise
		// getProducts runs, which also shows the offline toast and stops the spinner.
		if (search.getText().length() != 0 && CheckStateUtil.isNetConnect(context)) {
			ProductPool.execute(searchRunnable);
		} else {
			getProducts();
		}
	}
}
