/*
 * Photo editing screen that loads a camera capture or a gallery image into a GPU filter view. The
 * user can apply a filter, a border, vector stickers and editable text labels, then save the
 * composited result or pass it on with a description of the labels. Camera bytes come from
 * PhotoCache and are decoded, rotated, cropped to the chosen ratio and scaled on a background
 * task, while a gallery URI is decoded directly. A single stickerType value decides what a tap in
 * the shared bottom list means, and imgUrls is refilled with the matching resource list each time
 * the mode changes. Labels live in rel, an overlay added inside the photo view, and are tracked in
 * list, editTextList and editStickList so that touch handling, saving and restoring can find them.
 */
package com.weldevo.specialprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.weldevo.Models.Pry;
import com.weldevo.Models.Res;
import com.weldevo.Models.Sticker;
import com.weldevo.Models.Word;
import com.weldevo.Models.Workslice;
import com.weldevo.Util.BitmapUtil;
import com.weldevo.Util.Conversion;
import com.weldevo.Util.DialogUtil;
import com.weldevo.Util.EffectService;
import com.weldevo.Util.FilterEffect;
import com.weldevo.Util.GPUImageFilterTools;
import com.weldevo.Util.ImageUtility;
import com.weldevo.Util.LabelViewUtil;
import com.weldevo.Util.PhotoCache;
import com.weldevo.View.HorizontalListView;
import com.weldevo.View.LabelView;
import com.weldevo.View.LabelView.TouchEventListener;
import com.weldevo.View.StickViewContainerThree;
import com.weldevo.adapter.StickAdapter;
import com.weldevo.adapter.StickerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EditPhoto extends FragmentActivity implements GPUImageView.OnPictureSavedListener {

    /**
     * Editing modes held in stickerType; decideStickType reads the mode to choose what a tap on a
     * bottom list item does, and NONE makes such taps do nothing.
     */
    private static final int NONE = 0;
    private static final int SPECIAL = 1;
    private static final int BORDER = 2;
    private static final int STICKER = 3;
    private static final int TEXT = 4;
    private static final int BLUR = 5;
    /**
     * Height limit in pixels: gallery images are decoded against it, and camera crops taller than
     * it are scaled down to exactly this height.
     */
    private static final int MAX_PICTURE_SZIE = 1024;
    /** 3/4 */
    public static final int TDF = 0;
    /** 4/3 */
    public static final int FDT = 1;
    /** 1/1 */
    public static final int ODO = 2;
    /**
     * Fonts kept in a fixed order, because a text label's font is stored and restored as its index
     * here (setUpSpy, initSpy); reordering would change the fonts of saved work. Index 0 is the
     * system default.
     */
    private ArrayList<Typeface> typefaces;

    /** stick data **/
    private ArrayList<Res> stickResList;
    /**
     * Sticker categories, each filled once from its resource array in initStickData; positions 0
     * to 6 in setUpCurrentStick follow the order of these seven fields.
     */
    private ArrayList<Res> cartoon;
    private ArrayList<Res> facial;
    private ArrayList<Res> fresh;
    private ArrayList<Res> literatureart;
    private ArrayList<Res> love;
    private ArrayList<Res> travel;
    private ArrayList<Res> weather;

    /**
     * Last text label created and its edit view; dispatchTouchEvent passes mParent when hiding the
     * soft keyboard.
     */
    public View mParent;
    public View mEditor;
    /**
     * Every text and sticker label placed on the overlay, so that dispatchTouchEvent and hideIcons
     * can reach their handles.
     */
    public List<LabelView> list = new ArrayList<LabelView>();
    /**
     * Edit views of the text labels, read by setUpSpy when collecting words and by
     * dispatchTouchEvent for keyboard hiding.
     */
    private List<View> editTextList;
    /**
     * Drawable views of the sticker labels; index i here lines up with index i in stickNameList.
     */
    private List<View> editStickList;
    /**
     * Local filter list; in special mode the tapped position indexes it directly.
     */
    private List<FilterEffect> filters;
    private ArrayList<Res> specialList;
    private ArrayList<Res> boardList;
    private ArrayList<Res> textList;
    /**
     * Backing list of the bottom adapter, shared by every mode. Handlers clear it, copy in the
     * mode's list and notify the adapter, so the adapter must keep this same list instance.
     */
    private ArrayList<Res> imgUrls;
    private StickerAdapter adapter;
    /**
     * Describes the work: createBitmap records the chosen image ratio on it, and SavePicTask
     * passes it to the next screen when sharing.
     */
    private Workslice workslice = new Workslice();
    /**
     * Filled by setUpSpy just before sharing.
     */
    private ArrayList<Word> words = new ArrayList<Word>();
    private ArrayList<Sticker> stickers = new ArrayList<Sticker>();
    /**
     * Style names of the stickers, kept parallel to editStickList.
     */
    private ArrayList<String> stickNameList = new ArrayList<String>();
    private int stickerType;
    private StickViewContainerThree stickViewContainer;
    private RelativeLayout rel;
    private GPUImageView photo;
    private ImageView backBtn, boardLayout, rBtn, lBtn, shadowA, shadowD, textWhite, textBlack, paddingUp, paddingDown;
    private ImageView saveBtn;
    private HorizontalListView mListView;
    private TextView hintText;
    private RelativeLayout specialBtn, borderBtn, stickBtn, textBtn, graphBtn;
    private RelativeLayout banner, topWrap, topFinish, topBack;
    private Context context;
    /**
     * Target of the colour, width and shadow buttons and of font choice; it is set whenever a text
     * label is added, restored or pressed.
     */
    private EditText currentEditText;
    /**
     * One dialog reused by both background tasks for loading and saving progress.
     */
    private Dialog progressDialog;
    private String type;
    private Pry pry;
    /**
     * Save/share popup, built on first use and reused afterwards.
     */
    private PopupWindow savePhoto;
    private View contentView;
    private HorizontalListView stylelist;
    private StickAdapter stickAdapter;
    /**
     * Index of the sticker category on show; the arrow buttons keep it between 0 and 6.
     */
    private int currentStickIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_edit_save_photo);
        // initData runs first because setUpInterface needs the context, the edit lists and the
        // dialog created there.
        initData();
        setUpInterface();
    }

    private void initData() {
        context = EditPhoto.this;
        currentStickIndex = 0;
        editTextList = new ArrayList<View>();
        editStickList = new ArrayList<View>();
        // Fetched once; in special mode decideStickType relies on the order of this list.
        filters = EffectService.getInst().getLocalFilters();
        progressDialog = new AlertDialog.Builder(context).create();
    }

    private void setUpInterface() {
        photo = (GPUImageView) findViewById(R.id.photo);
        // finalBitmap composes the output from the drawing cache, so the cache is enabled from the
        // start.
        photo.setDrawingCacheEnabled(true);
        backBtn = (ImageView) findViewById(R.id.back_button);
        saveBtn = (ImageView) findViewById(R.id.save_button);
        stickViewContainer = (StickViewContainerThree) findViewById(R.id.stickView);
        specialBtn = (RelativeLayout) findViewById(R.id.specialBtn);
        borderBtn = (RelativeLayout) findViewById(R.id.borderBtn);
        stickBtn = (RelativeLayout) findViewById(R.id.stickBtn);
        textBtn = (RelativeLayout) findViewById(R.id.textBtn);
        graphBtn = (RelativeLayout) findViewById(R.id.graphBtn);
        banner = (RelativeLayout) findViewById(R.id.brown_banner);
        hintText = (TextView) findViewById(R.id.hint_text);
        topWrap = (RelativeLayout) findViewById(R.id.top_wrap);
        topBack = (RelativeLayout) findViewById(R.id.top_back);
        topFinish = (RelativeLayout) findViewById(R.id.top_finish);
        stylelist = (HorizontalListView) findViewById(R.id.template_title);
        lBtn = (ImageView) findViewById(R.id.l_btn);
        rBtn = (ImageView) findViewById(R.id.r_btn);
        // Adapter for the row of sticker categories, which is only shown in sticker mode.
        stickAdapter = new StickAdapter(context);
        stylelist.setAdapter(stickAdapter);
        // 类型选择
        stylelist.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the category already chosen does nothing. Otherwise that category's
                // stickers are copied into stickResList and then into imgUrls, so the bottom list
                // shows them.
                if (stickAdapter.getClickPosition() != position) {
                    stickAdapter.setClickPosition(position);
                    setUpCurrentStick(position);
                    imgUrls.clear();
                    imgUrls.addAll(stickResList);
                    adapter.notifyDataSetChanged();
                    stickAdapter.setClickPosition(position);
                    currentStickIndex = position;
                }
            }
        });
        // 类型向右切换
        rBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The upper limit 6 is the last case in setUpCurrentStick, and the category
                // highlight follows currentStickIndex.
                if (currentStickIndex < 6) {
                    currentStickIndex++;
                    setUpCurrentStick(currentStickIndex);
                    imgUrls.clear();
                    imgUrls.addAll(stickResList);
                    adapter.notifyDataSetChanged();
                    stickAdapter.setClickPosition(currentStickIndex);
                }
            }
        });
        // 类型向左切换
        lBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops at category 0, the first one.
                if (currentStickIndex > 0) {
                    currentStickIndex--;
                    setUpCurrentStick(currentStickIndex);
                    imgUrls.clear();
                    imgUrls.addAll(stickResList);
                    adapter.notifyDataSetChanged();
                    stickAdapter.setClickPosition(currentStickIndex);
                }
            }
        });

        // 返回键监听
        topBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                giveUp();

            }
        });

        // 完成键
        topFinish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                save(v);
            }
        });
        // No mode is active until one of the mode buttons is pressed.
        stickerType = NONE;

        // The mode buttons are wired before the lists they fill are created; this works because
        // those lists are only read when a button is pressed.
        handlerStickClick();
        mListView = (HorizontalListView) findViewById(R.id.stickListView);
        specialList = new ArrayList<Res>();
        textList = new ArrayList<Res>();
        imgUrls = new ArrayList<Res>();
        boardList = new ArrayList<Res>();
        typefaces = new ArrayList<Typeface>();

        // Special-effect thumbnails; a resource that cannot be read gives the id -1.
        TypedArray imageList = getResources().obtainTypedArray(R.array.specail);
        for (int i = 0; i < imageList.length(); i++) {
            Res res = new Res();
            res.setType("bmp");
            res.setId(imageList.getResourceId(i, -1));
            specialList.add(res);
        }
        // Load order sets each font's index, and Word font values refer to that index.
        typefaces.add(Typeface.DEFAULT);
        typefaces.add(Typeface.createFromAsset(getAssets(), "font/Li Xuke.ttf"));
        typefaces.add(Typeface.createFromAsset(getAssets(), "font/M DianHei (Noncommercial) Thin.otf"));
        typefaces.add(Typeface.createFromAsset(getAssets(), "font/momo_xinjian.ttf"));
        typefaces.add(Typeface.createFromAsset(getAssets(), "font/FZHei-B01S.TTF"));
        typefaces.add(Typeface.createFromAsset(getAssets(), "font/SentyPea.otf"));

        TypedArray imageList2 = getResources().obtainTypedArray(R.array.font);
        for (int i = 0; i < imageList2.length(); i++) {
            Res res = new Res();
            res.setType("font");
            res.setId(imageList2.getResourceId(i, -1));
            textList.add(res);
        }
        imageList2.recycle(); // Important!
        imageList.recycle();

        // Sticker categories must exist before the adapter is built; the cartoon category is
        // preloaded into stickResList as the default.
        initStickData();
        TypedArray imageList3 = getResources().obtainTypedArray(R.array.board);
        for (int i = 0; i < imageList3.length(); i++) {
            Res res = new Res();
            res.setType("bmp");
            res.setId(imageList3.getResourceId(i, -1));
            boardList.add(res);
        }
        imageList3.recycle();

        // The adapter keeps imgUrls itself, and every mode later refills that list in place.
        adapter = new StickerAdapter(this, imgUrls, typefaces);
        mListView.setAdapter(adapter);
        // Overlay that holds the border image and every label. A touch that no label consumes
        // reaches this handler, which hides all handles and consumes the event.
        rel = new RelativeLayout(this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                hideIcons();
                return true;
            }
        };
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                decideStickType(position);
            }
        });
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        pry = (Pry) intent.getSerializableExtra("pry");
        // type is expected to be camera or gallery; a missing extra throws here, and any other
        // value leaves the photo empty.
        if (type.equals("camera")) {
            // The ratio arrives as a decimal string of TDF, FDT or ODO. The view ratio is set at
            // once, while the bytes are decoded in the background.
            int ratio = Integer.parseInt(intent.getStringExtra("ratio"));
            setupBitmap(ratio);
            new decodePicTask(PhotoCache.getData(), intent.getIntExtra("rotation",
                                                                       0), ratio).execute();
        } else if (type.equals("gallery")) {
            try {
                // Gallery images are not cropped; if decoding or display fails, a toast is shown
                // and the screen closes.
                Bitmap bitmap = BitmapUtil.decodeBitmapFromLocal(
                        Uri.parse(intent.getStringExtra("uri")), MAX_PICTURE_SZIE, this);
                photo.setImage(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // Border layer stretched over the whole overlay. It is added first so that labels added
        // later draw on top of it.
        boardLayout = new ImageView(this);
        boardLayout.setScaleType(ScaleType.FIT_XY);
        LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                          LayoutParams.MATCH_PARENT);
        boardLayout.setLayoutParams(lp);
        rel.addView(boardLayout);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 2 only one step back is taken; from any other page the step also leaves
                // edit mode.
                if (stickViewContainer.getCurrentIndex() == 2) {
                    stickViewContainer.slideLeft();
                } else {
                    stickViewContainer.slideLeft();
                    quitEdit();
                }
            }
        });
        saveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save(v);
            }
        });
        // The overlay goes inside the photo view so that the view's drawing cache captures the
        // border and the labels.
        photo.addView(rel);

        textWhite = (ImageView) findViewById(R.id.color_white);
        textBlack = (ImageView) findViewById(R.id.color_black);
        paddingUp = (ImageView) findViewById(R.id.padding_up);
        paddingDown = (ImageView) findViewById(R.id.padding_down);
        shadowD = (ImageView) findViewById(R.id.shadow_d);
        shadowA = (ImageView) findViewById(R.id.shadow_a);
        // The colour buttons act on currentEditText only; setUpSpy later counts only pure black as
        // font colour 1.
        textWhite.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentEditText != null) {
                    currentEditText.setTextColor(Color.WHITE);
                }
            }
        });
        textBlack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentEditText != null) {
                    currentEditText.setTextColor(Color.BLACK);
                }
            }
        });
        // 文字拉宽、收窄
        paddingUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Raises the horizontal text scale by 0.1 as long as the result stays under 1.5.
                if (currentEditText != null && currentEditText.getTextScaleX() + 0.1f < 1.5f)
                    currentEditText.setTextScaleX(currentEditText.getTextScaleX() + 0.1f);
            }
        });
        paddingDown.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Below 1 the scale snaps back to 1, otherwise it drops by 0.1: from 1.0 a click
                // gives 0.9, and the next click restores 1.0.
                if (currentEditText != null)
                    currentEditText.setTextScaleX(currentEditText.getTextScaleX() < 1f ? 1f : currentEditText.getTextScaleX() - 0.1f);
            }
        });

        // 添加阴影
        shadowA.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-zero radius marks the label as shadowed in setUpSpy; radius 0 clears the
                // mark.
                if (currentEditText != null)
                    currentEditText.setShadowLayer(2, 1, 1, Color.GRAY);
            }
        });
        // 去除阴影
        shadowD.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentEditText != null)
                    currentEditText.setShadowLayer(0, 0, 0, Color.GRAY);
            }
        });
        // Restoring earlier work: its labels are rebuilt, then the handles are hidden so that none
        // shows as selected.
        if (pry != null) {
            initSpy();
            hideIcons();
        }
    }

    /**
     * A style name is letters plus a number. Digits anywhere in the string join into the index and
     * the other characters form the category name, so cartoon12 gives category cartoon, item 12. A
     * name with no digits makes parseInt throw, an unknown category returns null, and an index
     * beyond the category size throws.
     */
    private SVG getStickSVG(String str) {
        String name = "";
        String number = "";
        for (int i = 0; i < str.length(); i++) {
            if ((str.charAt(i) >= '0') && (str.charAt(i) <= '9')) {
                number = number + str.charAt(i);
            } else {
                name = name + str.charAt(i);
            }
        }
        int index = Integer.parseInt(number);
        if (name.equals("cartoon")) {
            return SVGParser.getSVGFromResource(getResources(), cartoon.get(index).getId());
        } else if (name.equals("facial")) {
            return SVGParser.getSVGFromResource(getResources(), facial.get(index).getId());
        } else if (name.equals("fresh")) {
            return SVGParser.getSVGFromResource(getResources(), fresh.get(index).getId());
        } else if (name.equals("literatureart")) {
            return SVGParser.getSVGFromResource(getResources(), literatureart.get(index).getId());
        } else if (name.equals("love")) {
            return SVGParser.getSVGFromResource(getResources(), love.get(index).getId());
        } else if (name.equals("travel")) {
            return SVGParser.getSVGFromResource(getResources(), travel.get(index).getId());
        } else if (name.equals("weather")) {
            return SVGParser.getSVGFromResource(getResources(), weather.get(index).getId());
        }
        return null;
    }

    // 设置类型
    private void setUpCurrentStick(int position) {
        // Refills stickResList in place, so holders of the list see the change; a position outside
        // 0 to 6 leaves it empty.
        stickResList.clear();
        switch (position) {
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

    // 设置贴纸数据
    private void initStickData() {
        // All lists are created fresh, then each one is filled from its resource array as svg
        // entries.
        stickResList = new ArrayList<Res>();
        cartoon = new ArrayList<Res>();
        facial = new ArrayList<Res>();
        fresh = new ArrayList<Res>();
        literatureart = new ArrayList<Res>();
        love = new ArrayList<Res>();
        travel = new ArrayList<Res>();
        weather = new ArrayList<Res>();

        TypedArray imageList = getResources().obtainTypedArray(R.array.cartoon);
        for (int i = 0; i < imageList.length(); i++) {
            Res res = new Res();
            res.setType("svg");
            res.setId(imageList.getResourceId(i, -1));
            cartoon.add(res);
        }
        imageList.recycle();
        TypedArray imageList2 = getResources().obtainTypedArray(R.array.facial);
        for (int i = 0; i < imageList2.length(); i++) {
            Res res = new Res();
            res.setType("svg");
            res.setId(imageList2.getResourceId(i, -1));
            this.facial.add(res);
        }
        imageList2.recycle();
        TypedArray imageList3 = getResources().obtainTypedArray(R.array.fresh);
        for (int i = 0; i < imageList3.length(); i++) {
            Res res = new Res();
            res.setType("svg");
            res.setId(imageList3.getResourceId(i, -1));
            this.fresh.add(res);
        }
        imageList3.recycle();
        TypedArray imageList4 = getResources().obtainTypedArray(R.array.literatureart);
        for (int i = 0; i < imageList4.length(); i++) {
            Res res = new Res();
            res.setType("svg");
            res.setId(imageList4.getResourceId(i, -1));
            this.literatureart.add(res);
        }
        imageList4.recycle();
        TypedArray imageList5 = getResources().obtainTypedArray(R.array.love);
        for (int i = 0; i < imageList5.length(); i++) {
            Res res = new Res();
            res.setType("svg");
            res.setId(imageList5.getResourceId(i, -1));
            this.love.add(res);
        }
        imageList5.recycle();
        TypedArray imageList6 = getResources().obtainTypedArray(R.array.travel);
        for (int i = 0; i < imageList6.length(); i++) {
            Res res = new Res();
            res.setType("svg");
            res.setId(imageList6.getResourceId(i, -1));
            this.travel.add(res);
        }
        imageList6.recycle();
        TypedArray imageList7 = getResources().obtainTypedArray(R.array.weather);
        for (int i = 0; i < imageList7.length(); i++) {
            Res res = new Res();
            res.setType("svg");
            res.setId(imageList7.getResourceId(i, -1));
            this.weather.add(res);
        }
        imageList7.recycle();
        // 设置默认类型
        stickResList.addAll(cartoon);
    }

    /**
     * Rebuilds labels from a saved Pry. Text scale is the stored height divided by 150, and
     * sticker scale is the stored height divided by 400, the size setDrawble is given; this turns
     * stored pixel heights back into scale factors. Font colour 1 maps to black and any other
     * value to white, the reverse of setUpSpy.
     */
    private void initSpy() {
        ArrayList<Word> wordlist = pry.getWordstext();
        ArrayList<Sticker> stickList = pry.getStickers();

        for (int i = 0; i < wordlist.size(); i++) {
            LabelView mLabelView = new LabelView(this);

            mLabelView.setTouchEventListener(new TouchEventListener() {
                @Override
                public void down(LabelView lableView) {
                    // Pressing a text label makes it the target and, when no editing page is open,
                    // opens text mode.
                    currentEditText = (EditText) lableView.getChildAt(0);
                    if (stickViewContainer.getCurrentIndex() == 0) {
                        stickerType = TEXT;
                        imgUrls.clear();
                        imgUrls.addAll(textList);
                        adapter.notifyDataSetChanged();
                        stickViewContainer.slideRight();
                        enterEdit();
                        hintText.setText("文字");

                    }
                }

                @Override
                public void gone(LabelView lableView) {
                    // Deleting a text label removes it from both lists and backs out of whatever
                    // editing page is open.
                    editTextList.remove(lableView.getChildAt(0));
                    list.remove(lableView);
                    if (stickViewContainer.getCurrentIndex() == 1) {
                        stickViewContainer.slideLeft();
                        quitEdit();
                    } else if (stickViewContainer.getCurrentIndex() == 2) {
                        stickViewContainer.slideLeft();
                        stickViewContainer.slideLeft();
                        quitEdit();
                    }
                }
            });

            list.add(mLabelView);
            mParent = mLabelView;
            // Example: a stored height of 300 restores at scale 2.0.
            mLabelView.setShow(wordlist.get(i).getFramex(), wordlist.get(i).getFramey(),
                               wordlist.get(i).getHeight() / 150.0F, 0);
            int fontcolor;
            if (wordlist.get(i).getFontcolor().equals("1")) {
                fontcolor = Color.BLACK;
            } else {
                fontcolor = Color.WHITE;
            }
            mEditor = LabelViewUtil.setEditText(mLabelView, wordlist.get(i).getContents(), 25,
                                                fontcolor);
            editTextList.add(mEditor);
            if (wordlist.get(i).isFontShadow()) {
                ((EditText) mEditor).setShadowLayer(2, 1, 1, Color.GRAY);
            }
            // The stored index has to fall within typefaces, 0 to 5.
            int font = wordlist.get(i).getFont();
            ((EditText) mEditor).setTypeface(typefaces.get(font));
            rel.addView(mLabelView);
            mLabelView.afterAddToParent();
            // After the loop, the last restored word is the current text.
            currentEditText = (EditText) mLabelView.getChildAt(0);
        }

        for (int i = 0; i < stickList.size(); i++) {
            // Each sticker is rebuilt from its style name, and the name is stored again so that
            // the parallel lists stay aligned.
            SVG svg = getStickSVG(stickList.get(i).getStyle());
            LabelView stickLabel = new LabelView(EditPhoto.this.getApplicationContext());
            list.add(stickLabel);
            // Example: a stored height of 200 restores at scale 0.5 of the 400 pixel drawable.
            stickLabel.setShow(stickList.get(i).getFramex(), stickList.get(i).getFramey(),
                               stickList.get(i).getHeight() / 400.0F, 0);
            editStickList.add(LabelViewUtil.setDrawble(stickLabel, svg.createPictureDrawable(),
                                                       400, 400));
            stickNameList.add(stickList.get(i).getStyle());
            rel.addView(stickLabel);
            stickLabel.afterAddToParent();
            stickLabel.setTouchEventListener(new TouchEventListener() {

                @Override
                public void down(LabelView lableView) {
                }

                @Override
                public void gone(LabelView lableView) {
                    // stickNameList runs parallel to editStickList, so the name is removed at the
                    // index found before the entry leaves editStickList. Both are removed at that
                    // same index.
                    int index = indexOfStick(lableView);
                    stickNameList.remove(index);
                    editStickList.remove(index);
                }
            });
        }
    }

    /* 查找贴纸标签在editStickList中的位置 */
    private int indexOfStick(LabelView lableView) {
        // Compares the parent of each drawable view with the label and returns -1 when no entry
        // belongs to it.
        for (int i = 0; i < editStickList.size(); i++) {
            if (editStickList.get(i).getParent() == lableView) {
                return i;
            }
        }
        return -1;
    }

    /* 隐藏图标并弹出保存窗口 */
    private void save(View v) {
        // Handles are hidden before the popup opens, so they are already gone when the drawing
        // cache is built for saving.
        hideIcons();
        showPopupWindow(v);
    }

    /* 进入edit模式 */
    private void enterEdit() {
        banner.setVisibility(View.VISIBLE); // 显示编辑栏
        topWrap.setVisibility(View.GONE); // 隐藏返回和完成键
    }

    /* 退出edit模式 */
    private void quitEdit() {
        // Also undoes what sticker mode changes: the hint text comes back, and the category row
        // and arrows are hidden.
        hintText.setVisibility(View.VISIBLE); // hint text
        banner.setVisibility(View.GONE);
        lBtn.setVisibility(View.GONE);
        rBtn.setVisibility(View.GONE);
        stylelist.setVisibility(View.GONE);
        topWrap.setVisibility(View.VISIBLE); // 显示返回和完成键

    }

    /* 处理四种贴纸的点击事件 */
    private void handlerStickClick() {
        // Each mode button opens the editing page, sets stickerType and copies the mode's list
        // into imgUrls.
        specialBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stickViewContainer.slideRight();
                enterEdit(); // 特效 图片修改 显示scroll
                hintText.setText("特效");

                stickerType = SPECIAL;
                imgUrls.clear();
                imgUrls.addAll(specialList);
                adapter.notifyDataSetChanged();
            }
        });

        borderBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                stickViewContainer.slideRight();
                enterEdit(); // 边框 图片修改 显示scroll
                hintText.setText("边框");
                stickerType = BORDER;
                imgUrls.clear();
                imgUrls.addAll(boardList);
                adapter.notifyDataSetChanged();
            }
        });

        stickBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sticker mode replaces the hint with the category row and its arrows.
                stickViewContainer.slideRight();
                enterEdit();
                hintText.setVisibility(View.GONE);
                stylelist.setVisibility(View.VISIBLE);
                lBtn.setVisibility(View.VISIBLE);
                rBtn.setVisibility(View.VISIBLE);
                stickerType = STICKER; // 贴纸 图片修改 显示scroll
                imgUrls.clear();
                imgUrls.addAll(stickResList);
                adapter.notifyDataSetChanged();
            }
        });

        textBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new text label is added first, so the font list has a current text to act on.
                addText();
                stickerType = TEXT;
                enterEdit(); // 文字 图片修改 隐藏scroll
                hintText.setText("文字");
                imgUrls.clear();
                imgUrls.addAll(textList);
                adapter.notifyDataSetChanged();
                stickViewContainer.slideRight();

            }
        });
    }

    /* 根据不同的类型 采取不同的处理事件 */
    private void decideStickType(int position) {
        // The same tapped position means a different thing in each mode, as stickerType decides.
        switch (stickerType) {
        case SPECIAL:
            // The position indexes filters directly.
            photo.setFilter(GPUImageFilterTools.createFilterForType(context,
                                                                    filters.get(position).getType()));
            break;

        case BORDER:
            // Position 0 removes the border; any other position decodes that border at the photo's
            // current size.
            if (position == 0) {
                boardLayout.setImageBitmap(null);
            } else {
                boardLayout.setImageBitmap(BitmapUtil.decodeBitmapFromResource(getResources(),
                                                                               boardList.get(position)
                                                                                       .getId(),
                                                                               photo.getWidth(),
                                                                               photo.getHeight()));
            }
            break;
        case STICKER:
            // 重要 switch之中的break，休止符，不可缺任何一个
            SVG svg = SVGParser.getSVGFromResource(getResources(), stickResList.get(position).getId());
            LabelView stickLabel = new LabelView(EditPhoto.this.getApplicationContext());
            list.add(stickLabel);
            stickLabel.setShow(0, 0, 1F, 0);
            editStickList.add(LabelViewUtil.setDrawble(stickLabel, svg.createPictureDrawable(),
                                                       400, 400));
            // The name is built from the category and position; setUpSpy sends it on as the
            // sticker style.
            stickNameList.add(Conversion.getStickName(currentStickIndex, position));
            rel.addView(stickLabel);
            stickLabel.afterAddToParent();
            stickLabel.setTouchEventListener(new TouchEventListener() {

                @Override
                public void down(LabelView lableView) {
                }

                @Override
                public void gone(LabelView lableView) {
                    // Same parallel removal by index as for restored stickers.
                    int index = indexOfStick(lableView);
                    stickNameList.remove(index);
                    editStickList.remove(index);
                }
            });

            break;
        case TEXT:
            // The last font item works as a done button and moves to the next page instead of
            // changing the font.
            if (position == textList.size() - 1) {// 完成编辑
                stickViewContainer.slideRight();
            } else {
                // The position indexes typefaces directly.
                currentEditText.setTypeface(typefaces.get(position));
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        quit();
    }

    /* 退出编辑页面 */
    private void quit() {
        // Back steps one page at a time: from page 2 to page 1, from page 1 to page 0 while
        // leaving edit mode, and from page 0 it asks whether to discard the work.
        hideIcons();
        if (stickViewContainer.getCurrentIndex() > 0) {
            if (stickViewContainer.getCurrentIndex() == 2) {
                stickViewContainer.slideLeft();
            } else {
                stickViewContainer.slideLeft();
                quitEdit();
            }
        } else {
            giveUp();
        }
    }

    /* 设置图片比例 */
    private void setupBitmap(int ratio) {
        // The value passed is width over height: 3:4 = 0.75 and 4:3 = 1.3333334.
        switch (ratio) {
        case TDF:// 3:4
            photo.setRatio(0.75f);
            break;
        case FDT:// 4:3
            photo.setRatio(1.3333334f);
            break;
        case ODO:// 1:1
            photo.setRatio(1);
            break;
        default:
            break;
        }
    }

    /* 封装添加一个文字编辑框的方法 */
    private void addText() {
        // Placed at 200,200 at scale 1 with placeholder text in black; its listeners behave like
        // those used for restored words.
        LabelView mLabelView = new LabelView(this);

        mLabelView.setTouchEventListener(new TouchEventListener() {

            @Override
            public void down(LabelView lableView) {
                currentEditText = (EditText) lableView.getChildAt(0);
                if (stickViewContainer.getCurrentIndex() == 0) {
                    stickerType = TEXT;
                    imgUrls.clear();
                    imgUrls.addAll(textList);
                    adapter.notifyDataSetChanged();
                    stickViewContainer.slideRight();
                    enterEdit();
                    hintText.setText("文字");
                }
            }

            @Override
            public void gone(LabelView lableView) {
                editTextList.remove(lableView.getChildAt(0));
                list.remove(lableView);
                if (stickViewContainer.getCurrentIndex() == 1) {
                    stickViewContainer.slideLeft();
                    quitEdit();
                } else if (stickViewContainer.getCurrentIndex() == 2) {
                    stickViewContainer.slideLeft();
                    stickViewContainer.slideLeft();
                    quitEdit();
                }
            }
        });
        list.add(mLabelView);
        mParent = mLabelView;
        mLabelView.setShow(200, 200, 1, 0);
        mEditor = LabelViewUtil.setEditText(mLabelView, "点击修改", 25, Color.BLACK);
        editTextList.add(mEditor);
        rel.addView(mLabelView);
        mLabelView.afterAddToParent();
        currentEditText = (EditText) mLabelView.getChildAt(0);
    }

    /* 保存选择的popupWindow */
    private void showPopupWindow(View v) {
        // Built once; later calls only show it again.
        if (savePhoto == null) {
            contentView = LayoutInflater.from(EditPhoto.this).inflate(R.layout.popup_save, null);
            // Tapping outside the buttons dismisses the popup without saving.
            RelativeLayout tempwrap = (RelativeLayout) contentView.findViewById(R.id.warp);
            tempwrap.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    savePhoto.dismiss();
                }
            });
            RelativeLayout shareBtn = (RelativeLayout) contentView.findViewById(R.id.share_btn);
            shareBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    savePhoto.dismiss();
                    // Type 1 shares and type 0 saves, as handled in SavePicTask.onPostExecute.
                    new SavePicTask(1).execute();
                }
            });
            RelativeLayout saveBtn = (RelativeLayout) contentView.findViewById(R.id.save_btn);
            saveBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    savePhoto.dismiss();
                    new SavePicTask(0).execute();
                }
            });
            savePhoto = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                                        LayoutParams.MATCH_PARENT);
            savePhoto.setAnimationStyle(R.style.popwin_anim_fade_style);
        }
        savePhoto.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /* 收集文字和贴纸信息 */
    private void setUpSpy() {
        // Turns each label into a model object, writing the values that initSpy reads back.
        Word word;
        Sticker sticker;
        for (int i = 0; i < editTextList.size(); i++) {
            word = new Word();
            // The font index is found by identity against the loaded typefaces. A typeface that is
            // not in that list leaves the font unset, and when there are several matches the last
            // one wins.
            for (int j = 0; j < typefaces.size(); j++) {
                if (((EditText) (editTextList.get(i))).getTypeface() == typefaces.get(j)) {
                    word.setFont(j);
                }
            }
            word.setFontsize(((EditText) (editTextList.get(i))).getTextSize());

            // Only exact black becomes 1; white and every other colour become 2.
            if (((EditText) (editTextList.get(i))).getCurrentTextColor() == Color.BLACK) {
                word.setFontcolor("1");
            } else {
                word.setFontcolor("2");
            }
            if (((EditText) (editTextList.get(i))).getShadowRadius() == 0) {
                word.setFontShadow(false);
            } else {
                word.setFontShadow(true);
            }
            // Position is the label's scroll offset and size is its laid-out size times its scale;
            // a label 100 pixels high at scale 1.5 gets height 150.
            LabelView labelView = (LabelView) ((EditText) (editTextList.get(i))).getParent();
            word.setFramex(labelView.mScrollX);
            word.setFramey(labelView.mScrollY);
            word.setHeight((int) (labelView.getHeight() * labelView.mScale));
            word.setWidth((int) (labelView.getWidth() * labelView.mScale));
            word.setContents(((EditText) (editTextList.get(i))).getText().toString());
            // Appends to the fields words and stickers, so each call adds more entries.
            words.add(word);
        }

        // Relies on editStickList and stickNameList having matching indices.
        for (int i = 0; i < editStickList.size(); i++) {
            sticker = new Sticker();
            sticker.setStyle(stickNameList.get(i));
            LabelView labelView = (LabelView) editStickList.get(i).getParent();
            sticker.setHeight((int) (labelView.getHeight() * labelView.mScale));
            sticker.setWidth((int) (labelView.getWidth() * labelView.mScale));
            sticker.setFramex(labelView.mScrollX);
            sticker.setFramey(labelView.mScrollY);
            stickers.add(sticker);
        }
    }

    private String saveImage() {
        // Composes the bitmap and writes it out, then turns off the drawing cache.
        Uri uri = ImageUtility.savePicture(this, finalBitmap());
        String filepath = uri.toString();
        photo.setDrawingCacheEnabled(false);
        return filepath;
    }

    private Bitmap finalBitmap() {
        // The filtered photo is the base. The overlay's drawing cache is resized to the base size
        // and laid on top, so the border and labels scale with the output.
        photo.setDrawingCacheEnabled(true);
        Bitmap firstBitmap = photo.getGPUImage().getBitmapWithFilterApplied();
        Bitmap secondBitmap = photo.getDrawingCache();
        Bitmap finalBitmap = ImageUtility.overlay(firstBitmap, ImageUtility.getResizedBitmap(secondBitmap,
                                                                                             firstBitmap.getWidth(),
                                                                                             firstBitmap.getHeight()));
        return finalBitmap;
    }

    /* 判断是否点击到贴纸和编辑文字 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 贴纸的隐藏与显示
        LabelViewUtil.editBeTouch = false;

        // The flags are cleared before the event goes down, so that after super.dispatchTouchEvent
        // they show only what this event touched.
        int i = 0;
        for (i = 0; i < list.size(); i++) {
            list.get(i).beTouch = false;
        }
        boolean flag = super.dispatchTouchEvent(ev);
        // 要不要隐藏软键盘
        for (i = 0; i < editTextList.size(); i++) {
            // When no edit view took a press, the soft keyboard is hidden for each text label.
            if (!LabelViewUtil.editBeTouch) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    LabelViewUtil.hideSoftInput(mParent, editTextList.get(i));
                }
            }
        }

        // Labels that this event did not touch lose their handles.
        for (i = 0; i < list.size(); i++) {
            if (!list.get(i).beTouch) {
                list.get(i).goneConnectView();
            }
        }
        return flag;
    }

    /* 点击任意位置的时候 删除 所有的贴纸icon */
    private void hideIcons() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).goneConnectView();
        }
    }

    @Override
    public void onPictureSaved(Uri uri) {
        // Shows the URI that a save reported.
        Toast.makeText(this, "Saved: " + uri.toString(), Toast.LENGTH_SHORT).show();
    }

    /* 放弃编辑的提示窗口 */
    private void giveUp() {
        // Confirmation dialog: confirming hides the handles and closes the screen, and cancelling
        // only dismisses the dialog.
        com.rey.material.app.Dialog.Builder builder;
        builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            protected void onBuildDone(com.rey.material.app.Dialog dialog) {
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                hideIcons();
                finish();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.title("现在退出的话，所有操作都会丢失").positiveAction("确定").negativeAction("取消");
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /* 解码图片 */
    private String createBitmap(byte[] data, int rotation, final int ration) throws IOException {
        // Runs on the background thread: it decodes within 768 by 1024, clears the cached bytes,
        // rotates, crops to the ratio, limits the height and posts the result to the view on the
        // UI thread.
        final Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(data, 768, 1024);
        // The bytes are dropped from PhotoCache once they are decoded.
        PhotoCache.setData(null);
        Bitmap oldbitmap = bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        final Bitmap croppedImage = Bitmap.createBitmap(oldbitmap, 0, 0, bitmap.getWidth(),
                                                        bitmap.getHeight(), matrix, false);
        // createBitmap can return the same bitmap when nothing changes, so the source is recycled
        // only when a new one was made.
        if (croppedImage != oldbitmap) oldbitmap.recycle();
        final Bitmap outProgressBitmap = croppedImage;
        // 截图

        final int outHeight1 = outProgressBitmap.getHeight();
        final int outWidth1 = outProgressBitmap.getWidth();
        int x = 0;
        int y = 0;
        int outRectWidth1 = outWidth1;
        int outRectHeight1 = outHeight1;
        // Any other code leaves x and y at 0 and the rect at the full frame, so nothing is cropped
        // and no image percentage is recorded on workslice.
        switch (ration) {
        case TDF:// 3:4
            workslice.setImgpercentage("3/4");
            // Example: a 1000 by 1000 frame is too wide for 3:4, so x = round((1000 - 750) / 2) =
            // 125, outRectWidth1 = 875, and the crop is 750 wide by 1000 high.
            if (outHeight1 / 4f > outWidth1 / 3f) {// 上下缩
                y = Math.round((outHeight1 - outWidth1 * 4f / 3) / 2);
                outRectHeight1 = outHeight1 - y;
                x = 0;
                outRectWidth1 = outWidth1;
            } else {// 左右缩
                x = Math.round((outWidth1 - outHeight1 * 3f / 4) / 2);
                y = 0;
                outRectHeight1 = outHeight1;
                outRectWidth1 = outWidth1 - x;
            }
            break;
        case FDT:// 4:3
            workslice.setImgpercentage("4/3");
            // Example: 768 by 1024 is too tall for 4:3, so y = round((1024 - 576) / 2) = 224,
            // outRectHeight1 = 800, and the crop is 768 by 576.
            if (outHeight1 / 3f > outWidth1 / 4f) {// 上下缩
                y = Math.round((outHeight1 - outWidth1 * 3f / 4) / 2);
                outRectHeight1 = outHeight1 - y;
                x = 0;
                outRectWidth1 = outWidth1;
            } else {// 左右缩
                x = Math.round((outWidth1 - outHeight1 * 4f / 3) / 2);
                y = 0;
                outRectHeight1 = outHeight1;
                outRectWidth1 = outWidth1 - x;
            }
            break;
        case ODO:// 1:1
            workslice.setImgpercentage("1/1");
            // Example: 768 by 1024 gives y = 128 and a crop of 768 by 768.
            if (outHeight1 > outWidth1) {// 上下缩
                y = Math.round((outHeight1 - outWidth1) / 2F);
                outRectHeight1 = outHeight1 - y;
                x = 0;
                outRectWidth1 = outWidth1;
            } else {// 左右缩
                x = Math.round((outWidth1 - outHeight1) / 2F);
                y = 0;
                outRectHeight1 = outHeight1;
                outRectWidth1 = outWidth1 - x;
            }
            break;
        default:
            break;
        }

        // Each rect end is the full size minus the offset, so subtracting x and y again trims
        // equally from both sides and centres the crop.
        final Bitmap croppedImage2 = Bitmap.createBitmap(outProgressBitmap, x, y, outRectWidth1 - x,
                                                         outRectHeight1 - y);
        // 缩图
        if (croppedImage2.getHeight() > MAX_PICTURE_SZIE) {
            // Example: a crop 1200 pixels high is scaled by 1024/1200, about 0.853, on both axes
            // to end up 1024 high.
            Matrix mSrcMatrix = new Matrix();
            float scale = (float) (MAX_PICTURE_SZIE / (float) croppedImage2.getHeight());
            mSrcMatrix.postScale(scale, scale);
            final Bitmap newBitmap = Bitmap.createBitmap(croppedImage2, 0, 0,
                                                         croppedImage2.getWidth(),
                                                         croppedImage2.getHeight(), mSrcMatrix,
                                                         true);
            croppedImage2.recycle();
            // setImage is posted to the UI thread because this code runs in the background.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    photo.setImage(newBitmap);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    photo.setImage(croppedImage2);
                }
            });
        }
        // The rotated bitmap is recycled once the crop is a separate bitmap.
        if (croppedImage2 != outProgressBitmap) outProgressBitmap.recycle();
        // The returned string carries no path; it only marks completion.
        return "ok";
    }

    /**
     * Runs createBitmap off the UI thread behind the progress dialog. The dialog is dismissed in
     * onPostExecute whether or not decoding threw an IOException.
     */
    private class decodePicTask extends AsyncTask<Void, Void, String> {
        private int ration;
        private int rotation;
        private byte[] data;

        @Override
        protected void onPreExecute() {
            DialogUtil.progressDialog("加载中。。。", progressDialog);
        }

        decodePicTask(byte[] data, int rotation, int ration) {
            this.data = data;
            this.ration = ration;
            this.rotation = rotation;
        }

        @Override
        protected String doInBackground(Void... params) {
            String path = null;
            try {
                path = createBitmap(data, rotation, ration);
                return path;
            } catch (IOException e) {
                e.printStackTrace();
                return path;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
        }
    }

    /**
     * Writes the composed image in the background. Type 0 saves and closes the screen; type 1 also
     * collects the label data and opens Submit with the URI, the workslice, the words and the
     * stickers.
     */
    private class SavePicTask extends AsyncTask<Void, Void, String> {
        private String uri;
        private int type;

        @Override
        protected void onPreExecute() {
            DialogUtil.progressDialog("保存中。。。", progressDialog);
            // The border and labels are drawn into the cache (enabled since onCreate) here, on the
            // UI thread; finalBitmap reads that cache in doInBackground.
            photo.buildDrawingCache();
        }

        SavePicTask(int type) {
            this.type = type;
        }

        @Override
        protected String doInBackground(Void... params) {
            // saveImage runs here, off the UI thread; the cache it reads was built in
            // onPreExecute.
            uri = EditPhoto.this.saveImage();
            return uri;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (this.type == 0) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_LONG).show();
                finish();
            } else if (this.type == 1) {
                progressDialog.dismiss();
                // Label data is collected only when sharing, before the intent is filled.
                EditPhoto.this.setUpSpy();
                Intent intent = new Intent();
                intent.putExtra("uri", uri.toString());
                Bundle bundle = new Bundle();
                // The workslice goes under the key worklise.
                bundle.putSerializable("worklise", EditPhoto.this.workslice);
                bundle.putSerializable("words", words);
                bundle.putSerializable("stickers", stickers);
                intent.putExtras(bundle);
                intent.setClass(EditPhoto.this, Submit.class);
                EditPhoto.this.startActivity(intent);
                EditPhoto.this.overridePendingTransition(R.anim.slide_in, R.anim.staystill);
                EditPhoto.this.finish();
            }
        }
    }
}
