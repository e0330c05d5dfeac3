/*
 * Shows one product, chosen by an id from the intent extra or a view link, as a list whose only
 * content is a header holding a banner, title, price, sales, an HTML description and up to three
 * comments. Cached product and comment data is drawn first, then productDetail and productComments
 * requests refresh it. mFlag records whether a product is on screen, so loading and retry states
 * appear only before the first product arrives. Tapping the collection row toggles the state on
 * screen at once and sends the change, reverting it on failure.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseSystemActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.data.bean.base.ProductComment;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.ProductCommentsAdapter;
import com.weldevo.specialprint.ui.adapter.ProductDetailImagesAdapter;
import com.weldevo.specialprint.ui.views.MyListView;
import com.weldevo.specialprint.ui.views.ObserveListView;
import com.weldevo.specialprint.ui.views.looppager.BaseViewPager;
import com.weldevo.specialprint.ui.views.looppager.LoopPageIndicator;
import com.weldevo.specialprint.ui.views.looppager.LoopViewPager;
import com.weldevo.specialprint.ui.views.looppager.LoopViewPagerAdapter;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseSystemActivity {
	
	/**
	 * Number of comments shown in the header; when the total reaches this, the list is cut to this
	 * many and the 'more' link appears.
	 */
	private static final int MAX_COMMENT = 3;
	
	@Bind(R.id.list)
	ObserveListView mPtrView;
	MyListView mMlvComments;
	@Bind(R.id.title_root)
	LinearLayout mLlTitleRoot;
	
	@Bind(R.id.product_title)
	TextView    mTvProductTitle;
	
	private Product mProduct;

	/**
	 * True once a product is on screen, from cache or a finished request; while false, detail
	 * requests show loading, retry and the failure toast.
	 */
	private boolean mFlag;
	private String mId;
	private ProductDetailImagesAdapter mImageAdapter;
	private ProductCommentsAdapter mCommentAdapter;
	private LoopViewPagerAdapter mPagerAdapter;
	
	LoopPageIndicator mLvpIndicator;
	LoopViewPager mLvpPager;
	
	SimpleDraweeView mSdvImage;
	RelativeLayout mRlBannerRoot;
	TextView    mTvTitle;
	TextView    mTvCollection;
	RelativeLayout mRlCollectionRoot;
	TextView    mTvPrice;
	TextView    mTvSales;
	TextView    mTvLogistics;
	TextView    mTvCommentTip;
	TextView    mTvCommentMore;
	
	WebView    mWvContent;
	
	@Bind(R.id.make)
	Button         mBtnMake;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The id comes from the 'id' extra; if that is blank and the intent is a view action, it
		// is read from the 'id' query parameter of the data URI. A failure there is only logged,
		// so mId can stay blank.
		Intent intent = getIntent();
		mId = intent.getStringExtra("id");
		if(UtilString.isBlank(mId)){
			if(Intent.ACTION_VIEW.equals(intent.getAction())){
				try{
					Uri uri = intent.getData();
					if(uri != null){
						mId = uri.getQueryParameter("id");
					}
				}catch(Exception ex){
					UtilLog.e("error uri:" + ex.getMessage());
				}
			}
		}
	}

	@Override
	protected void initSystemBar() {
		// The status bar is transparent and content is not clipped to it, which is why the title
		// bar and close button row are padded by the status bar height in initViews.
		setStatusBarResource(R.color.common_transparent);
		clipToStatusBar(false);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_product_detail);
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this);
		
		// Subscribes to the comment-added broadcast that onReceive handles.
		registerAction("com.weldevo.specialprint.BROADCAST_ACTION.ADD_COMMENT_ACTION");

		final UtilDevice.Device device = UtilDevice.getDevice(this);
		// Banner height is the screen width divided by 1.6, e.g. 720 px wide gives 450 px; it is
		// also the scroll distance over which the title bar fades in.
		final float height = (float)device.getWidth() / 1.6f;//为banner大小：720/ 1152 = 高度：宽度
		mLlTitleRoot.setPadding(0, device.getStatusBarHeight(), 0, 0);
		mLlTitleRoot.setAlpha(0);
		// Title bar alpha follows the list scroll: 0 at or above the top, y / height in between, 1
		// past the banner; with height 450, y = 225 gives 0.5.
		mPtrView.setScrollViewListener(new ObserveListView.ScrollViewListener() {
			
			@Override
			public void onScrollChanged(int y) {
				float alpha = 0f;
				if(y > height) alpha = 1f;
				else if(y > 0){
					alpha = ((float)y / height);
				}
				mLlTitleRoot.setAlpha(alpha);
			}
		});
		// Inflated with no parent and added as a list header, so these views are found on
		// headerView rather than through ButterKnife.
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_product_detail_header, null);
		RelativeLayout rlRoot = (RelativeLayout) headerView.findViewById(R.id.close_root);
		rlRoot.setPadding(0, device.getStatusBarHeight(), 0, 0);
		
		mRlBannerRoot = (RelativeLayout)headerView.findViewById(R.id.banner_root);
		mSdvImage = (SimpleDraweeView) headerView.findViewById(R.id.image);
		mLvpPager = (LoopViewPager)headerView.findViewById(R.id.banner);
		mLvpIndicator = (LoopPageIndicator)headerView.findViewById(R.id.indicator);
		mTvTitle = (TextView)headerView.findViewById(R.id.title);
		mTvCollection = (TextView)headerView.findViewById(R.id.collection);
		mRlCollectionRoot = (RelativeLayout)headerView.findViewById(R.id.collection_root);
		mTvPrice = (TextView)headerView.findViewById(R.id.price);
		mTvSales = (TextView)headerView.findViewById(R.id.sales);
		mTvLogistics = (TextView)headerView.findViewById(R.id.logistics);
		mWvContent = (WebView)headerView.findViewById(R.id.web);
		mTvCommentTip = (TextView)headerView.findViewById(R.id.comment_tip);
		mMlvComments = (MyListView)headerView.findViewById(R.id.comments);
		mTvCommentMore = (TextView)headerView.findViewById(R.id.comment_more);
		
		//配置WebView
		mWvContent.getSettings().setJavaScriptEnabled(true);//JS支持
		mWvContent.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
		mWvContent.getSettings().setLoadWithOverviewMode(true);
		mWvContent.setVerticalScrollBarEnabled(false);
		mWvContent.setHorizontalScrollBarEnabled(false);

		mPtrView.addHeaderView(headerView);
		// An empty adapter gives the list an adapter so the header is displayed, with no rows of
		// its own below it.
		mPtrView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1));
		
		// Set on the existing layout params before the first layout pass so the banner gets the
		// computed height.
		mRlBannerRoot.getLayoutParams().height = (int)height;
		mLvpPager.setAutoScroll(true);
		
		mCommentAdapter = new ProductCommentsAdapter(this);
		mMlvComments.setAdapter(mCommentAdapter);
		
		//获取评论
		PageResult<ProductComment> comments = (PageResult<ProductComment>) OuerApplication.mCacheFactory.getCache(DataCacheImpl.ProductCommentsCache.class, mId).getData();
		if(comments != null){
			int total = comments.getTotal();
			List<ProductComment> data = comments.getList();
			mTvCommentTip.setText(getString(R.string.product_detail_comment_tip, total));
			if(total < MAX_COMMENT){
				mTvCommentMore.setVisibility(View.GONE);
			}else{
				data = data.subList(0, MAX_COMMENT);
				mTvCommentMore.setVisibility(View.VISIBLE);
			}
			mCommentAdapter.setList(data);
		}else{
			mTvCommentTip.setText(getString(R.string.product_detail_comment_tip, 0));
			mTvCommentMore.setVisibility(View.GONE);
		}
		
		// Both the 'more' link and the comment count open the full comments screen for this
		// product.
		mTvCommentMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OuerDispatcher.goProductCommentsActivity(ProductDetailActivity.this, mId, 0);
			}
		});
		
		mTvCommentTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OuerDispatcher.goProductCommentsActivity(ProductDetailActivity.this, mId, 0);
			}
		});
		
		// A cached product is rendered immediately and sets mFlag, so the request that follows
		// refreshes quietly without a loading state.
		mProduct = (Product) OuerApplication.mCacheFactory.getCache(DataCacheImpl.ProductDetailCache.class, mId).getData();
		if(mProduct != null){
			mFlag = true;
			setProductDetailUi(mProduct);
		}else{
			mFlag = false;
		}
		
		// Retry reruns both requests; getProductDetail turns it on only for failures while mFlag
		// is false.
		setOnRetryListener(new BaseUIActivity.OnRetryListener() {
			@Override
			public void onRetry() {
				getProductDetail();
				getProductComments();
			}
		});
		getProductDetail();
		getProductComments();
	}

	@Override
	protected void onReceive(Intent intent) {
		super.onReceive(intent);
		String action = intent.getAction();
		// After a comment is added, the comment section is reloaded from the server.
		if("com.weldevo.specialprint.BROADCAST_ACTION.ADD_COMMENT_ACTION".equals(action)){//成功添加一条商品评论
			getProductComments();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Banner auto scroll runs only while the activity is in the foreground; onPause cancels
		// it.
		mLvpPager.startScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		mLvpPager.cancelScroll();
	}

	@OnClick(R.id.nav)
	public void goNav(){
		finish();
	}
	
	@OnClick(R.id.make)
	public void make(){
		// This does nothing until mProduct has been loaded. Template products open the editor when a
		// template is attached, or the template list when none is. Other products go straight to
		// order confirmation with only this product's id.
		if(mProduct == null) return;
		if(mProduct.isWithTemplate()){
			if(mProduct.getTemplet() != null){
				OuerDispatcher.goWorkEditActivity(this, mProduct.getTemplet(), mId);
			}else{
				OuerDispatcher.goTempletListActivity(this, mId);
			}
		}else{
			ArrayList<String> productIds = new ArrayList<>();
			productIds.add(mProduct.getId());
			OuerDispatcher.goOrderConfirmActivity(this, productIds, false, false);
		}
	}

	/***************************************  商品Detial信息操作 *****************************************/

	private void getProductDetail(){
		AgnettyFuture future = OuerApplication.mOuerFuture.productDetail(mId, new OuerFutureListener(this){
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				// The loading state appears only if no product is on screen yet; a refresh over
				// cached data stays silent.
				if(!mFlag) setLoading(true);
			}

			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				if(!mFlag){
					mFlag = true;
					setLoading(false);
				}
				// The result attachment replaces mProduct, which make() reads, and the whole
				// header is redrawn.
				mProduct = (Product)result.getAttach();
				setProductDetailUi(mProduct);
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				// Failures after a product is shown are ignored so the displayed data stays;
				// otherwise retry and a failure toast appear.
				if(!mFlag){
					setRetry(true);
					UtilOuer.showExceptionToast(ProductDetailActivity.this, result, R.string.product_detail_get_failure);
				}
			}

			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				if(!mFlag){
					setRetry(true);
				}
			}
		});
		attachDestroyFutures(future);
	}
	
	private void setProductDetailUi(final Product product){
		// A null product returns with nothing changed; onComplete passes the result attachment
		// here unchecked.
		if(product == null) return;
		
		List<Image> images = product.getImages();
		if(UtilList.isNotEmpty(images)){//设置图片
			// A single image goes into the static image view at medium size, and tapping it
			// previews the full URL; two or more use the looping pager with a dot indicator. An
			// empty image list leaves both untouched.
			if(UtilList.getCount(images) == 1){//显示1个图片
				final Image image = images.get(0);
				OuerApplication.mImageLoader.loadImage(mSdvImage, image.getMediumUrl());
				mSdvImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> urls = new ArrayList<String>();
						urls.add(image.getUrl());
						OuerDispatcher.goImagePreviewActivity(ProductDetailActivity.this, null, 0, urls);
					}
				});
			}else{//显示多图片
				mLvpIndicator.initIndicator(0, images.size(), R.drawable.common_ic_indicator_dot_normal, R.drawable.common_ic_indicator_dot_focus);
				mImageAdapter = new ProductDetailImagesAdapter(this, images);
				mPagerAdapter = new LoopViewPagerAdapter(mImageAdapter);
				mLvpPager.setInfinateAdapter(mPagerAdapter);
				mLvpPager.setOnPageChangeListener(new BannerPageChangeListener(images.size()));
			}
		}
		
		//设置标题
		mTvTitle.setText(product.getTitle());
		
		//设置标题
		mTvProductTitle.setText(product.getTitle());
		
		// Each render replaces this listener, which captures the product passed in, so toggles act
		// on the most recently rendered product.
		showCollection(product.isCollection());
		mRlCollectionRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle is applied locally and on screen first. The success toast is shown once
				// the request completes; a failed request restores the previous state.
				product.setCollection(!product.isCollection());
				// The new state is kept before the request so the callbacks know which value was
				// sent.
				final boolean collection = product.isCollection();
				if(product.isCollection()){
					mTvCollection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_star, 0, 0, 0);
					mTvCollection.setText(R.string.product_detail_collectioned);
					//发送添加关注商品广播
					OuerDispatcher.sendProductAddCollectionBroadcast(ProductDetailActivity.this);
				}else{
					mTvCollection.setText(R.string.product_detail_uncollection);
					mTvCollection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_unstar, 0, 0, 0);
					//发送添加取消关注商品广播
					OuerDispatcher.sendProductDelCollectionBroadcast(ProductDetailActivity.this);
				}
				//后台发起更新
				AgnettyFuture future = OuerApplication.mOuerFuture.productCollection(product.getId(), collection, new OuerFutureListener(ProductDetailActivity.this){
					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						UtilOuer.toast(ProductDetailActivity.this, collection
								? R.string.product_detail_collectioned_success
								: R.string.product_detail_uncollection_success);
					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						// On failure or no network, restoreCollection reverts only if no later tap
						// has changed the state since.
						restoreCollection(product, collection);
					}

					@Override
					public void onNetUnavaiable(AgnettyResult result) {
						super.onNetUnavaiable(result);
						restoreCollection(product, collection);
					}
				});
				attachDestroyFutures(future);
			}
		});
		
		//设置价格
		mTvPrice.setText(getString(R.string.common_string, UtilOuer.formatPrice(product.getPrice())));
		mTvSales.setText(getString(R.string.product_detail_sales, product.getSales()));
		// The long description is loaded as UTF-8 HTML with no base URL; JavaScript was enabled
		// for this view in initViews.
		mWvContent.loadDataWithBaseURL(null, product.getLongDescription(), null, "UTF-8", null);
		
		// The label depends on isWithTemplate, the same test make() uses to pick the next screen.
		if(product.isWithTemplate()){
			mBtnMake.setText("开始制作");
		}else{
			mBtnMake.setText("购买");
		}
	}

	/**
	 * Reverts a failed toggle. Example: sent true and the product is still true, so it becomes
	 * false and is shown unstarred. If the user tapped again meanwhile, the product is already
	 * false, differs from sent, and is left as it is.
	 */
	private void restoreCollection(Product product, boolean sent){
		if(product.isCollection() != sent){
			return;
		}
		product.setCollection(!sent);
		showCollection(!sent);
	}

	/**
	 * Draws the star icon and label for a state; used by the first render and by
	 * restoreCollection.
	 */
	private void showCollection(boolean collection){
		if(collection){
			mTvCollection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_star, 0, 0, 0);
			mTvCollection.setText(R.string.product_detail_collectioned);
		}else{
			mTvCollection.setText(R.string.product_detail_uncollection);
			mTvCollection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_unstar, 0, 0, 0);
		}
	}

	private class BannerPageChangeListener implements BaseViewPager.OnPageChangeListener{
		public static final int SCROLL_STATE_IDLE = 0;
		public static final int SCROLL_STATE_DRAGGING = 1;
		public static final int SCROLL_STATE_SETTLING = 2;
		
		private int mSize;
		
		public BannerPageChangeListener(int size) {
			mSize = size;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			default:
				return;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Pager positions run past the image count, so the dot index is taken modulo mSize;
			// with 4 images, position 9 selects dot 1.
			int index = position % mSize;
			mLvpIndicator.refreshIndicator(index);
		}
		
	}

	/**
	 * 获取评论
	 */
	private void getProductComments(){
		// Requested with the arguments 0 and 20, but at most MAX_COMMENT comments are shown in the
		// header.
		AgnettyFuture future = OuerApplication.mOuerFuture.productComments(mId, 0, 20, new OuerFutureListener(this){

			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				
				// Same display rules as the cached comments in initViews: a total below 3 hides
				// the link, otherwise the list is cut to 3.
				PageResult<ProductComment> comments = (PageResult<ProductComment>)result.getAttach();
				if(comments != null){
					int total = comments.getTotal();
					List<ProductComment> data = comments.getList();
					mTvCommentTip.setText(getString(R.string.product_detail_comment_tip, total));
					if(total < MAX_COMMENT){
						mTvCommentMore.setVisibility(View.GONE);
					}else{
						data = data.subList(0, MAX_COMMENT);
						mTvCommentMore.setVisibility(View.VISIBLE);
					}
					mCommentAdapter.setList(data);
				}else{
					mTvCommentTip.setText(getString(R.string.product_detail_comment_tip, 0));
					mTvCommentMore.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNetUnavaiable(AgnettyResult result) {}
			
		});
		attachDestroyFutures(future);
	}

}
