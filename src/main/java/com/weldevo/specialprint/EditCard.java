/*
 * Runs a full-screen editor. The user picks a template group for the product type passed in the
 * intent, then fills each template of that group in turn with gallery photos, stickers and text.
 * Each finished layout is captured to an image, and at the end all captures are uploaded and their
 * keys handed to the order screen. Two single-thread executors fetch data in a fixed chain: the
 * style list loads first, and only its UI callback queues the template-group request, whose result
 * prunes styles that have no group. The field index names the template being edited; each save
 * captures the photo area, appends to the parallel lists uris and thumbnailUris, and advances
 * index until their count equals the number of templates. Editing views live in the rel layer
 * inside photo, which is rebuilt between templates and on giving up, while isBackShow separates
 * the template-choosing stage from the editing stage for the back and save buttons.
 */
package com.weldevo.specialprint;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.AddBtn;
import com.weldevo.Models.Frame;
import com.weldevo.Models.Product;
import com.weldevo.Models.Res;
import com.weldevo.Models.Template;
import com.weldevo.Models.TemplateBox;
import com.weldevo.Models.TemplateGroup;
import com.weldevo.Models.TemplateStyle;
import com.weldevo.Models.User;
import com.weldevo.Util.AdapterPageViewUtil;
import com.weldevo.Util.BitmapUtil;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.Conversion;
import com.weldevo.Util.DialogUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.ImageUtility;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.LabelViewUtil;
import com.weldevo.Util.ScreenWidthHeight;
import com.weldevo.Util.TagUtil;
import com.weldevo.Util.ToastUtil;
import com.weldevo.View.AdapterPageView;
import com.weldevo.View.HorizontalListView;
import com.weldevo.View.LabelView;
import com.weldevo.View.LabelView.MaskListener;
import com.weldevo.View.LabelView.TouchEventListener;
import com.weldevo.View.ResizeAnimation;
import com.weldevo.View.StickViewContainer;
import com.weldevo.adapter.PhotoGridAdapter;
import com.weldevo.adapter.ShowCaseAdapter;
import com.weldevo.adapter.StickAdapter;
import com.weldevo.adapter.StickerAdapter;
import com.weldevo.adapter.StyleAdapter;
import com.weldevo.adapter.TemplateAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * Holds all editor state in instance fields shared by UI callbacks, worker threads and executor
 * tasks. templates and currentTemplateGroups are cleared and refilled in place, so the adapters
 * built on them keep seeing the same list objects.
 */
public class EditCard extends FragmentActivity {

	private Context context;
	
	private Product mProduct;
	private User mUser;
	
	/**
	 * Product type read from the intent extra "type"; -1 means the extra was absent, and
	 * getTemplate then only shows a data error.
	 */
	private int type;
	
	/**
	 * True while the user is choosing a template group; the first save press sets it to false and
	 * giveUp sets it back.
	 */
	private Boolean isBackShow;
	
	private CacheClass userCache;
	private StickViewContainer mStickContainer;
	

	private RelativeLayout photo;
	private ImageView backgroundPhoto;
	private RelativeLayout stickBtn;
	private RelativeLayout textBtn;
	/**
	 * Editor views returned by LabelViewUtil.setEditText for each text label; dispatchTouchEvent
	 * may hide the soft keyboard for each of them.
	 */
	private List<View> editTextList;
	public View mParent;
	public View mEditor;
	/**
	 * Every LabelView created here (photos, stickers, text); dispatchTouchEvent and hideIcons walk
	 * it to hide the connect views of labels.
	 */
	public List<LabelView> list=new ArrayList<LabelView>();
	
	private HorizontalListView backgroundList;
	private HorizontalListView stickList;
	private HorizontalListView stylelist;
	private HorizontalListView tietuList;
	
	private ArrayList<AddBtn> addBtns;
	private PhotoGridAdapter photoGridAdapter;
	private StyleAdapter styleAdapter;

	private StickerAdapter stickAdapter;
	private StickAdapter stickListAdapter;
	private TemplateAdapter backgroundAdapter;

	private Dialog progressDialog;
	
	private ImageView saveBtn;
	private ImageView printBtn;
	private ImageView galleryBtn;
	private ImageView back;
	private ImageView paddingUp,paddingDown,textWhite,textBlack,shadowD,shadowA;
	private ImageView lBtn;
	private ImageView rBtn;

	/**
	 * The style request runs on TemplateStylePool and, once its result reaches the UI thread,
	 * queues the group request on TemplatePool; both are shut down in onDestroy.
	 */
	private ExecutorService TemplatePool;
	private ExecutorService TemplateStylePool;
	
	private View contentView;							
	private PopupWindow gallery;							//相册的弹出框

	private GridView photoGird;
	private RelativeLayout rel;
	private AdapterPageView adapterPageView;
	private ShowCaseAdapter showCaseAdapter;
	
	private ObjectAnimator animationIn;
	
	/**
	 * Geometry of photo recorded just before each capture animation, so photoShowUp can grow it
	 * back to where it was.
	 */
	private float photoTop;
	private int photoWidth;
	private int photoHeight;
	/**
	 * Measured size of adapterPageView, refreshed on every pre-draw; template fitting compares its
	 * aspect ratio with the template image's.
	 */
	private int initPhotoWidth;
	private int initPhotoHeight;
	/**
	 * Size template images are fitted to on screen; setUpBackGroundImage loads images at this size
	 * and setUpAddBtn divides by it.
	 */
	private int resizePhotoWidth;
	private int resizePhotoHeight;
	private int screenHeight;
	/**
	 * Position in templates of the template being edited; advanced by recoverView after each
	 * capture and reset to 0 by giveUp.
	 */
	private int index;
	/**
	 * The add button that opened the gallery picker; onActivityResult uses it to place the chosen
	 * photo in that button's frame.
	 */
	private int currentBtnindex;
	/**
	 * Pixel size of the current template image as decoded from its URL, the coordinate space the
	 * box frames are given in.
	 */
	private int currentBackWidth;
	private int currentBackHeight;
	
	private EditText currentEditText;
	/**
	 * One of NONE, STICKER or TEXT; decides whether a tap in stickList adds an SVG sticker or
	 * changes the font of the current text.
	 */
	private int stickerType;
	private final static int NONE = 0;	
	private final static int STICKER = 1;	
	private final static int TEXT = 2;
	private ArrayList<Typeface> typefaces;
	/**
	 * Backing list of stickAdapter, refilled from either stickResList or textList depending on
	 * stickerType.
	 */
	private ArrayList<Res> imgUrls;
	/**
	 * Sticker category shown at the moment, refilled by setUpCurrentStick from one of the seven
	 * category lists below.
	 */
	private ArrayList<Res> stickResList;
	private ArrayList<Res> cartoon;
	private ArrayList<Res> facial;
	private ArrayList<Res> fresh;
	private ArrayList<Res> literatureart;
	private ArrayList<Res> love;
	private ArrayList<Res> travel;
	private ArrayList<Res> weather;
	private ArrayList<Res> textList;
	private int currentStickIndex;
	/**
	 * True when lBtn and rBtn page through template styles, false once the sticker panel is opened
	 * and they page through sticker categories.
	 */
	private boolean isCurrentStyle;
	/**
	 * Whether the first capture has happened; the first capture uses a different hide animation
	 * and reveals galleryBtn.
	 */
	private Boolean hasCreate;
	/**
	 * Set once a template group is tapped; the first save press refuses to continue until it is
	 * true.
	 */
	private Boolean selected;

	/**
	 * Parallel lists: thumbnailUris holds the 40x40 thumbnails shown in the gallery popup, uris
	 * the full captures later uploaded. Comparing their count with templates.size() tells whether
	 * templates remain to be filled.
	 */
	private ArrayList<Uri> thumbnailUris;
	private ArrayList<Uri> uris;
	/**
	 * Keys returned by the upload callbacks, in the order the callbacks arrive; when the count
	 * reaches uris.size() the order screen is started.
	 */
	private ArrayList<String> photoKeys;
	/**
	 * Holds one timestamp string, passed to ImageUtility.saveTemp for each capture and sent on to
	 * the order screen.
	 */
	private ArrayList<String> fileNames;
	/**
	 * Bitmaps decoded for user photos in the current layer; recycled and cleared whenever the
	 * layer is rebuilt or the user gives up.
	 */
	private ArrayList<Bitmap> myPhotos;
	/**
	 * ImageViews for picked photos; the "userPhoto" tag of each photo label is its index in this
	 * list.
	 */
	private ArrayList<ImageView> imageViews=new ArrayList<ImageView>();
	private int currentStyleIndex;
	private GetDataClass getTemplate;
	private List<TemplateStyle> styles;
	private List<Template> templates;
	private List<TemplateGroup> templateGroups;
	private List<TemplateGroup> currentTemplateGroups;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_card);
        initData();
		back = (ImageView) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
        // These calls run in this order because setUpContainer reads adapterPageView created by
        // setUpShowCase, and getTemplate comes last since its asynchronous callbacks use
        // stylelist, tietuList, lBtn, rBtn and the adapters that setUpContainer and setUpList
        // create.
        initPopUp();
        setUpShowCase();
		setUpContainer();
		getTemplate();
	}

	private void initData() {
		context=this;
        hasCreate=false;
        selected=false;
		// -1 is the default when the intent has no "type" extra.
		type=getIntent().getIntExtra("type", -1);

		index=0;
		currentStyleIndex=0;
		currentStickIndex=0;
		isCurrentStyle=true;
		TemplatePool=Executors.newSingleThreadExecutor();
		TemplateStylePool=Executors.newSingleThreadExecutor();
		
		getTemplate=new GetDataClass();
		userCache=new CacheClass(context);
		mUser=userCache.getUserCache();
		mProduct=userCache.getProductCache();

		templateGroups = new ArrayList<TemplateGroup>();
		currentTemplateGroups = new ArrayList<TemplateGroup>();

		photoKeys=new ArrayList<String>();
		fileNames=new ArrayList<String>();
		// The timestamp is taken once per activity, so every capture of this session is saved
		// under the same name argument.
		fileNames.add(String.valueOf(System.currentTimeMillis()));
		addBtns =new ArrayList<AddBtn>();
		editTextList=new ArrayList<View>();
		// One Dialog is reused for every progress message through DialogUtil.progressDialog and
		// dismissed by whichever callback finishes the work.
		progressDialog=new AlertDialog.Builder(context).create();
		myPhotos=new ArrayList<Bitmap>();
	}

	@Override
	protected void onDestroy() {
		// shutdown lets a running task finish but rejects new ones; getStyleRunnable checks
		// isShutdown before queuing the group request.
		TemplatePool.shutdown();
		TemplateStylePool.shutdown();
		super.onDestroy();
	}
	
	/*
	 * 获取模板
	 */
	private void getTemplate() {
		// No request is sent without a valid type and a network connection; in both cases only a
		// toast appears and the style list stays empty.
		if(type==-1){
			ToastUtil.ToastDataError(context);
		}else{
			if(!CheckStateUtil.isNetConnect(context)){
				ToastUtil.ToastNetError(context);
			}else{
				TemplateStylePool.execute(getStyleRunnable);
			}
		}
	}

	/**
	 * 设置products 模板图片展示的适配器
	 */
	private void setUpShowCase() {
		adapterPageView=(AdapterPageView) findViewById(R.id.showcase);
		templates=new ArrayList<Template>();
		styles=new ArrayList<TemplateStyle>();
		showCaseAdapter=new ShowCaseAdapter(context, templates);
		adapterPageView.setAdapter(showCaseAdapter, 5);
		// AdapterPageViewUtil receives the view's size once the view reports its measurement.
		adapterPageView.setMeasureListener(new AdapterPageView.MeasureListener() {
			@Override
			public void measure(int width, int height) {
				AdapterPageViewUtil.setListener(adapterPageView, width, height);			
			}
		});
	}
	
	/**
	 * Fetches the template styles for the product type; a "code" equal to REQUEST_OK means the
	 * "content" field holds the style array.
	 */
	private Runnable getStyleRunnable=new Runnable() {
		@Override
		public void run() {
			try {
				String str = getTemplate.getTemplateStyleList(
						GlobleStrings.getTemplateStyleList,
						String.valueOf(type));
				JSONObject jsonObject = JSONObject.parseObject(str);
				if (jsonObject.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
					// styles is replaced here on the worker thread, before the UI runnable builds
					// styleAdapter from it.
					styles = JsonUtil.parseArray(jsonObject.get("content").toString(),
							TemplateStyle.class);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							styleAdapter = new StyleAdapter(context, styles);
							stylelist.setAdapter(styleAdapter);
							// The group request is queued only from here, so it always runs after
							// styles is set; the isShutdown check skips it if the activity was
							// destroyed meanwhile.
							if(!TemplatePool.isShutdown()){
								TemplatePool.execute(getTemplateRunnable);
							}
							
							stylelist.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Tapping the selected style again does nothing; otherwise
									// currentTemplateGroups is rebuilt for that style and the
									// group list refreshed.
									if (styleAdapter.getClickPosition() != position) {
										setUpCurrentTemplateGroup(position);
										backgroundAdapter.notifyDataSetChanged();
										styleAdapter.setClickPosition(position);
										currentStyleIndex=position;
									}
								}
							});
							stickListAdapter = new StickAdapter(context);
							tietuList.setAdapter(stickListAdapter);
							tietuList.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Same pattern for sticker categories: rebuild stickResList,
									// copy it into the adapter's list, then refresh.
									if (stickListAdapter.getClickPosition() != position) {
										setUpCurrentStick(position);
										imgUrls.clear();
										imgUrls.addAll(stickResList);
										stickAdapter.notifyDataSetChanged();
										stickListAdapter.setClickPosition(position);
										currentStickIndex=position;
									}
								}
								
							});
							rBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// rBtn steps forward through styles or sticker categories
									// depending on isCurrentStyle; the bound 6 keeps
									// currentStickIndex within the seven cases of
									// setUpCurrentStick.
									if (isCurrentStyle) {
										if (currentStyleIndex < styles.size() - 1) {
											currentStyleIndex++;
											setUpCurrentTemplateGroup(currentStyleIndex);
											backgroundAdapter.notifyDataSetChanged();
											styleAdapter.setClickPosition(currentStyleIndex);
										}
									} else {
										if(currentStickIndex<6){
											currentStickIndex++;
											setUpCurrentStick(currentStickIndex);
											imgUrls.clear();
											imgUrls.addAll(stickResList);
											stickAdapter.notifyDataSetChanged();
											stickListAdapter.setClickPosition(currentStickIndex);
										}
									}
								}
							});
							lBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// lBtn mirrors rBtn, stopping at index 0.
									if (isCurrentStyle) {
										if(currentStyleIndex>0){
											currentStyleIndex--;
											setUpCurrentTemplateGroup(currentStyleIndex);
											backgroundAdapter.notifyDataSetChanged();
											styleAdapter.setClickPosition(currentStyleIndex);
										}
									} else {
										if(currentStickIndex>0){
											currentStickIndex--;
											setUpCurrentStick(currentStickIndex);
											imgUrls.clear();
											imgUrls.addAll(stickResList);
											stickAdapter.notifyDataSetChanged();
											stickListAdapter.setClickPosition(currentStickIndex);
										}
									}
								}
							});
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.ToastRequestError(context);
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.ToastNetError(context);
					}
				});
			}
		}
	};
	
	/**
	 * Fetches the template groups for the cached product and user, then merges them and prunes
	 * styles on the UI thread.
	 */
	private Runnable getTemplateRunnable=new Runnable() {
		
		@Override
		public void run() {
			try {
				String str=getTemplate.getTemplate(
						GlobleStrings.getTemplateGroupList,
						String.valueOf(mProduct.getId()),String.valueOf(mUser.getId()),mUser.getAccessToken());
				JSONObject jsonObject=JSONObject.parseObject(str);
				if(jsonObject.get("code").toString().equals(GlobleStrings.REQUEST_OK)){
					final List<TemplateGroup>mtemplateGroups=JsonUtil.parseArray(jsonObject.get("content").toString(),
							TemplateGroup.class);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(mtemplateGroups!=null){
								// Groups are appended to templateGroups rather than replacing its
								// contents.
								templateGroups.addAll(mtemplateGroups);
							}
							// Removes every style no group refers to; i-- after a removal revisits
							// the element that shifted into slot i. For style ids [1,2,3] with
							// groups only for 1 and 3, id 2 is removed at i=1, i drops to 0, and
							// the loop resumes at i=1 with id 3, which is kept.
							for(int i=0;i<styles.size();i++){
								Boolean empty=true;
								for(int j=0;j<templateGroups.size();j++){
									if(templateGroups.get(j).getStyleList_id()==styles.get(i).getId()){
										empty=false;
									}
								}
								if(empty){
									styles.remove(i);
									i--;
								}
							}
							// Shows the groups of the first remaining style by default.
							setUpCurrentTemplateGroup(0);
							styleAdapter.notifyDataSetChanged();
							backgroundAdapter.notifyDataSetChanged();
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.ToastRequestError(context);
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.ToastNetError(context);
					}
				});
			}
		}
	};
	
	/**
	 * 设置当前的TemplateGroup
	 * @param index
	 */
	private void setUpCurrentTemplateGroup(int index){
		// Collects the groups whose getStyleList_id equals the id of styles.get(index). The size
		// check keeps an empty style list from being indexed, leaving currentTemplateGroups empty;
		// otherwise index must be below styles.size().
		currentTemplateGroups.clear();
		for(int i=0;i<templateGroups.size();i++){
			if(styles.size()>0){
				if(templateGroups.get(i).getStyleList_id()==styles.get(index).getId()){
					currentTemplateGroups.add(templateGroups.get(i));
				}
			}
		}
	}
	
	private void setUpCurrentStick(int index){
		// Category 0 is cartoon through 6 weather; any other index leaves stickResList empty.
		stickResList.clear();
		switch (index) {
		case 0:
			stickResList.addAll(cartoon);
			break;
		case 1:
			stickResList.addAll(facial);
			break;
		case 2:
			stickResList.addAll(fresh);
			break;
		case 3:
			stickResList.addAll(literatureart);
			break;
		case 4:
			stickResList.addAll(love);
			break;
		case 5:
			stickResList.addAll(travel);
			break;
		case 6:
			stickResList.addAll(weather);
			break;

		default:
			break;
		}
	}
	
	private void initPopUp(){
		contentView=LayoutInflater.from(this).inflate(R.layout.popup_gallery, null);
		// The pivot is given in dp and converted to pixels, so the rotationX flips turn about the
		// same point on any screen density.
		contentView.setPivotY(Conversion.dp2px(257, context));
		contentView.setPivotX(Conversion.dp2px(150, context));
		photoGird=(GridView) contentView.findViewById(R.id.photo_grid);
		thumbnailUris =new ArrayList<Uri>();
		uris=new ArrayList<Uri>();
		photoGridAdapter=new PhotoGridAdapter(this, thumbnailUris);
		photoGird.setAdapter(photoGridAdapter);
        printBtn=(ImageView) contentView.findViewById(R.id.printBtn);
        printBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Printing requires one capture per template; otherwise only a toast is shown.
				if(templates.size()!=thumbnailUris.size()){
					Toast.makeText(context, "全部制作完才可以打印哦！", Toast.LENGTH_SHORT).show();
				}else{
					// Disabled so a second tap cannot start another upload; opening the popup
					// again re-enables it.
					printBtn.setEnabled(false);
					new createOrderTask().execute();
				}
			}
		});
		if(gallery==null){
			gallery = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			gallery.setAnimationStyle(R.style.popwin_galary_fade_style);
		}
		galleryBtn=(ImageView) findViewById(R.id.gallery_btn);
		locateView(galleryBtn);
		// Closing flips the content from 0 to 90 degrees about the X axis and dismisses the popup
		// when the flip ends; opening shows the popup and runs the reverse flip.
		final ObjectAnimator animationOut=ObjectAnimator.ofFloat(contentView, "rotationX", 0f,90f);
		animationOut.setDuration(500);
		animationOut.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				gallery.dismiss();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
		});
		animationIn =ObjectAnimator.ofFloat(contentView, "rotationX", 90f,0f);
		animationIn.setDuration(500);
		ScreenWidthHeight swh=new ScreenWidthHeight(this);
		screenHeight=swh.GetScreenHeight();
		galleryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!gallery.isShowing()){
					printBtn.setEnabled(true);
					// The popup is anchored at the top with a y offset of the screen height minus
					// 377dp.
					gallery.showAtLocation(galleryBtn, Gravity.TOP, 0, screenHeight-Conversion.dp2px(377, context));
					gallery.update();
					animationIn.start();
				}else{
					animationOut.start();
				}
			}
		});
	}
	

	/**
	 * Runs the upload off the UI thread, after closing the gallery popup and showing the progress
	 * dialog.
	 */
	private class createOrderTask extends AsyncTask<Void,Void,String> {
		@Override
		protected void onPreExecute() {
			gallery.dismiss();
			DialogUtil.progressDialog("上传中。。。",progressDialog);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			return upLoadPhotos();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// null means nothing was queued, so the dialog is closed here; on "OK" the upload
			// callbacks close it instead.
			if(result==null){
				progressDialog.dismiss();
			}
		}
	}
	

	
	/**
	 * 设置图片上传并存入订单
	 */
	private String upLoadPhotos() {
		boolean started=false;
		try {
			// An upload token is requested first; without REQUEST_OK no capture is uploaded.
			String str=getTemplate.getUploadToken(GlobleStrings.upLoad,String.valueOf(mUser.getId()),mUser.getAccessToken());
			JSONObject json=JSONObject.parseObject(str);
			if(json.get("code").toString().equals(GlobleStrings.REQUEST_OK)){
				String uploadToken=json.get("content").toString();
				// Each capture is decoded in full from its URI, compressed to lossless PNG in
				// memory and recycled before its bytes go to UploadManager with a null key.
				for (int i = 0; i < uris.size(); i++) {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uris.get(i));
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					bitmap.recycle();
					byte[] result = baos.toByteArray();
					UploadManager uploadManager=new UploadManager();
					uploadManager.put(result, null,uploadToken, new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info,
										org.json.JSONObject response) {
									try {
										// A response counts as success only when its "code" is
										// "200"; its "content" is the stored key.
										if(response!=null && response.get("code").toString().equals("200")){
											photoKeys.add(response.get("content").toString());
											// The callback that brings the key count up to
											// uris.size() starts the order screen with the keys
											// and file names and finishes this activity. A failed
											// callback only shows an error and closes the dialog,
											// so the count then never reaches the total.
											if (photoKeys.size() == uris.size()) {
												// Thumbnail files are deleted on a separate thread
												// so the callback is not held up.
												new Thread(deleteCache).start();
												Intent i = new Intent();
												i.setClass(EditCard.this, EditOrder.class);
												i.putExtra("productType", String.valueOf(type));
												i.putExtra("productName", mProduct.getProductName());
												i.putStringArrayListExtra("photoKeys", photoKeys);
												i.putStringArrayListExtra("fileNames", fileNames);
												startActivity(i);
												overridePendingTransition(R.anim.slide_in, R.anim.staystill);
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_LONG).show();
														progressDialog.dismiss();
													}
												});
												finish();
											}
										}else{
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ToastUtil.ToastRequestError(context);
													progressDialog.dismiss();
												}
											});
										}
									} catch (JSONException e) {
										e.printStackTrace();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												progressDialog.dismiss();
											}
										});
									}
								}
							},null);
					// Each upload is followed by a media scanner broadcast.
					Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
					mediaScannerIntent.setData(thumbnailUris.get(i));  
					mediaScannerIntent.setData(uris.get(i));
					
					sendBroadcast(mediaScannerIntent);
				}
				// True only when the token request succeeded and at least one capture existed.
				started=uris.size()>0;
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.ToastRequestError(context);
					}
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.ToastNetError(context);
				}
			});
		}
		// Returns "OK" once uploads are queued. onPostExecute closes the progress dialog otherwise.
		return started?"OK":null;
		
	}
	
	/**
	 * 设置容器
	 */
	private void setUpContainer() {
		// The editor opens in the template-choosing stage with stickerType set to NONE.
		isBackShow=true;
		stickerType=0;
		mStickContainer = (StickViewContainer) findViewById(R.id.stickView);
		stickBtn=(RelativeLayout) findViewById(R.id.stickBtn);
		textBtn=(RelativeLayout) findViewById(R.id.textBtn);
		backgroundList=(HorizontalListView) findViewById(R.id.stickListViewFirst);
		stickList=(HorizontalListView) findViewById(R.id.stickListView);
		saveBtn=(ImageView) findViewById(R.id.save_button);
		photo=(RelativeLayout) findViewById(R.id.photo_wrap);
		stylelist=(HorizontalListView) findViewById(R.id.template_title);
		tietuList=(HorizontalListView) findViewById(R.id.stick_title);
		lBtn=(ImageView) findViewById(R.id.l_btn);
		rBtn=(ImageView) findViewById(R.id.r_btn);
		
		ViewTreeObserver viewTree=adapterPageView.getViewTreeObserver();
		// The listener stays registered and returns true so drawing proceeds; the initial sizes
		// are updated on every frame.
		viewTree.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				initPhotoWidth=adapterPageView.getMeasuredWidth();
				initPhotoHeight=adapterPageView.getMeasuredHeight();
				return true;
			}
		});
		// Builds the first editing layer inside photo before any template is loaded.
		initRel();
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideIcons();
				// In the template stage the press switches to editing and loads the first
				// template's background; in the editing stage it captures the layout.
				if(isBackShow){
					if (!selected) {
						Toast.makeText(context, "请选择模板", Toast.LENGTH_SHORT).show();
					} else {
						mStickContainer.slideRight();
						isBackShow=false;
						stylelist.setVisibility(View.INVISIBLE);
						adapterPageView.setVisibility(View.GONE);
						lBtn.setVisibility(View.GONE);
						rBtn.setVisibility(View.GONE);
						photo.setVisibility(View.VISIBLE);
						setUpBackGroundImage();
					}
				}else{
					// Disabled here so the capture on a worker thread cannot start twice.
					// photoShowUp, a missing photo or the gallery branch re-enables it.
					saveBtn.setEnabled(false);
					// While templates remain, every add button must be hidden (its box holds a
					// photo) before capturing; once all templates are captured the press only
					// opens the gallery popup.
					if(templates.size()!=thumbnailUris.size()){
						Boolean isfull=true;
						for(int i=0;i<addBtns.size();i++){
							if(addBtns.get(i).getAddBtn().getVisibility()==View.VISIBLE){
								isfull=false;
							}
						}
						if(!isfull){
							Toast.makeText(context, "请选择照片", Toast.LENGTH_SHORT).show();
							saveBtn.setEnabled(true);
						}else{
							// Capture runs on a new thread; saveBtn stays disabled until
							// photoShowUp's animation ends.
							new Thread(cacheRunnable).start();
						}
					}else{
						saveBtn.setEnabled(true);
						if(!gallery.isShowing()){
							printBtn.setEnabled(true);
							gallery.showAtLocation(galleryBtn, Gravity.TOP, 0, screenHeight-Conversion.dp2px(377, context));
							gallery.update();
							animationIn.start();
						}
					}
				}
			}
		});
		setUpList();
		backgroundList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				// Tapping a group first resets both views to full size above R.id.wrap, then fills
				// templates from that group and refreshes the pager.
				LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.setMargins(0, Conversion.dp2px(20, context), 0, Conversion.dp2px(20, context));
				lp.addRule(RelativeLayout.ABOVE, R.id.wrap);
				photo.setLayoutParams(lp);
				adapterPageView.setLayoutParams(lp);
				selected=true;
				templates.clear();
				adapterPageView.notifyData();
				templates.addAll(currentTemplateGroups.get(position).getTemplates());
				adapterPageView.notifyData();
				
				// Only the first template's image size is fetched, on a worker thread, and it
				// decides the fitted size used for every template in the group.
				if (templates.size() != 0) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil.progressDialog("载入中。。。", progressDialog);
								}
							});
							ImageSize size = BitmapUtil.getImageSize(templates.get(0).getUrl());
							final LayoutParams lp = new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							lp.topMargin = Conversion.dp2px(20, context);
							lp.bottomMargin = Conversion.dp2px(130, context);
							// Fits the template's aspect ratio inside initPhotoWidth x
							// initPhotoHeight. With an area of 600x800 (0.75) and an image of
							// 1000x2000 (0.5), height stays 800 and width becomes
							// round(800*1000/2000)=400, centred horizontally. With a 2000x1000
							// image, width stays 600, height becomes 300, and 250 pixels are added
							// to each vertical margin.
							if ((float) initPhotoWidth / initPhotoHeight
									 > (float)size.getWidth() / size.getHeight())  {
								lp.height = initPhotoHeight;
								lp.width = (int) Math.round((float)(lp.height*size.getWidth())/ size.getHeight());
							} else {
								lp.width = initPhotoWidth;
								lp.height = (int) Math.round((float)(lp.width*size.getHeight())/ size.getWidth());
								lp.topMargin = (initPhotoHeight - lp.height)/2 + lp.topMargin;
								lp.bottomMargin = (initPhotoHeight - lp.height)/2 + lp.bottomMargin;
							}
							lp.leftMargin = 0;
							lp.rightMargin = 0;

							lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

							// Saved for setUpBackGroundImage and setUpAddBtn.
							resizePhotoWidth = lp.width;
							resizePhotoHeight = lp.height;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									photo.setLayoutParams(lp);
									adapterPageView.setLayoutParams(lp);
									progressDialog.dismiss();
								}
							});
						}
					}).start();
				}
			}
		});
	}

	private void setUpList() {
		// The group list shares currentTemplateGroups, so setUpCurrentTemplateGroup plus
		// notifyDataSetChanged is enough to switch styles.
		backgroundAdapter=new TemplateAdapter(this, currentTemplateGroups);
		backgroundList.setAdapter(backgroundAdapter);
		textList=new ArrayList<Res>();
		imgUrls=new ArrayList<Res>();
		typefaces=new ArrayList<Typeface>();

		initStickData();//贴图数据
		// Position i in the font list selects typefaces.get(i) in decideStickType.
		typefaces.add(Typeface.DEFAULT);
		typefaces.add(Typeface.createFromAsset(getAssets(), "font/Li Xuke.ttf"));
		typefaces.add(Typeface.createFromAsset(getAssets(), "font/M DianHei (Noncommercial) Thin.otf"));
		typefaces.add(Typeface.createFromAsset(getAssets(), "font/momo_xinjian.ttf"));
		typefaces.add(Typeface.createFromAsset(getAssets(), "font/FZHei-B01S.TTF"));
		typefaces.add(Typeface.createFromAsset(getAssets(), "font/SentyPea.otf"));

		// Each entry of R.array.font becomes a Res of type "font"; getResourceId yields -1 for an
		// entry that is not a resource.
		TypedArray font=getResources().obtainTypedArray(R.array.font);
		for (int i = 0; i < font.length(); i++) {
			Res r=new Res();
			r.setType("font");
			r.setId(font.getResourceId(i, -1));
			textList.add(r);
		}
		font.recycle();		//回收
		stickAdapter = new StickerAdapter(this, imgUrls,typefaces);
		stickList.setAdapter(stickAdapter);
		textWhite=(ImageView) findViewById(R.id.color_white);
		textBlack=(ImageView) findViewById(R.id.color_black);
		paddingUp=(ImageView) findViewById(R.id.padding_up);
		paddingDown=(ImageView) findViewById(R.id.padding_down);
		shadowD=(ImageView) findViewById(R.id.shadow_d);
		shadowA=(ImageView) findViewById(R.id.shadow_a);
		textWhite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentEditText!=null){
					currentEditText.setTextColor(Color.WHITE);
				}
			}
		});
		textBlack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentEditText!=null){
					currentEditText.setTextColor(Color.BLACK);
				}
			}
		});
		paddingUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentEditText!=null){
					// Widens the current text by 0.1 only while the result stays below 1.5.
					float a=currentEditText.getTextScaleX();
					if(a+0.1f<1.5f){
						currentEditText.setTextScaleX(a+0.1f);
					}
				}
			}
		});
		paddingDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Narrows by 0.1, but a value already below 1 is reset to 1: from 1.0 one press
				// gives 0.9 and the next gives 1.0 again.
				if(currentEditText!=null){
					float a=currentEditText.getTextScaleX();
					if(a<1f){
						currentEditText.setTextScaleX(1f);
					}else{
						currentEditText.setTextScaleX(a-0.1f);
					}
				}
			}
		});
		shadowA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentEditText!=null){
					// A radius of 0 in shadowD removes the shadow that shadowA adds.
					currentEditText.setShadowLayer(2.0f, 1.0f, 1.0f, Color.GRAY);
				}
			}
		});
		shadowD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentEditText!=null){
					currentEditText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.GRAY);
				}
			}
		});
		// Opening the sticker panel points lBtn and rBtn at sticker categories and loads the
		// current category into the list.
		stickBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStickContainer.slideRight();
				tietuList.setVisibility(View.VISIBLE);
				lBtn.setVisibility(View.VISIBLE);
				rBtn.setVisibility(View.VISIBLE);
				isCurrentStyle=false;
				stickerType = STICKER;
				imgUrls.clear();
				imgUrls.addAll(stickResList);
				stickAdapter.notifyDataSetChanged();
			}
		});
		textBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A text label is added immediately; the panel then shows fonts for it.
				addText();
				mStickContainer.slideRight();
				stickerType = TEXT;
				imgUrls.clear();
				imgUrls.addAll(textList);
				stickAdapter.notifyDataSetChanged();
			}
		});
		stickList.setOnItemClickListener(
				new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						decideStickType(position);
					}
				});
	}
	
	/**
	 * 加载贴图数据
	 */
	private void initStickData() {
		// Seven categories are each built from a typed array of SVG resource ids; stickResList
		// starts as cartoon to match currentStickIndex 0.
		stickResList=new ArrayList<Res>();
		cartoon=new ArrayList<Res>();
		facial=new ArrayList<Res>();
		fresh=new ArrayList<Res>();
		literatureart=new ArrayList<Res>();
		love=new ArrayList<Res>();
		travel=new ArrayList<Res>();
		weather=new ArrayList<Res>();
		
		TypedArray cartoonArray=getResources().obtainTypedArray(R.array.cartoon);
		for (int i = 0; i < cartoonArray.length(); i++) {
			Res res=new Res();
			res.setType("svg");
			res.setId(cartoonArray.getResourceId(i, -1));
			cartoon.add(res);
		}
		cartoonArray.recycle();		//回收
		
		TypedArray facialArray=getResources().obtainTypedArray(R.array.facial);
		for (int i = 0; i < facialArray.length(); i++) {
			Res res=new Res();
			res.setType("svg");
			res.setId(facialArray.getResourceId(i, -1));
			facial.add(res);
		}
		facialArray.recycle();		//回收
		
		TypedArray freshArray=getResources().obtainTypedArray(R.array.fresh);
		for (int i = 0; i < freshArray.length(); i++) {
			Res res=new Res();
			res.setType("svg");
			res.setId(freshArray.getResourceId(i, -1));
			fresh.add(res);
		}
		freshArray.recycle();		//回收
		
		TypedArray literatureartArray=getResources().obtainTypedArray(R.array.literatureart);
		for (int i = 0; i < literatureartArray.length(); i++) {
			Res res=new Res();
			res.setType("svg");
			res.setId(literatureartArray.getResourceId(i, -1));
			literatureart.add(res);
		}
		literatureartArray.recycle();		//回收
		
		TypedArray loveArray=getResources().obtainTypedArray(R.array.love);
		for (int i = 0; i < loveArray.length(); i++) {
			Res res=new Res();
			res.setType("svg");
			res.setId(loveArray.getResourceId(i, -1));
			love.add(res);
		}
		loveArray.recycle();		//回收
		
		TypedArray travelArray=getResources().obtainTypedArray(R.array.travel);
		for (int i = 0; i < travelArray.length(); i++) {
			Res res=new Res();
			res.setType("svg");
			res.setId(travelArray.getResourceId(i, -1));
			travel.add(res);
		}
		travelArray.recycle();		//回收
		
		TypedArray weatherArray=getResources().obtainTypedArray(R.array.weather);
		for (int i = 0; i < weatherArray.length(); i++) {
			Res res=new Res();
			res.setType("svg");
			res.setId(weatherArray.getResourceId(i, -1));
			weather.add(res);
		}
		weatherArray.recycle();		//回收
		stickResList.addAll(cartoon);
	}
	
	/*
	 * 截屏
	 */
	private Runnable cacheRunnable=new Runnable() {
		@Override
		public void run() {
			saveAllImages();
		}
	};

	/*
	 * 截取当前编辑区域并保存临时图片和缩略图
	 */
	private void saveAllImages(){
		// Label controls are hidden first so they do not appear in the capture.
		hideIcons();
		//设置绘图缓存可用
		photo.setDrawingCacheEnabled(true);
		photo.buildDrawingCache(true);
		//getDrawingCache方法获得图像的Bitmap对象
		Bitmap bitmap=Bitmap.createBitmap(photo.getDrawingCache(true));
		uris.add(ImageUtility.saveTemp(bitmap,fileNames.get(0)));
        Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, 40, 40, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);  
        final Uri thumbUri=ImageUtility.saveThumb(context, newBitmap);		
        newBitmap.recycle();		//回收
        bitmap.recycle();
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Once the thumbnail is appended, the count comparisons in recoverView and
				// photoShowUp include this capture.
				thumbnailUris.add(thumbUri);
				photoGridAdapter.notifyDataSetChanged();
				//设置绘图缓存不可用
				photo.setDrawingCacheEnabled(false);
				rel.setDrawingCacheEnabled(false);
				// Geometry is saved before the shrink so photoShowUp can restore it.
				photoTop=photo.getY();
				photoWidth=photo.getWidth();
				photoHeight=photo.getHeight();
		        // The first capture masks photo and keeps full opacity through the shrink (alpha 1
		        // to 1); later captures fade it to 0.
		        if(!hasCreate){
					photo.setBackgroundResource(R.drawable.round_square_mask);
		        	photoHide(1.0f, 1.0f);
		        }else{
		        	photoHide(1.0f, 0.0f);
		        }
			}
		});
	}
	
	private void photoHide(float start,float end){
        // Add buttons are removed from the layer before photo shrinks over 400ms; when the
        // animation ends, later captures leave photo fully transparent before recoverView runs.
        for(int i=0;i<addBtns.size();i++){
        	rel.removeView(addBtns.get(i).getAddBtn());
        }
		ResizeAnimation anim=new ResizeAnimation(photo, Conversion.dp2px(30, context), Conversion.dp2px(30, context), photoWidth, photoHeight, screenHeight-Conversion.dp2px(120, context), start, end);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(hasCreate){
					photo.setAlpha(0.0f);
				}
				recoverView();
			}
		});
		anim.setDuration(400);
		photo.startAnimation(anim);
	}

	private void recoverView() {
		// index advances only while templates remain. With three templates, after the first
		// capture thumbnailUris has 1 entry, so index goes 0 to 1 and a fresh layer is built;
		// after the third the counts are equal and index stays 2.
		if (templates.size() != thumbnailUris.size()) {
			index++;
			rel.removeView(backgroundPhoto);
			photo.removeView(rel);
			for (int i = 0; i < myPhotos.size(); i++) {
				myPhotos.get(i).recycle();
			}
			myPhotos.clear();
			initRel();
		}
		// On the first capture galleryBtn appears, then photo fades out over 400ms before growing
		// back with the shadow background.
		if (!hasCreate) {
			galleryBtn.setVisibility(View.VISIBLE);
			hasCreate = true;
			Animation a = new AlphaAnimation(1.0f, 0.0f);
			a.setDuration(400);
			a.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					photoShowUp();
					photo.setBackgroundResource(R.drawable.layout_shadow_back);
				}
			});
			photo.startAnimation(a);
		} else {
			photoShowUp();
		}
	}
	
	private void photoShowUp(){
		// Loads the next template's background while templates remain, otherwise hides photo; then
		// grows photo back from 120dp at photoTop with alpha 0 to 1.
		if(templates.size()!=thumbnailUris.size()){
			setUpBackGroundImage();
		}else{
			photo.setVisibility(View.GONE);
		}
		photo.setAlpha(1.0f);
		ResizeAnimation anim=new ResizeAnimation(photo, photoWidth, photoHeight, Conversion.dp2px(120, context), Conversion.dp2px(120, context), photoTop, 0.0f,1.0f);
		anim.setDuration(400);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The save button becomes usable again only after the whole capture sequence has
				// finished.
				saveBtn.setEnabled(true);
			}
		});
		photo.startAnimation(anim);
	}
	
	/**
	 * 设置编辑图片的背景图片
	 */
	private void setUpBackGroundImage() {
		// No placeholder is shown while loading; the image is requested at the fitted size.
		DisplayImageOptions options=new DisplayImageOptions.Builder().showImageOnLoading(null).build();
		ImageLoader.getInstance().loadImage(templates.get(index).getUrl(),new ImageSize(resizePhotoWidth,resizePhotoHeight),
				options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {		
						// A separate thread downloads the same URL to read its dimensions and
						// rebuild the add buttons, running independently of the image load.
						new Thread(new Runnable() {
							@Override
							public void run() {
								setWidthHeight(templates.get(index).getUrl());
							}
						}).start();
						DialogUtil.progressDialog("载入中。。。", progressDialog);
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						progressDialog.dismiss();
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						backgroundPhoto.setImageBitmap(loadedImage);
						progressDialog.dismiss();
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						progressDialog.dismiss();
					}
				});
		
	}

	private void initRel() {
		// Clears the previous layer and background image before a new pair is created and attached
		// to photo.
		if(rel!=null){
			rel.removeAllViews();
		}
		rel=null;
		if(backgroundPhoto!=null){
			backgroundPhoto.setImageBitmap(null);
			backgroundPhoto=null;
		}
		
		// The layer consumes touches its children do not take and hides label controls on them.
		rel = new RelativeLayout(this) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				hideIcons();
				return true;
			}
		};
		backgroundPhoto=new ImageView(this);
		rel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		photo.addView(rel);
		// backgroundPhoto starts as child 0; onActivityResult later inserts photos beneath it.
		rel.addView(backgroundPhoto);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK is handled as a gallery pick; requestCode is not checked.
		if (resultCode == RESULT_OK) {
			Uri selectedImage = data.getData();
			// The picked URI is resolved to a file path through the MediaStore DATA column, then
			// decoded at a size based on the box's frame width.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String filePath = cursor.getString(columnIndex);
			cursor.close();
			final ImageView iv = new ImageView(context);
			final LabelView userPhoto = new LabelView(context);
			imageViews.add(iv);
			// The tags are stored on the label and read back into finals that the listeners
			// capture.
			TagUtil.setTag(userPhoto, "position", currentBtnindex);
			TagUtil.setTag(userPhoto, "userPhoto", imageViews.size()-1);
			final int currentPosition=(Integer) TagUtil.getTag(userPhoto, "position");
			final int position=(Integer) TagUtil.getTag(userPhoto, "userPhoto");
			final Bitmap bitmap=BitmapUtil.decodeBitmapFromUri(filePath, addBtns.get(currentPosition).getFrame().width);
			myPhotos.add(bitmap);
			final int bWidth=bitmap.getWidth();
			final int bHeight=bitmap.getHeight();
			userPhoto.setTouchEventListener(new LabelView.TouchEventListener() {
				
				@Override
				public void gone(LabelView lv) {
					// Removing the photo label shows the add button again, clears the image and
					// recycles its bitmap.
					addBtns.get(currentPosition).getAddBtn().setVisibility(View.VISIBLE);
					imageViews.get(position).setImageBitmap(null);
					myPhotos.remove(bitmap);
					bitmap.recycle();
				}

				@Override
				public void down(LabelView lv) {
				}
			});
			LayoutParams lp = new RelativeLayout.LayoutParams(addBtns.get(currentPosition).getFrame().width,addBtns.get(currentPosition).getFrame().height);
			iv.setLayoutParams(lp);
			// iv goes to index 0 and userPhoto to index 1, so the draw order becomes photo, its
			// label, then the template background and the rest.
			rel.addView(iv,0);
			iv.setX(addBtns.get(currentPosition).getFrame().x);
			iv.setY(addBtns.get(currentPosition).getFrame().y);
			iv.setScaleType(ImageView.ScaleType.MATRIX);
			iv.setImageBitmap(bitmap);
			userPhoto.setMaskListener(new MaskListener() {
				
				@Override
				public void addMask(float scrollX, float scrollY,float rotation,float scale,LabelView view) {
					ImageView iv=imageViews.get(position);
					Matrix mMatrix=iv.getImageMatrix();
					if(mMatrix==null){
						mMatrix=new Matrix();
					}
					// baseScale fits the bitmap width to the frame: an 800-wide bitmap in a
					// 200-wide frame gives 0.25, and a label scale of 2 makes it 0.5. The frame
					// origin is subtracted because iv is already placed there with setX and setY;
					// with frame width 200 and scale 0.5, 200*(1-0.5)/2=50 is added to keep the
					// image centred. baseY uses the displayed image height, frame width times
					// bHeight/bWidth.
					float baseScale=(float)addBtns.get(currentPosition).getFrame().width/bWidth;
					float baseX=-addBtns.get(currentPosition).getFrame().x+(addBtns.get(currentPosition).getFrame().width*(1-scale)/2);
					float baseY=-addBtns.get(currentPosition).getFrame().y+(addBtns.get(currentPosition).getFrame().width*bHeight/bWidth*(1-scale)/2);
					mMatrix.reset();
					mMatrix.setScale(baseScale*scale, baseScale*scale);
					// Rotation pivots about the centre of the scaled bitmap, and the translation
					// is applied after it.
					mMatrix.postRotate(rotation, bWidth*baseScale*scale/2, bHeight*baseScale*scale/2);
					mMatrix.postTranslate(scrollX+baseX, scrollY+baseY);
					iv.setImageMatrix(mMatrix);
					iv.invalidate();
				}
			});
			rel.addView(userPhoto,1);
			addBtns.get(currentPosition).getAddBtn().setVisibility(View.GONE);
			list.add(userPhoto);
			userPhoto.setShow(addBtns.get(currentPosition).getFrame().x,
					addBtns.get(currentPosition).getFrame().y,
					1.0f,
					0f);
			// The label gets the displayed size: an 800x600 bitmap in a 200-wide frame gives
			// 200x150.
			LabelViewUtil.setGoneBitmap(userPhoto,bitmap ,
					addBtns.get(currentPosition).getFrame().width,
					addBtns.get(currentPosition).getFrame().width*bHeight/bWidth);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/*
	 * 返回方法的封装～
	 */
	private void onBack() {
		hideIcons();
		popupDismiss();
		// The template stage exits the activity. Panels past container index 1 slide back one
		// step, and at index 1 a confirmation dialog offers to discard everything.
		if (isBackShow) {
			finish();
		} else if (mStickContainer.getCurrentIndex() != 1) {
			mStickContainer.slideLeft();
			tietuList.setVisibility(View.GONE);
			lBtn.setVisibility(View.GONE);
			rBtn.setVisibility(View.GONE);
		} else {
			giveUp();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key follows the same path as the on-screen back button.
		hideIcons();
		onBack();
	}

	/**
	 * 添加文字视图
	 */
	private void addText() {
		LabelView lv3 = new LabelView(this);
		lv3.setTouchEventListener(new TouchEventListener() {
			
			@Override
			public void gone(LabelView lv) {
				// When a text label goes away, the container returns to index 1 from index 2 with
				// one slide or from index 3 with two.
				if (mStickContainer.getCurrentIndex() == 2) {
					mStickContainer.slideLeft();
				} else if (mStickContainer.getCurrentIndex() == 3) {
					mStickContainer.slideLeft();
					mStickContainer.slideLeft();
				}
			}

			@Override
			public void down(LabelView lv) {
				// Touching a text label makes its first child the target of the colour, width,
				// shadow and font controls and, from panel 1, opens the font list.
				currentEditText=(EditText) lv.getChildAt(0);
				if (mStickContainer.getCurrentIndex() == 1) {
					stickerType = TEXT;
					imgUrls.clear();
					imgUrls.addAll(textList);
					stickAdapter.notifyDataSetChanged();
					mStickContainer.slideRight();
				}
			}
		});
		list.add(lv3);
		mParent=lv3;
		lv3.setShow(200, 200, 1.0f, 0f);
		// The returned editor is also recorded as mEditor, and mParent names this label for
		// hideSoftInput.
		mEditor=LabelViewUtil.setEditText(lv3, "点击修改",25,Color.BLACK);
		editTextList.add(mEditor);
		rel.addView(lv3);
		lv3.afterAddToParent();
		// The newest text label becomes the current one.
		currentEditText=(EditText) lv3.getChildAt(0);
	}

	/**
	 * 决策贴图操作
	 * @param position
	 */
	private void decideStickType(final int position) {
		switch (stickerType) {
			case STICKER:
				// position indexes stickResList, the list shown while stickerType is STICKER.
				final SVG svg = SVGParser.getSVGFromResource(getResources(),stickResList.get(position).getId());
				final LabelView lv1 = new LabelView(getApplicationContext());
				list.add(lv1);
				// Scale limits are set on this instance; the sticker starts at 50,50 at half size
				// with its picture drawable given a 900x900 size.
				lv1.MAX_SCALE=1.0f;
				lv1.MIN_SCALE=0.1f;
				lv1.setShow(50, 50, 0.5f, 0f);
				LabelViewUtil.setDrawble(lv1,svg.createPictureDrawable(),900,900);
				rel.addView(lv1);
				lv1.afterAddToParent();
				break;
			case TEXT:
				// The last font entry slides the container right instead of choosing a typeface.
				// textBtn and the text label's down handler both set currentEditText before TEXT
				// mode is reached.
				if(position==textList.size()-1){
					mStickContainer.slideRight();
				}else{
					currentEditText.setTypeface(typefaces.get(position));
				}
				break;
			default:
				break;
		}

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Touch flags are cleared before dispatch and read after it, so any flag found true was
		// set while this event was dispatched.
		LabelViewUtil.editBeTouch=false;
		int i;
		for (i = 0; i < list.size(); i++) {
			list.get(i).beTouch=false;
		}
		boolean r=super.dispatchTouchEvent(ev);
		for (i = 0; i < editTextList.size(); i++) {
			// On ACTION_DOWN that touched no edit text, the soft keyboard is hidden.
			if (!LabelViewUtil.editBeTouch && ev.getAction()==MotionEvent.ACTION_DOWN) {
				LabelViewUtil.hideSoftInput(mParent, editTextList.get(i));
			}
		}
		for (i = 0; i < list.size(); i++) {
			// Labels not touched by this event hide their connect views.
			if(!list.get(i).beTouch){
				list.get(i).goneConnectView();
			}
		}
	    return r;
	}
	
	
	private void hideIcons(){
		for(int i=0;i<list.size();i++){
			list.get(i).goneConnectView();
		}
	}
	
	private static Rect locateView(View v) {
		// Returns the view's screen rectangle, or null when the view is null or
		// getLocationOnScreen throws a NullPointerException.
		Rect location = null;
		int[] loc_int = new int[2];
		if (v == null)
			return location;
		try {
			v.getLocationOnScreen(loc_int); //获取控件在屏幕中的位置，返回的是左上角的坐标
		} catch (NullPointerException npe) {
			//Happens when the view doesn't exist on screen anymore.
			return location;
		}
		location = new Rect();
		location.left = loc_int[0];
		location.top = loc_int[1];
		location.right = location.left + v.getWidth();
		location.bottom = location.top + v.getHeight();
		return location;
	}
	
	/**
	 * 关闭popup
	 */
	private void popupDismiss(){
		// Dismisses the popup only if it is showing.
		if(gallery.isShowing()){
			gallery.dismiss();
		}
	}
	
	private void giveUp() {
		com.rey.material.app.Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
			@Override
			protected void onBuildDone(com.rey.material.app.Dialog dialog) {
			}
			
			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				// Confirming resets the editor to the template stage: captures, photos, thumbnails
				// and add buttons are dropped and a fresh layer is built.
				hideIcons();
				mStickContainer.slideLeft();
				isBackShow=true;
				isCurrentStyle=true;
				currentStickIndex=0;
				stylelist.setVisibility(View.VISIBLE);
				lBtn.setVisibility(View.VISIBLE);
				rBtn.setVisibility(View.VISIBLE);
				index=0;
				adapterPageView.setVisibility(View.VISIBLE);
				photo.setVisibility(View.GONE);
				uris.clear();
				for(int i=0;i<myPhotos.size();i++){
					myPhotos.get(i).recycle();
				}
				myPhotos.clear();
				// deleteCache runs synchronously here and must run before thumbnailUris is
				// cleared, since it iterates that list.
				deleteCache.run();
				thumbnailUris.clear();
				addBtns.clear();
				initRel();
				showCaseAdapter.notifyDataSetChanged();
				photoGridAdapter.notifyDataSetChanged();
                galleryBtn.setVisibility(View.GONE);
                hasCreate=false;
                saveBtn.setEnabled(true);
				super.onPositiveActionClicked(fragment);
			}
			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}
		};
		builder.title("现在退出的话，所有操作都会丢失")
				.positiveAction("确定")
				.negativeAction("取消");
		DialogFragment fragment = DialogFragment.newInstance(builder);
		fragment.show(getSupportFragmentManager(), null);
	}
	
	
	private void setUpAddBtn(String frame,final int position,float angle) {
		final ImageView addBtn = new ImageView(this);
		// Each add button is a 30dp square icon with 3dp padding.
		int size=Conversion.dp2px(30, context);
		LayoutParams lp=new LayoutParams(size, size);
		addBtn.setLayoutParams(lp);
		addBtn.setLayoutParams (lp);
		addBtn.setImageResource(R.drawable.add_photo);
		int padding=Conversion.dp2px(3, context);
		addBtn.setPadding(padding,padding,padding,padding);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
				// Records which box asked for a photo; onActivityResult reads it when the picker
				// returns.
				currentBtnindex=position;
			}
		});
		Frame f=Conversion.getFrame(frame);
		// Frames are in template-image pixels; dividing by scale maps them to the fitted view. A
		// 1200-wide image shown 400 wide gives scale 3, so a frame at x=300, width 600 becomes
		// x=100, width 200.
		float scale=(float)currentBackWidth/resizePhotoWidth;
		AddBtn a=new AddBtn();
		a.setAddBtn(addBtn);
		Frame newF=new Frame();
		newF.x=Math.round(f.x/scale);
		newF.y=Math.round(f.y/scale);
		newF.width=Math.round(f.width/scale);
		newF.height=Math.round(f.height/scale);
		a.setFrame(newF);
		a.setAngle(angle);
		addBtns.add(a);
		// The button is placed at the box centre minus 10dp on each axis and rotated by the box
		// angle.
		addBtn.setX((f.x+f.width/2f)/scale-Conversion.dp2px(10, context));
		addBtn.setY((f.y+f.height/2f)/scale-Conversion.dp2px(10, context));
		addBtn.setRotation(angle);
		rel.addView(addBtn);
	}
	
	private void setWidthHeight(String s){
		// Downloads the template image only to learn its size; a non-200 status changes nothing.
		HttpGet httpRequest = new HttpGet(s);
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200){
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inJustDecodeBounds reads only the dimensions and allocates no pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				currentBackWidth=options.outWidth;
				currentBackHeight=options.outHeight;
				// addBtns is emptied on the worker thread, then the UI thread creates one button
				// per box of templates.get(index).
				addBtns.clear();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						for (int i = 0; i < templates.get(index).getBoxes().size(); i++) {
							setUpAddBtn(templates.get(index).getBoxes().get(i).getFrame(), i, templates.get(index).getBoxes().get(i).getAngle());
						}
					}
				});
				is.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The client's connection manager is shut down whether or not the request succeeded.
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	private Runnable deleteCache=new Runnable() {
		
		@Override
		public void run() {
			// Each thumbnail file is deleted by its encoded path, and a media scanner broadcast is
			// sent for its file URI.
			for(int i=0;i<thumbnailUris.size();i++){
				File f=new File(thumbnailUris.get(i).getEncodedPath());
				if(f.exists()){
					f.delete();
				}
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(f);
				intent.setData(uri);
				sendBroadcast(intent);
			}
		}
	};
	

}
