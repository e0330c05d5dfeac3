/*
 * Lets the user send a refund request with a written reason for an order, then closes the screen
 * once the server accepts it. onCreate reads the cached user and the order id extra, creates two
 * single-thread executors and fetches the order on GetOrderPool; once it is loaded, update shows
 * its first sale. Submitting runs feedbackRunnable on FeedBackPool, which sends the order id and
 * reason with the user's id and token and reports back through runOnUiThread. One request covers
 * the whole order, so there is no per-sale index.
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

public class OrderRefund extends SwipeBackActivity {
    private RelativeLayout backBtn;
    private TextView submitBtn;
    private EditText content;
    private Context context;
    private ExecutorService FeedBackPool;
    
    private User mUser;
    private CacheClass cacheClass;
    private ExecutorService GetOrderPool;
    private GetDataClass getData;
    /**
     * Taken from the "orderId" intent extra and used both to load the order and as the key of the
     * refund request.
     */
    private String orderId;
    private ImageView cover;
    private TextView card_type;
    private TextView card_size;
    private TextView goods_price;
    private TextView goods_num;
    /**
     * Null until checkOrderRunnable parses a successful response; feedBack refuses to submit while
     * it is null or its id is -1.
     */
    private Order order;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oreder_refund);
        initData();
        setUpInterface();
        // getOrder needs the context and GetOrderPool that initData creates, and its result is
        // drawn into views found by setUpInterface, so the three calls keep this order.
        getOrder();
        setEdgeFromLeft();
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
     * Without a connection, the order is never requested and stays null, so later submissions end
     * in the data-error toast.
     */
    private void getOrder(){
        if (!CheckStateUtil.isNetConnect(context)) {
            ToastUtil.ToastNetError(context);
        }else {
            GetOrderPool.execute(checkOrderRunnable);
        }
    }
    private void feedBack(){
        // An empty reason is rejected with a toast before connectivity or the order is checked.
        if (content.getText().length()==0) {
            Toast.makeText(context, "理由不能为空", Toast.LENGTH_SHORT).show();
        }else if (!CheckStateUtil.isNetConnect(context)) {
            ToastUtil.ToastNetError(context);
        }else {
            // Submit is disabled before queuing so repeated taps send only one request. It is
            // enabled again if the server refuses or the request fails.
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
		getData = new GetDataClass();
        cacheClass = new CacheClass(context);
        mUser = cacheClass.getUserCache();
        orderId = getIntent().getStringExtra("orderId");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown rejects new tasks but lets already queued ones run.
        FeedBackPool.shutdown();
        GetOrderPool.shutdown();
    }
    /**
     * Always shows the first sale: its first photo thumbnail, its name, its first parameter, its
     * price after ￥ and its count after x, such as x3 for a count of 3.
     */
    private void update(){
        ImageLoader.getInstance()
		.displayImage(order.getSales().get(0).getProduct().getPhotos().get(0).getThumbnail(), cover);
        card_type.setText(order.getSales().get(0).getProduct().getProductName());
        card_size.setText(order.getSales().get(0).getProduct().getParameters().get(0));
        goods_price.setText("￥"+order.getSales().get(0).getProduct().getPrice());
        goods_num.setText("x"+order.getSales().get(0).getCount());
    }
	private Runnable feedbackRunnable = new Runnable() {

		@Override
		public void run() {
			try {
                // The refund targets the whole order by orderId; the reason text is read from the
                // field on this worker thread at the moment the request is built.
                String isExist=getData.refundApply(GlobleStrings.refundApply, orderId, content.getText().toString(), String.valueOf(mUser.getId()), mUser.getAccessToken());
                JSONObject json = JSONObject.parseObject(isExist);
                // Only a code equal to GlobleStrings.REQUEST_OK counts as accepted; the screen
                // then closes with submit still disabled.
                if(json.get("code").toString().equals(GlobleStrings.REQUEST_OK)){ 
                    runOnUiThread(new Runnable() {						
						@Override
						public void run() {
                            Toast.makeText(context, "申请成功", Toast.LENGTH_SHORT).show();
                            scrollToFinishActivity();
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
    			// An IOException is printed, then the user is told and submit is enabled again.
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
    private Runnable checkOrderRunnable=new Runnable() {
		
		@Override
		public void run() {
			try {
				
				// The lookup sends only the order id, not the user's id or token.
				String isExist=getData.checkOrder(GlobleStrings.checkOrder,orderId);
				JSONObject json = JSONObject.parseObject(isExist);
				if(json.get("code").toString().equals(GlobleStrings.REQUEST_OK)){
				    order =JsonUtil.parseObject(json.get("content").toString(), Order.class);
                    runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							// The empty-sales check runs here on the UI thread, after order is
							// already stored, so a loaded order with no sales still passes
							// feedBack's check.
							if (order.getSales().size() > 0) {
                                update();
                            } else
                                Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
                        }
					});
                } else {
                    runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(context,"数据出错", Toast.LENGTH_SHORT).show();                          
                        }
					});
				}
				
				
			} catch (IOException e) {
				// Only printed: no toast appears and order stays null, so a later submit shows the
				// data-error toast.
				e.printStackTrace();
			}
		}
	};

}
