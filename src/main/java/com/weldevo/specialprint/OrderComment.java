/*
 * Lets the user write a comment for each product line (sale) of an order in turn, then marks the
 * whole order as commented and closes the screen. onCreate creates three single-thread executors,
 * reads the cached user and the order id from the launching intent, and fetches the order on
 * GetOrderPool; the parsed result fills the order field, and update shows the sale at
 * currrentIndex. Each successful submit on FeedBackPool advances currrentIndex on the UI thread,
 * which shows the next sale. Once the index equals the number of sales, orderCommentedRunnable
 * runs on OrderCommented. Network calls stay on the executors, and every view change goes back
 * through runOnUiThread.
 */
package com.weldevo.specialprint;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Order;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ToastUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderComment extends SwipeBackActivity {
    private RelativeLayout backBtn;
    private TextView submitBtn;
    private EditText content;
    private Context context;
    /**
     * Single-thread executor for comment submissions, so queued submissions run one at a time; it
     * is shut down in onDestroy.
     */
    private ExecutorService FeedBackPool;
    
    private User mUser;
    private CacheClass cacheClass;
    private ExecutorService GetOrderPool;
    /**
     * Runs the final request that marks the whole order as commented; it is separate from
     * FeedBackPool and also shut down in onDestroy.
     */
    private ExecutorService OrderCommented;
    private GetDataClass getData;
    /**
     * Read from the "orderId" intent extra and sent unchanged to the order lookup and the
     * order-commented request; getStringExtra gives null when the extra is missing.
     */
    private String orderId;
    private ImageView cover;
    private TextView card_type;
    private TextView card_size;
    private TextView goods_price;
    private TextView goods_num;
    /**
     * Index into order.getSales() of the sale being commented. It starts at 0, and only the
     * success path of feedbackRunnable raises it: with 3 sales it goes 0, 1, 2, and reaching 3
     * triggers the order-commented request.
     */
    private int currrentIndex;
    /**
     * Set by checkOrderRunnable on a worker thread; while it is still null, feedBack refuses to
     * submit.
     */
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oreder_comment);
        // getOrder needs the context and GetOrderPool created in initData. Its result is drawn
        // into views that setUpInterface looks up, so these calls keep this order.
        initData();
        setUpInterface();
        getOrder();
        setEdgeFromLeft();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets already queued tasks run but rejects new ones, which is why the success
        // path checks OrderCommented.isShutdown before queuing.
        FeedBackPool.shutdown();
        GetOrderPool.shutdown();
        OrderCommented.shutdown();
    }

    private void setUpInterface() {
        cover=(ImageView) findViewById(R.id.cover);
        card_type=(TextView)findViewById(R.id.card_type);
        card_size=(TextView)findViewById(R.id.card_size);
        goods_price=(TextView)findViewById(R.id.goods_price);
        goods_num=(TextView)findViewById(R.id.goods_num);
        
        
        content=(EditText)findViewById(R.id.edit);
        backBtn=(RelativeLayout)findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        submitBtn=(TextView)findViewById(R.id.submit_button);
        submitBtn.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                feedBack();
            }
        });
    }
    /**
     * Without a connection, only a network-error toast appears and the order is never fetched, so
     * order stays null and every submit ends in the data-error toast.
     */
    private void getOrder(){
        if (!CheckStateUtil.isNetConnect(context)) {
            ToastUtil.ToastNetError(context);
        }else {
            GetOrderPool.execute(checkOrderRunnable);
        }
    }
    /**
     * Checks run in this order: empty text, then connectivity, then a loaded order whose id is not
     * -1. Only when all pass is submit disabled and the request queued, so repeated taps cannot
     * queue a second submission.
     */
    private void feedBack(){
        if (content.getText().length()==0) {
            Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
        }else if (!CheckStateUtil.isNetConnect(context)) {
            ToastUtil.ToastNetError(context);
        }else {
            if (order != null && order.getId()!=-1) {
                submitBtn.setEnabled(false);
                FeedBackPool.execute(feedbackRunnable);
            }else {
                Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
}
        }
    }
    private void initData(){
        context = this;
        FeedBackPool = Executors.newSingleThreadExecutor();
        GetOrderPool =Executors.newSingleThreadExecutor();
        OrderCommented = Executors.newSingleThreadExecutor();
		getData = new GetDataClass();
        cacheClass = new CacheClass(context);
        mUser = cacheClass.getUserCache();
        orderId = getIntent().getStringExtra("orderId");
        currrentIndex = 0;
    }
    /**
     * Shows the sale at currrentIndex: its product's first photo thumbnail, its name, its first
     * parameter, its price after ￥ and its count after x (a count of 2 shows x2). Callers check
     * that the sales list is not empty first.
     */
    private void update(){
        ImageLoader.getInstance()
		.displayImage(order.getSales().get(currrentIndex).getProduct().getPhotos().get(0).getThumbnail(), cover);
        card_type.setText(order.getSales().get(currrentIndex).getProduct().getProductName());
        card_size.setText(order.getSales().get(currrentIndex).getProduct().getParameters().get(0));
        goods_price.setText("￥"+order.getSales().get(currrentIndex).getProduct().getPrice());
        goods_num.setText("x"+order.getSales().get(currrentIndex).getCount());
    }
	private Runnable feedbackRunnable = new Runnable() {

		@Override
		public void run() {
			try {
                // The comment is sent against the product id of the current sale rather than the
                // order id, together with the cached user's id and access token.
                String isExist=getData.comment(GlobleStrings.comment,"1", String.valueOf(order.getSales().get(currrentIndex).getProduct().getId()),content.getText().toString(),String.valueOf(mUser.getId()),mUser.getAccessToken());
                JSONObject json = JSONObject.parseObject(isExist);
                // Success depends only on the response's code field matching
                // GlobleStrings.REQUEST_OK; any other code goes to the request-error branch.
                if(json.get("code").toString().equals(GlobleStrings.REQUEST_OK)){ 
                    runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                            // The index is raised on the UI thread after the success toast, so the
                            // next submission targets the next sale. With 2 sales, the first
                            // success sets it to 1 and shows sale 1; the second sets it to 2.
                            currrentIndex++;
                            // Every item commented: mark the whole order as commented
                            if (order.getSales().size()==currrentIndex) {
                                // The activity may have been destroyed while the request ran, and
                                // execute on a shut-down executor throws
                                // RejectedExecutionException. Submit stays disabled in this
                                // branch, so no further comment can be sent.
                                if (!OrderCommented.isShutdown()) {
                                    OrderCommented.execute(orderCommentedRunnable);
                                }
                            }else {
                                // Submit is enabled again only in this branch, and the text is
                                // cleared so the next sale starts with an empty field.
                                submitBtn.setEnabled(true);
                                content.setText("");
                                if (order.getSales().size() > 0) {
                                    update();
                                } else
                                    Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
                            }
                        }
					});
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastRequestError(context);
                            submitBtn.setEnabled(true);
                        }
                    });
                }
                
    		} catch (IOException e) {
    			// An IOException is printed, reported as a network error, and submit is enabled again.
    			e.printStackTrace();
    			runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					ToastUtil.ToastNetError(context);
    					submitBtn.setEnabled(true);
    				}
    			});
    		}
		}
	};
    Runnable orderCommentedRunnable = new Runnable() {
        
        @Override
        public void run() {
            try {
                // Marks the whole order by orderId, unlike the per-sale comments, which use
                // product ids.
                String isExist=getData.orderCommented(GlobleStrings.orderCommented, orderId, String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject json = JSONObject.parseObject(isExist);
                if(json.get("code").toString().equals(GlobleStrings.REQUEST_OK)){ 
                    runOnUiThread(new Runnable() {												
						@Override
						public void run() {
							scrollToFinishActivity();
                        }
					});
                }else {
                    // The screen closes whether or not the server accepts; a refusal or a network
                    // error only adds an error toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.ToastRequestError(context);
                            scrollToFinishActivity();
                        }
                    });
                }
            }catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastNetError(context);
                        scrollToFinishActivity();
                    }
                });
            }
        }
    };
    private Runnable checkOrderRunnable=new Runnable() {
		
		@Override
		public void run() {
			try {
				
				// The lookup sends only the order id, without the user id or token used by the
				// other two requests.
				String isExist=getData.checkOrder(GlobleStrings.checkOrder,orderId);
				JSONObject json = JSONObject.parseObject(isExist);
				if(json.get("code").toString().equals(GlobleStrings.REQUEST_OK)){
				    // The order is parsed from the response's content field and stored before its
				    // sales list is checked, so it is kept even when that list is empty.
				    order =JsonUtil.parseObject(json.get("content").toString(), Order.class);
                    if(order.getSales().size()>0){
                        runOnUiThread(new Runnable() {						
    						@Override
    						public void run() {
    							update();                       
                            }
    					});
                    }else {
                    runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(context,"数据出错", Toast.LENGTH_SHORT).show();                          
                        }
					});
				}
                } else {
                    runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(context,"数据出错", Toast.LENGTH_SHORT).show();                          
                        }
					});
				}
				
				
			} catch (IOException e) {
				// An IOException here is only printed: no toast appears and order stays null, so
				// later submits show the data-error toast.
				e.printStackTrace();
			}
		}
	};
}
