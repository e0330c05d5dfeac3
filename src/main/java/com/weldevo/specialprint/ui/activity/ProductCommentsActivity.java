/*
 * Shows a paged list of comments for the item whose id and type come from the launching intent,
 * and posts new comments or replies to it. Type 0 uses product calls and may first show a cached
 * page; type 1 uses sub-topic calls; both fetch 20 comments per page through mOuerFuture. The list
 * view's Boolean tag, set in initViews before any fetch, tells the request callbacks whether to
 * drive the full-screen loading and retry states or only end the pull-to-refresh animation.
 * Tapping an item sets mReplayComment, which addComment sends as the reply target and clears after
 * a successful post, after which the first page is reloaded.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.ProductComment;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.ProductCommentsAdapter;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.List;

public class ProductCommentsActivity extends BaseTopActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	@Bind(R.id.list) PullToRefreshListView mPtrView;
	@Bind(R.id.content) EditText mEdtContent;
	
	private ProductCommentsAdapter mAdapter;
	
	private String mId;
	/**
	 * 0 selects the product calls and cache; other values select sub-topic calls.
	 */
	private int mType;
	
	/**
	 * Index of the last page appended; reset to 0 on every first-page reload.
	 */
	private int mPage = 0;

	/**
	 * Null means the next send is a top-level comment rather than a reply.
	 */
	private ProductComment mReplayComment;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		Intent intent = getIntent();
		mId = intent.getStringExtra("id");
		// A missing type extra falls back to 0, the product path.
		mType = intent.getIntExtra("type", 0);
	}

	@Override
	protected void initSystemBar() {
		setFitsSystemWindows(true);
	}

	@Override
	protected void initTop() {
		setTitle(R.string.product_comment_title);
		setNavigation(R.drawable.common_ic_left_nav);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_product_comments);
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this);
		
		mEdtContent.setHint(R.string.product_comment_hint);
		
		mPtrView.setOnRefreshListener(this);
		// Pulling stays off until a page shows how much data exists.
		mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		mAdapter = new ProductCommentsAdapter(this);
		mPtrView.setAdapter(mAdapter);

		mPtrView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The next send carries this comment's id as a reply target.
				mReplayComment = (ProductComment) parent.getAdapter().getItem(position);
				// A null nickname shows as empty text in the reply hint instead of failing the
				// format.
				mEdtContent.setHint(getString(R.string.product_comment_reply_hint, UtilString.nullToEmpty(mReplayComment.getUser().getNickName())));
				mEdtContent.requestFocus();
				UtilOuer.showInputManager(ProductCommentsActivity.this);
			}
		});
		
		List<ProductComment> datas = null;
		if (mType == 0) {
			// Only the product type reads a cache; the cast assumes the cache for this id holds a
			// PageResult of comments.
			PageResult<ProductComment> result = (PageResult<ProductComment>) OuerApplication.mCacheFactory.getCache(DataCacheImpl.ProductCommentsCache.class, mId).getData();
			if (result != null) {
				datas = result.getList();
			}
		}
		
		// The list's tag records whether content is already shown
		if (UtilList.isNotEmpty(datas)) {
			mPtrView.setTag(true);
			// 20 matches the page size getData requests: a cache of 12 comments allows only
			// pull-down refresh, while a full 20 also enables pull-up for page 1.
			if (UtilList.getCount(datas) < 20) {
				mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			
			mAdapter.setList(datas);
		} else {
			mPtrView.setTag(false);
			
			// Retry is wired only when nothing is on screen, since the callbacks show the retry
			// state only in that case.
			setOnRetryListener(new BaseUIActivity.OnRetryListener() {
				@Override
				public void onRetry() {
					getData(0, 1);
				}
			});
		}
		
		// The first page is fetched even after showing cache; the tag must already be set here
		// because every callback casts it to Boolean.
		getData(0, 1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(0, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// mPage only advances when a page returns items, so a failed load asks for the same page
		// again.
		getData(mPage + 1, 2);
	}
	
	@OnClick(R.id.send)
	public void addComment() {
		// Trimmed before the blank check, so whitespace-only text counts as empty; the warning
		// wording depends on whether a reply target is set.
		String msg = mEdtContent.getText().toString().trim();
		if (UtilString.isBlank(msg)) {
			if (mReplayComment == null) {
				UtilOuer.toast(this, R.string.product_comment_content_empty);
			} else {
				UtilOuer.toast(this, R.string.product_comment_content_reply_empty);
			}
			mEdtContent.requestFocus();
			return;
		}
		
		if (mType == 0) {
			// The reply target's id is sent, or null for a top-level comment; the waiting dialog
			// covers the request from start until success, failure or lost network.
			AgnettyFuture future = OuerApplication.mOuerFuture.productAddComment(mId, msg, mReplayComment == null ? null : mReplayComment.getId(), new OuerFutureListener(this) {
				@Override
				public void onStart(AgnettyResult result) {
					super.onStart(result);
					setWaitingDialog(true);
				}

				@Override
				public void onComplete(AgnettyResult result) {
					super.onComplete(result);
					setWaitingDialog(false);
					
					if (mReplayComment == null) {
						UtilOuer.toast(ProductCommentsActivity.this, R.string.product_comment_add_success);
					} else {
						UtilOuer.toast(ProductCommentsActivity.this, R.string.product_comment_add_reply_success);
					}
					
					// Input and reply state are reset only on success, so a failed post keeps the
					// text and target for another try.
					mEdtContent.setText(null);
					mEdtContent.setHint(R.string.product_comment_hint);
					mReplayComment = null;
					UtilOuer.hideInputManager(ProductCommentsActivity.this);
					
					// Only the product path sends this broadcast; the sub-topic branch below does
					// not.
					OuerDispatcher.sendAddCommentBroadcast(ProductCommentsActivity.this);
					
					getData(0, 1);
				}

				@Override
				public void onException(AgnettyResult result) {
					super.onException(result);
					setWaitingDialog(false);
					if (mReplayComment == null) {
						UtilOuer.showExceptionToast(ProductCommentsActivity.this, result, R.string.product_comment_add_failure);
					} else {
						UtilOuer.showExceptionToast(ProductCommentsActivity.this, result, R.string.product_comment_add_reply_failure);
					}
				}

				@Override
				public void onNetUnavaiable(AgnettyResult result) {
					super.onNetUnavaiable(result);
					setWaitingDialog(false);
				}

			});
			
			attachDestroyFutures(future);
		} else {
			// Any non-zero type posts here, with the same UI handling as the product branch except
			// for the broadcast.
			AgnettyFuture future = OuerApplication.mOuerFuture.subTopicAddComment(mId, msg, mReplayComment == null ? null : mReplayComment.getId(), new OuerFutureListener(this) {
				@Override
				public void onStart(AgnettyResult result) {
					super.onStart(result);
					setWaitingDialog(true);
				}

				@Override
				public void onComplete(AgnettyResult result) {
					super.onComplete(result);
					setWaitingDialog(false);

					if (mReplayComment == null) {
						UtilOuer.toast(ProductCommentsActivity.this, R.string.product_comment_add_success);
					} else {
						UtilOuer.toast(ProductCommentsActivity.this, R.string.product_comment_add_reply_success);
					}
					
					mEdtContent.setText(null);
					mEdtContent.setHint(R.string.product_comment_hint);
					mReplayComment = null;
					UtilOuer.hideInputManager(ProductCommentsActivity.this);
					
					getData(0, 1);
				}

				@Override
				public void onException(AgnettyResult result) {
					super.onException(result);
					setWaitingDialog(false);
					if (mReplayComment == null) {
						UtilOuer.showExceptionToast(ProductCommentsActivity.this, result, R.string.product_comment_add_failure);
					} else {
						UtilOuer.showExceptionToast(ProductCommentsActivity.this, result, R.string.product_comment_add_reply_failure);
					}
				}

				@Override
				public void onNetUnavaiable(AgnettyResult result) {
					super.onNetUnavaiable(result);
					setWaitingDialog(false);
				}

			});
			
			attachDestroyFutures(future);
		}
	}

	// orientation 1 reloads the first page, anything else appends the next one
	private void getData(final int page, final int orientation) {
		// Types other than 0 and 1 fetch nothing.
		if (mType == 0) {
			AgnettyFuture future = OuerApplication.mOuerFuture.productComments(mId, page, 20, new OuerFutureListener(this) {
				@Override
				public void onStart(AgnettyResult result) {
					// False means nothing is shown yet, so the full loading state is used instead
					// of the pull animation.
					boolean isCache = (Boolean) mPtrView.getTag();
					if (!isCache) {
						setLoading(true);
					}
				}

				@Override
				public void onComplete(AgnettyResult result) {
					super.onComplete(result);

					boolean isCache = (Boolean) mPtrView.getTag();
					if (!isCache) {
						// The first successful response flips the tag, so later failures only end
						// the pull animation instead of showing retry.
						mPtrView.setTag(true);
						setLoading(false);
					} else {
						mPtrView.onRefreshComplete();
					}
					
					// A null attachment leaves list, page and mode as they were.
					PageResult<ProductComment> data = (PageResult<ProductComment>) result.getAttach();
					if (data != null) {
						List<ProductComment> datas = data.getList();
						if (orientation == 1) {
							// A reload discards appended pages; an empty result clears the list
							// and turns off both pull directions.
							mPage = 0;
							if (UtilList.isEmpty(datas)) {
								mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
								mAdapter.clearAll();
							} else {
								if (UtilList.getCount(datas) < 20) {
									mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								mAdapter.setList(datas);
							}
							
						} else {
							int count = UtilList.getCount(datas);
							if (count != 0) {
								// With mPage 0, pulling up asks for page 1: 20 items move mPage to
								// 1 and keep both modes, 7 items move it to 1 and allow pull-down
								// only, and 0 items leave mPage at 0 and end paging.
								mPage++;
							}
							if (count < 20) {
								mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							mAdapter.addList(datas);
						}
					}
				}

				@Override
				public void onNetUnavaiable(AgnettyResult result) {
					super.onNetUnavaiable(result);

					boolean isCache = (Boolean) mPtrView.getTag();
					if (!isCache) {
						// With nothing on screen the retry state is shown; with content shown only
						// the pull animation is stopped.
						setRetry(true);
					} else {
						mPtrView.onRefreshComplete();
					}
				}

				@Override
				public void onException(AgnettyResult result) {
					super.onException(result);

					boolean isCache = (Boolean) mPtrView.getTag();
					if (!isCache) {
						setRetry(true);
					} else {
						mPtrView.onRefreshComplete();
					}
				}

			});
			
			attachDestroyFutures(future);
		} else if (mType == 1) {
			// Same flow as the product branch, but with no cache behind it, so the tag stays false
			// until the first response here succeeds.
			AgnettyFuture future = OuerApplication.mOuerFuture.subTopicComments(mId, page, 20, new OuerFutureListener(this) {
				@Override
				public void onStart(AgnettyResult result) {
					boolean isCache = (Boolean) mPtrView.getTag();
					if (!isCache) {
						setLoading(true);
					}
				}

				@Override
				public void onComplete(AgnettyResult result) {
					super.onComplete(result);
					
					boolean isCache = (Boolean) mPtrView.getTag();
					if (!isCache) {
						mPtrView.setTag(true);
						setLoading(false);
					} else {
						mPtrView.onRefreshComplete();
					}
					
					PageResult<ProductComment> data = (PageResult<ProductComment>) result.getAttach();
					if (data != null) {
						List<ProductComment> datas = data.getList();
						if (orientation == 1) {
							mPage = 0;
							if (UtilList.isEmpty(datas)) {
								mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
								mAdapter.clearAll();
							} else {
								if (UtilList.getCount(datas) < 20) {
									mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								mAdapter.setList(datas);
							}
							
						} else {
							int count = UtilList.getCount(datas);
							if (count != 0) {
								mPage++;
							}
							if (count < 20) {
								mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							mAdapter.addList(datas);
						}
					}
				}

				@Override
				public void onNetUnavaiable(AgnettyResult result) {
					super.onNetUnavaiable(result);
					
					boolean isCache = (Boolean) mPtrView.getTag();
					if (!isCache) {
						setRetry(true);
					} else {
						mPtrView.onRefreshComplete();
					}
				}

				@Override
				public void onException(AgnettyResult result) {
					super.onException(result);

					boolean isCache = (Boolean) mPtrView.getTag();
					// As on the product path, a failure before any successful load falls back to
					// the retry screen wired in initViews.
					if (!isCache) {
						setRetry(true);
					} else {
						mPtrView.onRefreshComplete();
					}
				}

			});
			
			attachDestroyFutures(future);
		}
		
	}
}
