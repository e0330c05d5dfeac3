/*
 * Shows a single product, identified by the "id" argument, as one scrolling list whose only
 * content is an inflated header. That header holds an image banner, the title, a collect toggle,
 * price, sales, an HTML description and a short comment preview. init must store mId before
 * initViews runs, because initViews starts the detail and comment requests with it. Results come
 * back through listeners: the detail response fills the header, and the comment response fills up
 * to MAX_COMMENT rows. The comments reload when an add-comment broadcast arrives, and the banner's
 * auto scroll is started in onResume and stopped in onPause.
 */
package com.weldevo.specialprint.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.data.bean.base.ProductComment;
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

public class TopicProductDetailFragment extends BaseFullFragment {

    /**
     * This list only hosts the header; its own adapter is an empty ArrayAdapter, so it shows no
     * rows of its own.
     */
    @Bind(R.id.list)
    ObserveListView mPtrView;

    /**
     * These views live in the separately inflated header layout, not in getView(), so initViews
     * looks them up on the header rather than binding them.
     */
    LoopViewPager mLvpPager;
    LoopPageIndicator mLvpIndicator;
    RelativeLayout mRlBannerRoot;

    SimpleDraweeView mSdvImage;
    TextView mTvTitle;
    TextView mTvCollection;
    RelativeLayout mRlCollectionRoot;
    TextView mTvPrice;
    TextView mTvSales;
    TextView mTvLogistics;

    WebView mWvContent;

    TextView mTvCommentTip;
    MyListView mMlvComments;
    TextView mTvCommentMore;

    /**
     * Product id from the fragment arguments; the detail and comment requests use it, and so do
     * both links to the full comments screen.
     */
    private String mId;

    private LoopViewPagerAdapter mPagerAdapter;
    private ProductDetailImagesAdapter mImageAdapter;

    private ProductCommentsAdapter mCommentAdapter;

    /**
     * Number of comments shown inline; when the reported total reaches this value the list is cut
     * and the "more" link appears.
     */
    private static final int MAX_COMMENT = 3;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle bundle = getArguments();
        // Assumes arguments were set; getArguments() returning null would throw here.
        mId = bundle.getString("id");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_topic_product_detail);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this, getView());

        // Registers for the add-comment broadcast so onReceive can reload the comments after the
        // user posts one.
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.ADD_COMMENT_ACTION");

        UtilDevice.Device device = UtilDevice.getDevice(mActivity);
        // Banner height keeps a 1.6:1 width-to-height ratio, e.g. a 1080 px wide screen gives 675
        // px.
        float height = device.getWidth() / 1.6f;

        View header = LayoutInflater.from(mActivity).inflate(R.layout.layout_topic_product_detail_header, null);
        mRlBannerRoot = (RelativeLayout) header.findViewById(R.id.banner_root);
        mSdvImage = (SimpleDraweeView) header.findViewById(R.id.image);
        mLvpPager = (LoopViewPager) header.findViewById(R.id.banner);
        mLvpIndicator = (LoopPageIndicator) header.findViewById(R.id.indicator);
        mTvTitle = (TextView) header.findViewById(R.id.title);
        mTvCollection = (TextView) header.findViewById(R.id.collection);
        mRlCollectionRoot = (RelativeLayout) header.findViewById(R.id.collection_root);
        mTvPrice = (TextView) header.findViewById(R.id.price);
        mTvSales = (TextView) header.findViewById(R.id.sales);
        mTvLogistics = (TextView) header.findViewById(R.id.logistics);
        mWvContent = (WebView) header.findViewById(R.id.web);
        mTvCommentTip = (TextView) header.findViewById(R.id.comment_tip);
        mMlvComments = (MyListView) header.findViewById(R.id.comments);
        mTvCommentMore = (TextView) header.findViewById(R.id.comment_more);

        mPtrView.addHeaderView(header);
        // The ArrayAdapter has no items, so the list displays just the header added above.
        mPtrView.setAdapter(new ArrayAdapter(mActivity, android.R.layout.simple_list_item_1));

        // Sets the banner height before the first layout so that both the single image and the
        // pager take it.
        mRlBannerRoot.getLayoutParams().height = (int) height;

        mLvpPager.setAutoScroll(true);

        mCommentAdapter = new ProductCommentsAdapter(mActivity);
        mMlvComments.setAdapter(mCommentAdapter);
        // Shows a count of 0 until the comment response arrives, and keeps "more" hidden until
        // then.
        mTvCommentTip.setText(getString(R.string.product_detail_comment_tip, 0));
        mTvCommentMore.setVisibility(View.GONE);
        mTvCommentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OuerDispatcher.goProductCommentsActivity(mActivity, mId, 0);
            }
        });

        mTvCommentTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OuerDispatcher.goProductCommentsActivity(mActivity, mId, 0);
            }
        });

        // Only the detail request switches the fragment into the retry state, but a retry reissues
        // both requests.
        setOnRetryListener(new BaseUIFragment.OnRetryListener() {
            @Override
            public void onRetry() {
                getProductDetail();
                getProductComments();
            }
        });

        // Both requests run at the same time; each updates its own part of the header
        // independently when it completes.
        getProductDetail();
        getProductComments();
    }

    @Override
    protected void onReceive(Intent intent) {
        super.onReceive(intent);
        String action = intent.getAction();
        if ("com.weldevo.specialprint.BROADCAST_ACTION.ADD_COMMENT_ACTION".equals(action)) {
            getProductComments();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto scroll runs only while the fragment is resumed; this relies on initViews having
        // already assigned mLvpPager.
        mLvpPager.startScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLvpPager.cancelScroll();
    }

    /**
     * Shows the loading state when the request starts and clears it on completion; an exception or
     * a missing network switches to the retry state instead. The future goes to
     * attachDestroyFutures, as every request in this fragment does.
     */
    private void getProductDetail() {
        AgnettyFuture future = OuerApplication.mOuerFuture.productDetail(mId, new OuerFutureListener(mActivity) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setLoading(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setLoading(false);

                // The attach may be null, and setProductDetailUi then leaves the header unchanged.
                final Product product = (Product) result.getAttach();
                setProductDetailUi(product);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setRetry(true);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setRetry(true);
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * With exactly one image, the static image is loaded and tapping it opens a preview of that
     * URL. With two or more, a looping pager and dot indicator are set up. With none, neither is
     * filled. The remaining fields are set from the product in every non-null case.
     */
    private void setProductDetailUi(final Product product) {
        if (product != null) {
            List<Image> images = product.getImages();
            if (UtilList.isNotEmpty(images)) {
                if (UtilList.getCount(images) == 1) {
                    final Image image = images.get(0);
                    OuerApplication.mImageLoader.loadImage(mSdvImage, image.getMediumUrl());
                    mSdvImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> urls = new ArrayList<String>();
                            urls.add(image.getMediumUrl());
                            // The preview gets a one-item list and starts at index 0, with a null
                            // title.
                            OuerDispatcher.goImagePreviewActivity(mActivity, null, 0, urls);
                        }
                    });
                } else {
                    // One dot per image, with the first dot selected.
                    mLvpIndicator.initIndicator(0, images.size(),
                            R.drawable.common_ic_indicator_dot_normal, R.drawable.common_ic_indicator_dot_focus);
                    mImageAdapter = new ProductDetailImagesAdapter(mActivity, images);
                    mPagerAdapter = new LoopViewPagerAdapter(mImageAdapter);
                    mLvpPager.setInfinateAdapter(mPagerAdapter);
                    // The listener is given the real image count so that it can fold the looping
                    // pager's positions back into the range 0 to size-1.
                    mLvpPager.setOnPageChangeListener(new BannerPageChangeListener(images.size()));
                }
            }
            mTvTitle.setText(product.getTitle());
            showCollection(product.isCollection());
            mRlCollectionRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles optimistically: the model and the icon change before the request is
                    // sent, and collection holds the state that was sent.
                    product.setCollection(!product.isCollection());
                    final boolean collection = product.isCollection();
                    showCollection(collection);

                    // The success toast is shown once the request completes; a failed request
                    // restores the previous state.
                    AgnettyFuture future = OuerApplication.mOuerFuture.productCollection(product.getId(),
                            collection, new OuerFutureListener(mActivity) {
                                @Override
                                public void onComplete(AgnettyResult result) {
                                    super.onComplete(result);
                                    UtilOuer.toast(mActivity, collection
                                            ? R.string.product_detail_collectioned_success
                                            : R.string.product_detail_uncollection_success);
                                }

                                @Override
                                public void onException(AgnettyResult result) {
                                    super.onException(result);
                                    // A failed request reverts the optimistic toggle, but only if
                                    // the user has not toggled again since.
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
            // Price is formatted by UtilOuer.formatPrice and then passed through a generic string
            // resource.
            mTvPrice.setText(getString(R.string.common_string, UtilOuer.formatPrice(product.getPrice())));
            mTvSales.setText(getString(R.string.product_detail_sales, product.getSales()));
            // The description is loaded as HTML text with no base URL and a UTF-8 encoding.
            mWvContent.loadDataWithBaseURL(null, product.getLongDescription(), null, "UTF-8", null);
        }
    }

    /**
     * Reverts only when the product still holds the state this request sent. For example, a
     * request sends true and the user taps again, setting false; when that first request fails,
     * isCollection() is false, which differs from true, so the method returns and keeps the user's
     * latest choice.
     */
    private void restoreCollection(Product product, boolean sent) {
        if (product.isCollection() != sent) {
            return;
        }
        product.setCollection(!sent);
        showCollection(!sent);
    }

    /**
     * Sets both the label and the star icon, so each call fully replaces what the previous state
     * showed.
     */
    private void showCollection(boolean collection) {
        if (collection) {
            mTvCollection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_star, 0, 0, 0);
            mTvCollection.setText(R.string.product_detail_collectioned);
        } else {
            mTvCollection.setText(R.string.product_detail_uncollection);
            mTvCollection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_unstar, 0, 0, 0);
        }
    }

    private void getProductComments() {
        // Requests the first page (offset 0) with up to 20 comments, but only MAX_COMMENT of them
        // are shown inline.
        AgnettyFuture future = OuerApplication.mOuerFuture.productComments(mId, 0, 20, new OuerFutureListener(mActivity) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);

                PageResult<ProductComment> data = (PageResult<ProductComment>) result.getAttach();
                if (data != null) {
                    // count is the total the server reports, not the size of the returned page,
                    // and it drives both the tip text and the "more" decision.
                    final int count = data.getTotal();
                    List<ProductComment> comments = data.getList();
                    mTvCommentTip.setText(getString(R.string.product_detail_comment_tip, count));
                    // With a total of 2, all returned comments are shown and "more" is hidden.
                    // With a total of 5, the list is cut to its first 3 entries and "more" is
                    // shown.
                    if (count < MAX_COMMENT) {
                        mTvCommentMore.setVisibility(View.GONE);
                    } else {
                        comments = comments.subList(0, MAX_COMMENT);
                        mTvCommentMore.setVisibility(View.VISIBLE);
                    }
                    mCommentAdapter.setList(comments);
                } else {
                    // A null page result resets the section to a zero count with no "more" link;
                    // the adapter keeps whatever list it already had.
                    mTvCommentTip.setText(getString(R.string.product_detail_comment_tip, 0));
                    mTvCommentMore.setVisibility(View.GONE);
                }

            }

            // Overridden with an empty body that does not call super, so a missing network leaves
            // the comment section unchanged and sets no retry state.
            @Override
            public void onNetUnavaiable(AgnettyResult result) {
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * Maps the looping pager's ever-growing page positions back to image indices for the dot
     * indicator.
     */
    private class BannerPageChangeListener implements BaseViewPager.OnPageChangeListener {

        private int mSize;

        public BannerPageChangeListener(int size) {
            mSize = size;
        }

        public static final int SCROLL_STATE_IDLE = 0;
        public static final int SCROLL_STATE_DRAGGING = 1;
        public static final int SCROLL_STATE_SETTLING = 2;

        @Override
        public void onPageSelected(int position) {
            // Example: with 4 images, position 9 becomes 9 % 4 = 1, so the second dot is selected.
            position = position % mSize;
            mLvpIndicator.refreshIndicator(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case SCROLL_STATE_DRAGGING:

                    break;
                case SCROLL_STATE_SETTLING:

                    break;
                case SCROLL_STATE_IDLE:

                    break;
                default:
                    break;
            }
        }
    }
}
