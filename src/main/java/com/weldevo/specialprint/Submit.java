/*
 * Publishes an edited photo as a work with a caption, a visibility level, an optional place and
 * share targets. One submit click starts a chain on two single-thread executors. uploadRunnable
 * gets an upload token, encodes the image at uri as PNG and puts it to Qiniu storage. Its
 * completion handler stores the returned key and queues createRunnable, which creates the work and
 * passes its id to uploadSpy. uploadSpy posts the slice, the words and the stickers, starts
 * sharing and closes the screen, while every failing step dismisses the shared progress dialog
 * with a request-error toast.
 */
package com.weldevo.specialprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.weldevo.Models.Sticker;
import com.weldevo.Models.User;
import com.weldevo.Models.Word;
import com.weldevo.Models.Work;
import com.weldevo.Models.Workslice;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.BitmapUtil;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.DialogUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Fields below cross threads: seenPermission and publishPlace are set on the UI thread before a
 * submit, token runs on UploadPool, pictureKey is set in the upload completion handler, and workId
 * is set on CreatePool.
 */
public class Submit extends SwipeBackActivity {
    /**
     * Parsed from the "uri" extra; used for the preview, for the bytes that are uploaded and for
     * the share image path.
     */
    private Uri uri;
    /**
     * Read from the "worklise" extra; only its image percentage is sent, in uploadSpy.
     */
    private Workslice workslice;
    private List<Sticker> stickers;
    private List<Word> words;

    private GetDataClass getData;
    private User mUser;
    private CacheClass userCache;
    private Dialog progressDialog;
    /**
     * Each pool is single-threaded, so its tasks run one at a time in order; both are shut down in
     * onDestroy.
     */
    private ExecutorService UploadPool;
    private ExecutorService CreatePool;
    private Context context;
    private TextView progressDialogText;

    //七牛相关
    private String token;
    /**
     * Key returned in the storage response and passed to createWork; stays empty until an upload
     * succeeds.
     */
    private String pictureKey;

    //页面元素
    private RelativeLayout backBtn;
    private ImageView photo;
    private RelativeLayout location;
    private TextView locationText;
    private RadioGroup seen;
    /**
     * "0", "1" or "2", recomputed on every submit click from the checked radio button.
     */
    private String seenPermission;
    private EditText input;
    private ImageView qq;
    private ImageView wx;
    private ImageView wb;
    /**
     * Flipped by the icon taps and read by setUpShare only after the whole upload sequence has
     * finished.
     */
    private Boolean shareWX;
    private Boolean shareQQ;
    private Boolean shareWB;

    /**
     * Starts as "0" and is replaced by the created Work's id before uploadSpy sends anything under
     * it.
     */
    private String workId;

    //百度定位
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Sent to createWork as is, so it stays empty unless a location fix returned an address before
     * submit.
     */
    private String publishPlace = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);
        workId = "0";

        backBtn = (RelativeLayout) findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        setEdgeFromLeft();

        // initData must run before submit and before any click, since the listeners read the
        // pools, user, dialog and views it assigns.
        initData();
        submit();

        //初始化百度定位
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        //设置定位参数
        initLocation();
    }

    private void initData(){
        shareWX=false;
        shareQQ=false;
        shareWB=false;
        Intent i = getIntent();
        uri = Uri.parse(i.getStringExtra("uri"));
        workslice = (Workslice) i.getSerializableExtra("worklise");
        stickers = (List<Sticker>) i.getSerializableExtra("stickers");
        words = (List<Word>) i.getSerializableExtra("words");
        UploadPool = Executors.newSingleThreadExecutor();
        CreatePool = Executors.newSingleThreadExecutor();
        context = this;
        userCache = new CacheClass(context);
        getData=new GetDataClass();
        // The cached user's id and access token go with every request in the upload chain.
        mUser = userCache.getUserCache();
        // One dialog serves both the locating and the uploading states; DialogUtil.progressDialog
        // shows it with a message and returns its text view.
        progressDialog = new AlertDialog.Builder(context).create();

        token = "";
        pictureKey = "";

        photo = (ImageView) findViewById(R.id.photo);
        try {
            // A failed load shows a request error; the preview stays empty while the uri is still
            // used for the upload and sharing.
            photo.setImageBitmap(MediaStore.Images.Media.getBitmap(
                    getContentResolver(),
                    uri));
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.ToastRequestError(context);
        }

        location = (RelativeLayout) findViewById(R.id.loaction);
        locationText = (TextView)findViewById(R.id.position);
        seen = (RadioGroup) findViewById(R.id.seen);
        input = (EditText) findViewById(R.id.input);
        qq = (ImageView) findViewById(R.id.qq);
        wx = (ImageView) findViewById(R.id.wx);
        wb = (ImageView) findViewById(R.id.wb);

        //监听事件
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap requests a one-shot fix (scan span 0 in initLocation);
                // MyLocationListener stops the client and dismisses the dialog when the result
                // arrives.
                mLocationClient.start();
                DialogUtil.progressDialog("定位中。。。", progressDialog);
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the icon: true shows qq_a, false shows qq_d;
                // the wx and wb icons below work the same way.
                if(shareQQ){
                    shareQQ=false;
                    qq.setImageResource(R.drawable.qq_d);
                }
                else{
                    shareQQ=true;
                    qq.setImageResource(R.drawable.qq_a);
                }
            }
        });
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shareWX){
                    shareWX=false;
                    wx.setImageResource(R.drawable.wx_d);
                }
                else{
                    shareWX=true;
                    wx.setImageResource(R.drawable.wx_a);
                }
            }
        });
        wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shareWB){
                    shareWB=false;
                    wb.setImageResource(R.drawable.wb_d);
                }
                else{
                    shareWB=true;
                    wb.setImageResource(R.drawable.wb_a);
                }
            }
        });

        // Must precede the ShareSDK.getPlatform calls in setUpShare.
        ShareSDK.initSDK(this);
    }
    private void submit(){
        TextView submitBtn = (TextView)findViewById(R.id.submit_button);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, only a toast is shown and no dialog opens, so the button
                // stays usable for another try.
                if(!CheckStateUtil.isNetConnect(context)){
                    ToastUtil.ToastNetError(context);
                    return;
                }
                // Checked id maps to visibility: self gives "0", friend "1", open "2", and no
                // selection also gives "2".
                switch (seen.getCheckedRadioButtonId()){
                    case R.id.self:
                        seenPermission="0";
                        break;
                    case R.id.friend:
                        seenPermission="1";
                        break;
                    case R.id.open:
                        seenPermission="2";
                        break;
                    default:
                        seenPermission="2";
                        break;
                }
                // The returned text view is kept so uploadSpy can relabel the dialog at each
                // stage.
                progressDialogText = DialogUtil.progressDialog("上传中。。。", progressDialog);
                UploadPool.execute(uploadRunnable);
            }
        });
    }
    /**
     * Runs on CreatePool only after a successful image upload, so pictureKey is set. On
     * REQUEST_OK, the response content is parsed as a Work and its id becomes workId, then
     * uploadSpy continues on this same thread; any other code dismisses the dialog with an error
     * toast.
     */
    private Runnable createRunnable = new Runnable(){
        @Override
        public void run() {
            try{
                String json = getData.createWork(GlobleStrings.createWork,pictureKey,String.valueOf(mUser.getId()),
                        mUser.getAccessToken(),seenPermission,input.getText().toString(),publishPlace);
                final JSONObject jobj = JSONObject.parseObject(json);
                switch (jobj.get("code").toString()){
                    case GlobleStrings.REQUEST_OK:
                        workId=String.valueOf(JsonUtil.parseObject(jobj.get("content").toString(),Work.class).getId());
                        uploadSpy();
                        break;
                    default:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtil.ToastRequestError(context);
                            }
                        });
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                showUploadError();
            }
        }
    };


    /**
     * First step of a submit, run on UploadPool. A token is fetched for the user; on REQUEST_OK it
     * is used to put the image bytes to storage, and the completion handler decides whether
     * createRunnable is queued. Any other token code dismisses the dialog with an error toast.
     */
    private Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String getTokenJson = getData.getUploadToken(GlobleStrings.upLoad, String.valueOf(mUser.getId()),
                        mUser.getAccessToken());
                final JSONObject tokenjobj = JSONObject.parseObject(getTokenJson);
                switch (tokenjobj.get("code").toString()) {
                    case GlobleStrings.REQUEST_OK:
                        token = tokenjobj.get("content").toString();
                        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The bitmap is decoded again from uri rather than taken from the preview;
                        // with PNG the quality value 100 has no effect, since PNG is lossless.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(Submit.this.getContentResolver(), uri);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        final byte[] bytebitmap = stream.toByteArray();
                        UploadManager uploadManager = new UploadManager();
                        // With a null key the object name is left to the storage side; the app
                        // takes the key from the response's content field, not from the key
                        // argument.
                        uploadManager.put(bytebitmap, null, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                                //上传失败时没有返回内容
                                if (response == null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            ToastUtil.ToastRequestError(context);
                                        }
                                    });
                                    return;
                                }
                                try {
                                    // The code is read from the response body as a string, so only
                                    // a body code of "200" counts as success here.
                                    switch (response.get("code").toString()) {
                                        case "200":
                                            pictureKey = response.get("content").toString();
                                            // onDestroy shuts this pool down, and execute on a
                                            // shut-down executor throws
                                            // RejectedExecutionException, so a late upload result
                                            // after the screen closed is dropped here.
                                            if (!CreatePool.isShutdown()) {
                                                CreatePool.execute(createRunnable);
                                            }
                                            break;
                                        default:
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.dismiss();
                                                    ToastUtil.ToastRequestError(context);
                                                }
                                            });
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showUploadError();
                                }
                            }
                        }, new UploadOptions(null, null, false, new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                Log.e("a", String.valueOf(percent));
                            }
                        }, null));
                        break;
                    default:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtil.ToastRequestError(context);
                            }
                        });
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                showUploadError();
            }
        }
    };

    /**
     * Runs on the CreatePool thread after workId is set, sending the slice, then each word, then
     * each sticker under that id while relabeling the dialog between stages. Only an IOException
     * from one of these calls diverts to showUploadError and skips every later step, including
     * sharing and closing.
     */
    private void uploadSpy(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialogText.setText("上传图片信息");
            }
        });
        try {
            getData.uploadWorkLise(GlobleStrings.uploadWorkLise,
                    workslice.getImgpercentage(),workId,mUser.getId());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialogText.setText("上传文字数据");
                }
            });
            int i;
            // One request per word in list order; an empty list sends nothing. The index i is
            // reused and reset by the sticker loop.
            for(i=0;i<words.size();i++){
            getData.uploadWords(GlobleStrings.uploadWords,
                    words.get(i).getContents(),
                    words.get(i).getFont(),
                    words.get(i).getFontsize(),
                    words.get(i).getFontcolor(),
                    words.get(i).isFontShadow(),
                    words.get(i).getWordspace(),
                    words.get(i).getLinespace(),
                    words.get(i).getFramex(),
                    words.get(i).getFramey(),
                    words.get(i).getWidth(),
                    words.get(i).getHeight(),
                    workId,
                    mUser.getId());
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialogText.setText("上传贴纸数据");
                }
            });
            // One request per sticker, sent after all words; an empty list sends nothing.
            for(i = 0;i<stickers.size();i++){
                getData.uploadSticker(GlobleStrings.uploadStickers,
                        stickers.get(i).getStyle(),
                        stickers.get(i).getFramex(),
                        stickers.get(i).getFramey(),
                        stickers.get(i).getWidth(),
                        stickers.get(i).getHeight(),
                        workId,
                        mUser.getId()
                        );
            }

            //分享
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sharing runs on its own thread and is not awaited, so the dismissal and
                    // finish below can happen while it is still running.
                    setUpShare();
                }
            }).start();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    Submit.this.scrollToFinishActivity();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            showUploadError();
        }
    }
    /**
     * Callable from any worker thread, since the dismissal and toast are posted with
     * runOnUiThread.
     */
    private void showUploadError(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                ToastUtil.ToastRequestError(context);
            }
        });
    }
    /**
     * Each enabled target gets the image file resolved from uri; WeChat Moments takes the caption
     * as title with image share type, QQ takes it as text.
     */
    private void setUpShare(){
        if(shareWX){
            Platform.ShareParams wsp = new WechatMoments.ShareParams();
            wsp.setImagePath(BitmapUtil.getRealFilePath(this,uri));
            wsp.setTitle(input.getText().toString());
            wsp.setShareType(Platform.SHARE_IMAGE);
            Platform wx = ShareSDK.getPlatform(WechatMoments.NAME);
            wx.share(wsp);
        }
        if(shareQQ){
            QQ.ShareParams qsp = new cn.sharesdk.tencent.qq.QQ.ShareParams();
            qsp.setImagePath(BitmapUtil.getRealFilePath(this,uri));
            qsp.setText(input.getText().toString());
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.share(qsp);
        }
    }

    /**
     * Called once from onCreate after the client exists; these options apply to every start() from
     * the location row.
     */
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度

        option.setCoorType("bd09ll");
        //返回百度经纬度坐标

        option.setScanSpan(0);
        //定位请求间隔为0，即仅定位一次

        option.setIsNeedAddress(true);
        //需要地址信息

        option.setOpenGps(true);
        //打开GPS

        option.setLocationNotify(false);
        //不按照1S1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);
        //需要位置描述信息

        option.setIsNeedLocationPoiList(false);
        //不需要POI结果

        option.setIgnoreKillProcess(false);
        //stop的时候杀死定位进程

        option.SetIgnoreCacheException(false);
        //收集CRASH信息

        option.setEnableSimulateGps(false);
        //过滤GPS仿真结果
        mLocationClient.setLocOption(option);
    }
    @Override
    protected void onDestroy(){
        // The listener is removed and the client stopped before the pools are shut down and the
        // activity is destroyed.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        // shutdown lets a running task finish but rejects new ones, which is why the upload
        // completion handler checks CreatePool first.
        UploadPool.shutdown();
        CreatePool.shutdown();
        super.onDestroy();
    }
    /**
     * Receives the result of each one-shot fix started from the location row.
     */
    private class MyLocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            publishPlace=location.getAddrStr();
            //定位失败时没有地址
            if(publishPlace==null){
                publishPlace="";
            }
            // Only a non-empty address updates the label; the client is stopped and the dialog
            // closed either way.
            if(publishPlace.length()>0){
                locationText.setText(publishPlace);
            }
            // Stopping after the first result keeps each tap to a single fix.
            mLocationClient.stop();
            progressDialog.dismiss();
        }
    }
}
