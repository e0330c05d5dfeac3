/*
 * Lets the user publish a photo as a print work, choosing a visibility level, a caption, an
 * optional place and whether to share to WeChat Moments or QQ. The image path, product type and
 * product name come from the launching intent, and the decoded bitmap is shown at once. Submitting
 * runs two stages on two single-thread pools: uploadRunnable gets an upload token and uploads the
 * PNG bytes, and its completion handler queues createRunnable, which sends pictureKey and the form
 * values to the server. The progress dialog is shared by the location lookup and the upload, and
 * is dismissed at every end of both.
 */
package com.weldevo.specialprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.BitmapUtil;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.DialogUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.ToastUtil;
import com.weldevo.View.LinedEditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class PrintShare extends SwipeBackActivity{

	// back button
	private RelativeLayout backBtn;
	// componets in layout
	private ImageView photo;
	private TextView from;
	private RadioGroup seen;
	private LinedEditText input;
	private ImageView qq;
	private ImageView wx;
	private ImageView wb;
	/**
	 * Tapping this starts a Baidu location request; the result lands in publishPlace through
	 * myListener.
	 */
	private RelativeLayout location;
	private TextView locationText;
	// context
	private Context context;
	// thread pool
	private ExecutorService UploadPool;
	/**
	 * Each pool has one thread, so repeated submit taps queue their uploads and creates one after
	 * another instead of running them together.
	 */
	private ExecutorService CreatePool;
	// get data class
	private GetDataClass getData;
	// user cache
	private CacheClass userCache;
	// progress dialog
	private Dialog progressDialog;
	// user
	private User mUser;
	// bitmap
	private Bitmap bitmap;
	// string uri
	private String uri;
	// upload token
	private String token;
	// upload key
	private String pictureKey;
	// product type
	private String productType;
	// seen permission
	private String seenPermission;
	// publish place
	private String publishPlace = "";
	// product name
	private String productName;
	// share
	private Boolean shareQQ,shareWX,shareWB;
	// client for location
	private LocationClient mLocationClient = null;
	/**
	 * Created with the field, before onCreate, so it can be registered with mLocationClient at the
	 * end of onCreate and unregistered in onDestroy.
	 */
	private BDLocationListener myListener = new MyLocationListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_share);
		// get back button
		backBtn = (RelativeLayout) findViewById( R.id.back_button );
		// setting back button on click listener
		backBtn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});	
		// initialize data
		initData();
		// set edge can be drug
		setEdgeFromLeft();
		// set submit
		submit();
		// initialize location
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		initLocation();
	}
	
	// function for initializing data
	private void initData(){
		Intent i = getIntent();
		// get photo 
		photo = (ImageView) findViewById(R.id.photo);
		// The "path" extra is used as a plain file path here and is parsed as a Uri again in
		// setUpShare.
		uri = i.getStringExtra("path");
		bitmap = BitmapFactory.decodeFile(uri);
		photo.setImageBitmap(bitmap);
		// initializing product type
		productType = i.getStringExtra("productType");
		productName = i.getStringExtra("productName");
		// An incoming product type of "0" is sent to the server as "3"; any other value is passed
		// through unchanged.
		if(productType.equals("0")){
			productType = "3";
		}
		// initializing share
		shareQQ = false;
		shareWX = false;
		shareWB = false;
		// initializing thread pool
		UploadPool = Executors.newSingleThreadExecutor();
		CreatePool = Executors.newSingleThreadExecutor();
		// initializing context
		context = this;
		// initializing user cache
		userCache = new CacheClass(context);
		// initializing get data class
		getData = new GetDataClass();
		// get user from cache
		mUser = userCache.getUserCache();
		// initialize progress dialog
		progressDialog = new AlertDialog.Builder(context).create();
		// initialize upload token and pictureKey
		token = "";
		pictureKey = "";
		// get location
		location = (RelativeLayout) findViewById(R.id.loaction);
		locationText = (TextView) findViewById(R.id.position);
		// set listener for location
		location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener stops the client after its first result, so each tap yields one fix
				// and one dialog dismissal.
				mLocationClient.start();
				DialogUtil.progressDialog("定位中。。。", progressDialog);
			}
		});
		// set from
		from = (TextView) findViewById(R.id.from);
		from.setText("来自:"+productName);
		from.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/momo_xinjian.ttf"));
		// get radio group
		seen = (RadioGroup) findViewById(R.id.seen);
		// get edit text
		input = (LinedEditText) findViewById(R.id.edit_text);
		input.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/momo_xinjian.ttf"));
		// get qq
		qq = (ImageView) findViewById(R.id.qq);
		// get wechat
		wx = (ImageView) findViewById(R.id.wx);
		// get weibo
		wb = (ImageView) findViewById(R.id.wb);
		// click listener for qq
		qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each share toggle flips its flag and swaps between the "_a" (on) and "_d" (off)
				// drawables; only the flags are read later, by setUpShare.
				if(shareQQ){
					shareQQ = false;
					qq.setImageResource(R.drawable.qq_d);
				}
				else{
					shareQQ = true;
					qq.setImageResource(R.drawable.qq_a);
				}
			}
		});
		wx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(shareWX){
					shareWX = false;
					wx.setImageResource(R.drawable.wx_d);
				}
				else{
					shareWX = true;
					wx.setImageResource(R.drawable.wx_a);
				}
			}
		});
		wb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(shareWB){
					shareWB = false;
					wb.setImageResource(R.drawable.wb_d);
				}
				else{
					shareWB = true;
					wb.setImageResource(R.drawable.wb_a);
				}
			}
		});
	}
	
	// submit
	private void submit(){
		// Every tap re-reads the radio group, so seenPermission always reflects the choice at the
		// moment of submit.
		TextView submitBtn = (TextView) findViewById(R.id.submit_button);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!CheckStateUtil.isNetConnect(context)){
					ToastUtil.ToastNetError(context);
				}
				else{
					// detect checked button 
					switch (seen.getCheckedRadioButtonId()) {
						case R.id.self: // 仅自己可见
							seenPermission = "0";
							break;
						case R.id.friend: // 好友可见
							seenPermission = "1";
							break;
						case R.id.open: // 完全公开
							seenPermission = "2";
							break;
					
						default:
							seenPermission = "2";
							break;
					}
					DialogUtil.progressDialog("上传中。。。", progressDialog);
					// seenPermission is set before the task is queued, because createRunnable
					// reads it later on the worker thread.
					UploadPool.execute(uploadRunnable);
				}
			}
		});
	}
	
	// runnable for get upload token
	private Runnable uploadRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Only IOException from the token request is caught; the upload itself reports through
			// the completion handler instead of throwing.
			try {
				// get upload token 
				String result = getData.getUploadToken(GlobleStrings.upLoad, String.valueOf(mUser.getId()), mUser.getAccessToken());
				// create JSONObject
				JSONObject tokenObject = JSONObject.parseObject(result);
				// detect code
				if (tokenObject.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
					// set upload token
					token = tokenObject.get("content").toString();
					// get bytes of the picture
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value of 100 has no effect on the bytes
					// produced.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					byte[] byte_arr = stream.toByteArray();
					// upload
					UploadManager uploadManager = new UploadManager();
					// A null key lets the server choose the key; the handler takes the stored key
					// from the response body's "content" field, not from the key parameter.
					uploadManager.put(byte_arr, null, token, new UpCompletionHandler() {
						
						@Override
						public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
							try {
								// A null response or any code other than "200" shows a request
								// error, and createRunnable is not queued, so no work is created.
								if (response != null && response.get("code").toString().equals("200")) {
									pictureKey = response.get("content").toString();
									// go to create
									CreatePool.execute(createRunnable);
								} else {
									// message
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											ToastUtil.ToastRequestError(context);
											progressDialog.dismiss();
										}
									});
								}
							} catch (JSONException e) {
								// A JSONException, for example a response without "code", only
								// prints the trace and closes the dialog, with no toast.
								e.printStackTrace();
								progressDialog.dismiss();
							}
						}
					}, new UploadOptions(null, null, false, new UpProgressHandler() {

						@Override
						public void progress(String key, double percent) {
						}
						
					}, null));
				} else {
					// message
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtil.ToastRequestError(context);
							progressDialog.dismiss();
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtil.ToastNetError(context);
						progressDialog.dismiss();
					}
				});
			} 
		}
	};
	
	// runnable for create
	private Runnable createRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				// The width and height sent are the ImageView's laid-out size in pixels, not the
				// bitmap's size, and are read on the create thread.
				String result = getData.createPrintWork(GlobleStrings.createWork, 
														pictureKey, 
														String.valueOf(mUser.getId()),
														mUser.getAccessToken(),
														seenPermission, 
														input.getText().toString(),
														productType,
														publishPlace,
														productName,
														String.valueOf(photo.getWidth()),
														String.valueOf(photo.getHeight()));
				// get bundle
				JSONObject bundle = JSONObject.parseObject(result);
				// share
				Thread share = new Thread(new Runnable() {
					
					@Override
					public void run() {
						 // The share runs on its own thread, so finish() below does not wait for
						 // it.
						 setUpShare();
					}
				});
				// detect code
				if(bundle.get("code").toString().equals(GlobleStrings.REQUEST_OK)){
					// The share thread starts only after the server accepts the work; on any other
					// code nothing is shared.
					share.start();
					//message
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
				else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtil.ToastRequestError(context);
						}
					});
				}
				// Dismissed on both the accepted and the rejected path; the IOException path
				// dismisses from inside its own UI runnable.
				progressDialog.dismiss();
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtil.ToastNetError(context);
						progressDialog.dismiss();
					}
				});
			}
		}
	};
	
	// function for executing share
	private void setUpShare() {
		// Only the WeChat and QQ flags are checked here, and both may fire for one publish; the
		// caption becomes the title for WeChat and the text for QQ.
		if(shareWX){
			WechatMoments.ShareParams weChat = new WechatMoments.ShareParams();
			// getRealFilePath turns the stored path back into a file path for the share SDK.
			weChat.setImagePath(BitmapUtil.getRealFilePath(this, Uri.parse(uri)));
			weChat.setTitle(input.getText().toString());
			weChat.setShareType(Platform.SHARE_IMAGE);
			Platform wXMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wXMoments.share(weChat);
		}
		if(shareQQ){
			QQ.ShareParams qq = new QQ.ShareParams();
			qq.setImagePath(BitmapUtil.getRealFilePath(this, Uri.parse(uri)));
			qq.setText(input.getText().toString());
			Platform qqMoment = ShareSDK.getPlatform(QQ.NAME);
			qqMoment.share(qq);
		}
	}
	
	private void initLocation(){
	    LocationClientOption option = new LocationClientOption();
	    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
	    option.setCoorType("bd09ll");//设置返回的定位结果坐标系
	    // A span of 0 with the stop in MyLocationListener gives one location result per start()
	    // call.
	    int span=0;
	    option.setScanSpan(span);//设置发起定位请求的间隔
	    option.setIsNeedAddress(true);//设置需要地址信息
	    option.setOpenGps(true);//设置使用gps
	    option.setLocationNotify(false);//设置是否当gps有效时按照1S1次频率输出GPS结果
	    option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果
	    option.setIsNeedLocationPoiList(false);//设置不需要POI结果
	    option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
	    option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
	    option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
	    mLocationClient.setLocOption(option);
	}
	
	@Override
	protected void onDestroy() {
		// The listener is unregistered before stop() so a late result cannot touch the views while
		// the activity is being destroyed.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}
	
	// 实现实位回调监听
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
        	// getAddrStr is filled because initLocation asks for address information.
        	String place = location.getAddrStr();
        	// Only a result with an address updates the label; the client is stopped and the
        	// dialog closed either way. publishPlace stays "" without an address.
        	if(place != null && place.length() > 0){
        		publishPlace = place;
        		locationText.setText(publishPlace);
        	}
        	mLocationClient.stop();
        	progressDialog.dismiss();
        }
    }

}
