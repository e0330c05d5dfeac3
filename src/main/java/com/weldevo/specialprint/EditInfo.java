/*
 * Lets the user edit a profile loaded from the local user cache and save it to the server. The
 * profile covers nickname, motto, gender, birthday, email and avatar, plus a list of shipping
 * addresses. onCreate reads the cached User, fills the views and wires the dialogs, and each
 * dialog writes straight back into its TextView or list. Save runs uploadRunnable, which gets an
 * upload token, uploads the cropped avatar if there is one, then queues updateRunnable to post all
 * fields, rewrite the cache and broadcast the change. Adding and deleting addresses go through
 * their own executors and change the shared addresses list on the UI thread.
 */
package com.weldevo.specialprint;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Address;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.Conversion;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.GetSystem;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ProvinceCityDistrictClass;
import com.weldevo.Util.ToastUtil;
import com.weldevo.View.CircleImageView;
import com.weldevo.View.NoScrollExpendableListview;
import com.weldevo.adapter.AddressAdapter;
import com.weldevo.adapter.ContactAdapter;
import com.weldevo.adapter.EmailAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Implements View.OnClickListener for the nickname, motto and birthday rows only; gender, avatar,
 * save and back have their own anonymous listeners.
 */
public class EditInfo extends SwipeBackActivity implements View.OnClickListener {
    private RelativeLayout backBtn;
    private TextView username;
    private TextView motto;
    private TextView sex;
    private TextView birthday;
    private TextView saveBtn;

    private NoScrollExpendableListview mListViewAddress;
    private NoScrollExpendableListview mListViewContact;
    private NoScrollExpendableListview mListViewEmail;

    /**
     * The cache is read twice: once in initData into mUser and again in getCache. updateRunnable
     * writes it after a save, and the two address runnables rewrite its address list after each
     * change.
     */
    private CacheClass userCache;

    private AddressAdapter aAdapter;
    private ContactAdapter cAdapter;
    private EmailAdapter eAdapter;

    private Context context;

    private Dialog progressDialog;

    /**
     * Snapshot of the cached user taken in initData; its id and access token go with every request
     * made from this screen.
     */
    private User mUser;

    /**
     * Current email; EmailDialog changes it and updateRunnable sends it, so an edit only reaches
     * the server when Save is pressed.
     */
    private String emailString;
    private String phoneNumber;
    /**
     * email and phone hold at most one entry each and back the email and contact list adapters.
     */
    private ArrayList<String> email;
    private ArrayList<String> phone;
    /**
     * The same list object that mUser.getAddress() returns and that aAdapter was built with, so
     * adding to or removing from it and then notifying the adapter is enough to refresh the view.
     */
    private List<Address> addresses;

    /**
     * Loaded from R.array.setting_item; indices 0, 1 and 2 give the group titles of the address,
     * contact and email lists.
     */
    private String[] settingTitle;

    private RelativeLayout birthdayWrap;
    private RelativeLayout nameWrap;
    private RelativeLayout mottoWrap;
    private RelativeLayout sexWrap;
    private RelativeLayout avatar;
    private CircleImageView avatarPhoto;

    /**
     * Built on the first avatar tap and reused afterwards, together with its inflated contentView.
     */
    private PopupWindow selectPhoto;
    private View contentView;

    /**
     * Cropped avatar set by the crop result; uploadRunnable uploads it only when it is non-null.
     */
    private Bitmap photo;
    /**
     * File name chosen just before the camera or gallery starts; the camera result rebuilds the
     * same external-storage path from it to find the saved shot.
     */
    private String imageName;

    /**
     * Request codes that let onActivityResult tell the camera, gallery and crop results apart.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    private GetDataClass getData;
    private String token;
    /**
     * Starts false and becomes true only in uploadRunnable once a photo is being uploaded; it
     * chooses which update call updateRunnable makes.
     */
    private Boolean isChoosePhoto;

    /**
     * Filled from the upload response's content field and sent by updateUserInfoPhoto.
     */
    private String updateKey;
    private User updatedUser;

    /**
     * Index of the address chosen for deletion; -1 means none, and the delete confirmation checks
     * for it before queuing delAddressRunnable.
     */
    private int delAddressPosition;

    /**
     * Assigned each time AddressDialog is built and read later by addAddressRunnable on a worker
     * thread, so they always refer to the most recently built address dialog.
     */
    private EditText nameReciver;
    private EditText phoneReciver;
    private EditText zipcodeReciver;
    private EditText areaReciver;
    private EditText detailReciver;
    /**
     * Reset to empty strings whenever an address dialog is built and filled only when the area
     * picker is confirmed.
     */
    private String province;
    private String city;
    private String area;

    /**
     * Four single-thread executors, one per kind of network task, so two tasks of the same kind
     * never run at once. onDestroy shuts all of them down.
     */
    private ExecutorService UploadPool;
    private ExecutorService UpdatePool;
    private ExecutorService AddAddressPool;
    private ExecutorService DelAddressPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before the list setup calls, because those read mUser, phoneNumber and
        // emailString that it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        initData();

        backBtn = (RelativeLayout) findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });

        setEdgeFromLeft();

        username = (TextView) findViewById(R.id.username_text);
        motto = (TextView) findViewById(R.id.motto_text);
        sex = (TextView) findViewById(R.id.sex_text);
        birthday = (TextView) findViewById(R.id.birthday_text);

        mListViewAddress = (NoScrollExpendableListview) findViewById(R.id.edit_listview_address);
        mListViewContact = (NoScrollExpendableListview) findViewById(R.id.edit_listview_contant);
        mListViewEmail = (NoScrollExpendableListview) findViewById(R.id.edit_listview_email);

        // Must be loaded before setUpAddressList, setUpContactList and setUpEmailList, which index
        // into it for their titles.
        settingTitle = this.getResources().getStringArray(R.array.setting_item);

        birthdayWrap = (RelativeLayout) findViewById(R.id.birthday);
        nameWrap = (RelativeLayout) findViewById(R.id.username);
        mottoWrap = (RelativeLayout) findViewById(R.id.motto);
        sexWrap = (RelativeLayout) findViewById(R.id.sex);

        // Only the birthday, name and motto rows are routed to this activity's onClick; sexWrap
        // gets its own listener further down.
        birthdayWrap.setOnClickListener(this);
        nameWrap.setOnClickListener(this);
        mottoWrap.setOnClickListener(this);

        setUpAddressList();
        setUpContactList();
        setUpEmailList();

        avatarPhoto = (CircleImageView) findViewById(R.id.avater_photo);
        avatar = (RelativeLayout) findViewById(R.id.avater);
        avatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });

        // Runs after every TextView and avatarPhoto has been found, since it writes into them.
        getCache();

        saveBtn = (TextView) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is offline-safe: with no network only a toast appears; otherwise the
                // progress dialog opens first and the upload task closes it on every path.
                if (!CheckStateUtil.isNetConnect(context)) {
                    ToastUtil.ToastNetError(context);
                } else {
                    progressDialog();
                    UploadPool.execute(uploadRunnable);
                }
            }
        });
        sexWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog();
            }
        });

    }

    /**
     * Prepares shared state before any view is wired: the context, the cached user, its email and
     * mobile, empty token and key, no pending deletion, and the four executors.
     */
    private void initData() {
        context = this;

        isChoosePhoto = false;

        userCache = new CacheClass(context);
        getData = new GetDataClass();

        token = "";
        updateKey = "";
        delAddressPosition = -1;

        mUser = userCache.getUserCache();
        emailString = mUser.getEmail();
        phoneNumber = mUser.getMobile();

        UpdatePool = Executors.newSingleThreadExecutor();
        UploadPool = Executors.newSingleThreadExecutor();
        AddAddressPool = Executors.newSingleThreadExecutor();
        DelAddressPool = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onDestroy() {
        UpdatePool.shutdown();
        UploadPool.shutdown();
        AddAddressPool.shutdown();
        DelAddressPool.shutdown();
        super.onDestroy();
    }

    /**
     * Fills the header views from a fresh read of the cache. The avatar loads only for a non-empty
     * origin URL, and a birthday of -1 is treated as unset. Any gender other than 0 is shown as
     * male.
     */
    private void getCache() {
        User mUser = userCache.getUserCache();
        if (!mUser.getHeadportrait().getOrigin().equals("")) {
            ImageLoader.getInstance().displayImage(mUser.getHeadportrait().getOrigin(), avatarPhoto);
        }
        if (mUser.getBirthDay() != -1) {
            // The stored birthday is in seconds and is multiplied by 1000L to get milliseconds as
            // a long, so 86400 becomes 86400000 with no int overflow.
            birthday.setText(Conversion.getDateToString(mUser.getBirthDay() * 1000L));
        }

        username.setText(mUser.getScreenName());
        motto.setText(mUser.getMotto());
        if (mUser.getGender() == 0) {
            sex.setText("女");
        } else {
            sex.setText("男");
        }
    }

    /**
     * The click handler treats a child index equal to addresses.size() as the add row after the
     * last address. With two addresses, children 0 and 1 ask to delete and child 2 opens the add
     * dialog.
     */
    private void setUpAddressList() {
        addresses = mUser.getAddress();

        aAdapter = new AddressAdapter(this, settingTitle[0], addresses);
        mListViewAddress.setAdapter(aAdapter);
        mListViewAddress
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition,
                                                int childPosition, long id) {
                        if (childPosition == addresses.size()) {
                            addAdress();
                        } else {
                            delAddressPosition = childPosition;
                            deletetDialog();
                        }
                        // Returning true marks the click as handled in every case.
                        return true;
                    }
                });
    }

    /**
     * The contact list holds the mobile number only when it is not empty; its child clicks are
     * consumed and do nothing.
     */
    private void setUpContactList() {
        phone = new ArrayList<>();
        if (!phoneNumber.equals("")) {
            phone.add(phoneNumber);
        }
        cAdapter = new ContactAdapter(this, settingTitle[1], phone);
        mListViewContact.setAdapter(cAdapter);
        mListViewContact
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition,
                                                int childPosition, long id) {
                        return true;
                    }
                });
    }

    /**
     * Shows the email only when it is not empty; any child click, including on an empty list,
     * opens the email editor.
     */
    private void setUpEmailList() {
        email = new ArrayList<>();
        if (!emailString.equals("")) {
            email.add(emailString);
        }

        eAdapter = new EmailAdapter(this, settingTitle[2], email);
        mListViewEmail.setAdapter(eAdapter);
        mListViewEmail
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition,
                                                int childPosition, long id) {
                        changeEmail();
                        return true;
                    }
                });
    }

    /**
     * Shows the avatar source menu at the bottom of the root view. The three button listeners are
     * set again on each call because the popup and its content view are reused.
     */
    private void showPopupWindow(View v) {
        if (selectPhoto == null) {
            contentView = LayoutInflater.from(this).inflate(
                    R.layout.popup_photo, null);
            selectPhoto = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            selectPhoto.setAnimationStyle(R.style.popwin_anim_style);
        }

        // The window attributes are read and written back unchanged.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        selectPhoto.setOutsideTouchable(true);
        selectPhoto.setFocusable(true);
        selectPhoto.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
        selectPhoto.update();

        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto.dismiss();
            }
        });
        TextView takePhoto = (TextView) contentView
                .findViewById(R.id.take_photo);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用于保存调用相机拍照后所生成的文件
                imageName = GetSystem.getNowTime() + ".png";
                // The camera is told to write the full-size shot to a file under the external
                // storage root rather than returning a thumbnail; onActivityResult rebuilds this
                // same path from imageName.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                        Environment.getExternalStorageDirectory().getPath()
                                + "/toing/", imageName)));
                // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_TAKEPHOTO
                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                // Dismissed right after launch so the menu is not showing when the user returns.
                selectPhoto.dismiss();
            }
        });
        TextView pickPhoto = (TextView) contentView
                .findViewById(R.id.pick_photo);
        // The gallery pick returns a content URI in the result intent, which onActivityResult
        // passes to the cropper.
        pickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageName = GetSystem.getNowTime() + ".png";
                // 激活系统图库，选择一张图片
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                selectPhoto.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled camera or crop, returns early and
        // leaves photo and the avatar view unchanged.
        if (resultCode != RESULT_OK)// resultCode == -1代表成功，其他（0）代表失败
        {
            return;
        }
        switch (requestCode) {
            // Camera and gallery results both lead to a 600 by 600 crop; only the crop result sets
            // photo.
            case PHOTO_REQUEST_TAKEPHOTO:
                // 将保存在本地的图片取出并缩小后显示在界面上
                startPhotoZoom(Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory().getPath() + "/toing/",
                        imageName)), 600);
                break;

            case PHOTO_REQUEST_GALLERY:
                if (data != null)
                    startPhotoZoom(data.getData(), 600);
                break;

            // The crop was asked for return-data, so the bitmap comes back under the "data" extra
            // instead of as a file.
            case PHOTO_REQUEST_CUT:
                // 从剪切图片返回的数据
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    photo = bundle.getParcelable("data");
                    avatarPhoto.setImageBitmap(photo);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the crop activity on the given image. The aspect ratio is fixed at 1:1 and the output
     * is size by size pixels, so with 600 the avatar bitmap is 600 by 600.
     */
    @SuppressLint("SdCardPath")
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // With return-data true, the cropped bitmap is carried in the result intent that
        // onActivityResult reads under PHOTO_REQUEST_CUT.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Nickname editor that opens prefilled with the current name and its cursor at the end.
     */
    private class NicknameDialog extends SimpleDialog.Builder {
        EditText et;

        NicknameDialog() {
            super(R.style.SimpleDialogLight);
        }

        @Override
        protected void onBuildDone(com.rey.material.app.Dialog dialog) {
            dialog.layoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            et = (EditText) dialog.findViewById(R.id.edit_text);
            et.setText(username.getText());
            et.setHint("请输入昵称");
            // setMaxEms caps the field's width in ems; it does not cap the number of characters.
            et.setMaxEms(11);
            et.setSelection(username.getText().length());
        }

        @Override
        public void onPositiveActionClicked(DialogFragment fragment) {
            if (et != null) {
                // An empty name shows a toast and skips super, so the dialog stays open for
                // another try.
                if (et.length() == 0) {
                    Toast.makeText(context, "昵称不能为空", Toast.LENGTH_SHORT).show();

                } else {
                    username.setText(et.getText());
                    super.onPositiveActionClicked(fragment);
                }
            }
        }

        @Override
        public void onNegativeActionClicked(DialogFragment fragment) {
            super.onNegativeActionClicked(fragment);
        }
    }

    /**
     * Motto editor; unlike the nickname, an empty motto is accepted and written back.
     */
    private class MottoDialog extends SimpleDialog.Builder {
        EditText et;

        MottoDialog() {
            super(R.style.SimpleDialogLight);
        }

        @Override
        protected void onBuildDone(com.rey.material.app.Dialog dialog) {
            dialog.layoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            et = (EditText) dialog.findViewById(R.id.edit_text);
            et.setText(motto.getText());
            et.setHint("请输入个性签名");
            et.setSelection(motto.getText().length());
        }

        @Override
        public void onPositiveActionClicked(DialogFragment fragment) {
            if (et != null) {
                motto.setText(et.getText());
                super.onPositiveActionClicked(fragment);
            }
        }

        @Override
        public void onNegativeActionClicked(DialogFragment fragment) {
            super.onNegativeActionClicked(fragment);
        }
    }

    /**
     * The chosen date is formatted with the default locale's date format and shown in birthday.
     * updateRunnable later passes that text to Conversion.getStringToDate.
     */
    private class BirthdayDialog extends DatePickerDialog.Builder {
        BirthdayDialog() {
            super(R.style.Material_App_Dialog_DatePicker_Light);
        }

        @Override
        public void onPositiveActionClicked(DialogFragment fragment) {
            DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
            String date = dialog.getFormattedDate(SimpleDateFormat.getDateInstance());
            birthday.setText(date);
            super.onPositiveActionClicked(fragment);
        }

        @Override
        public void onNegativeActionClicked(DialogFragment fragment) {
            super.onNegativeActionClicked(fragment);
        }
    }

    /**
     * Email editor prefilled from emailString; a valid entry replaces the only item in the email
     * list and refreshes its adapter.
     */
    private class EmailDialog extends SimpleDialog.Builder {
        EditText et;

        EmailDialog() {
            super(R.style.SimpleDialogLight);
        }

        @Override
        protected void onBuildDone(com.rey.material.app.Dialog dialog) {
            dialog.layoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            et = (EditText) dialog.findViewById(R.id.edit_text);
            et.setText(emailString);
            et.setHint("请输入email");
            et.setSelection(emailString.length());
        }

        @Override
        public void onPositiveActionClicked(DialogFragment fragment) {
            if (et != null) {
                if (Conversion.isValidEmail(et.getText())) {
                    emailString = et.getText().toString();
                    email.clear();
                    email.add(emailString);
                    eAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "邮箱格式错误", Toast.LENGTH_SHORT).show();
                }

                // Runs whether or not the email was valid, so the dialog closes after an invalid
                // entry too, leaving the old email in place.
                super.onPositiveActionClicked(fragment);
            }
        }

        @Override
        public void onNegativeActionClicked(DialogFragment fragment) {
            super.onNegativeActionClicked(fragment);
        }
    }

    /**
     * Form for a new address. Its fields are stored in activity fields so addAddressRunnable can
     * read them after the dialog closes.
     */
    private class AddressDialog extends SimpleDialog.Builder {
        AddressDialog() {
            super(R.style.SimpleDialogLight);
        }

        @Override
        protected void onBuildDone(com.rey.material.app.Dialog dialog) {
            dialog.layoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            nameReciver = (EditText) dialog.findViewById(R.id.name);
            phoneReciver = (EditText) dialog.findViewById(R.id.phone);
            zipcodeReciver = (EditText) dialog.findViewById(R.id.zip_code);
            areaReciver = (EditText) dialog.findViewById(R.id.area_button);
            detailReciver = (EditText) dialog.findViewById(R.id.local_detail);
            province = "";
            city = "";
            area = "";

            // Tapping the area field opens AreaDialog on top of this one, and its result is
            // written back into this field.
            areaReciver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initAreaDialog();
                }
            });
        }


        @Override
        public void onPositiveActionClicked(DialogFragment fragment) {
            if (!CheckStateUtil.isNetConnect(context)) {
                ToastUtil.ToastNetError(context);
            } else if (nameReciver.getText().length() == 0) {
                Toast.makeText(context, "请输入收件人姓名", Toast.LENGTH_SHORT).show();
            } else if (phoneReciver.getText().length() != 11) {
                Toast.makeText(context, "收件人手机号格式错误", Toast.LENGTH_SHORT).show();
            } else if (zipcodeReciver.getText().length() == 0) {
                Toast.makeText(context, "请输入邮编", Toast.LENGTH_SHORT).show();
            } else if (areaReciver.getText().length() == 0) {
                Toast.makeText(context, "请选择地区", Toast.LENGTH_SHORT).show();
            } else if (detailReciver.getText().length() == 0) {
                Toast.makeText(context, "请输入详细地址", Toast.LENGTH_SHORT).show();
            } else {
                super.onPositiveActionClicked(fragment);
                AddAddressPool.execute(addAddressRunnable);
            }
        }

        @Override
        public void onNegativeActionClicked(DialogFragment fragment) {
            super.onNegativeActionClicked(fragment);
        }
    }

    /**
     * Builds the dialog for the clicked row. Name and motto share the edit_user layout; the
     * birthday picker needs no content view.
     */
    @Override
    public void onClick(View v) {
        com.rey.material.app.Dialog.Builder builder = null;

        switch (v.getId()) {
            case R.id.username:
                builder = new NicknameDialog();
                builder.positiveAction("确定")
                        .negativeAction("取消")
                        .contentView(R.layout.edit_user);
                break;
            case R.id.motto:
                builder = new MottoDialog();
                builder.positiveAction("确定")
                        .negativeAction("取消")
                        .contentView(R.layout.edit_user);
                break;
            case R.id.birthday:
                builder = new BirthdayDialog();
                builder.positiveAction("确定")
                        .negativeAction("取消");
                break;
        }

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Opens EmailDialog with the same edit_user layout as the name and motto editors.
     */
    private void changeEmail() {
        com.rey.material.app.Dialog.Builder builder = new EmailDialog();
        builder.positiveAction("确定")
                .negativeAction("取消")
                .contentView(R.layout.edit_user);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Opens the province, city and district picker over the open address dialog.
     */
    private void initAreaDialog() {
        com.rey.material.app.Dialog.Builder builder = new AreaDialog();
        builder.title("地区选择")
                .positiveAction("确定")
                .negativeAction("取消")
                .contentView(R.layout.location_wheel);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * The picker's state lives in ProvinceCityDistrictClass, which is created from the built
     * dialog.
     */
    private class AreaDialog extends SimpleDialog.Builder {
        ProvinceCityDistrictClass mProvin;

        AreaDialog() {
            super(R.style.SimpleDialogLight);
        }

        @Override
        protected void onBuildDone(com.rey.material.app.Dialog dialog) {
            dialog.layoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mProvin = new ProvinceCityDistrictClass(context, dialog);
        }

        @Override
        public void onPositiveActionClicked(DialogFragment fragment) {
            super.onPositiveActionClicked(fragment);
            // The field shows the three names joined by "、", while province, city and area keep
            // them apart for the add request.
            areaReciver.setText(mProvin.getProviceName() + "、" + mProvin.getCityName() + "、" + mProvin.getDistrictName());
            province = mProvin.getProviceName();
            city = mProvin.getCityName();
            area = mProvin.getDistrictName();
        }

        @Override
        public void onNegativeActionClicked(DialogFragment fragment) {
            super.onNegativeActionClicked(fragment);
        }
    }

    /**
     * Each add opens a fresh AddressDialog, whose build step re-binds the shared input fields.
     */
    private void addAdress() {
        com.rey.material.app.Dialog.Builder builder = new AddressDialog();
        builder.positiveAction("确定")
                .negativeAction("取消")
                .contentView(R.layout.edit_address);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Confirms a deletion. The dialog closes before the network check, and the delete is queued
     * only when a position has been chosen.
     */
    private void deletetDialog() {
        final Dialog dialog = new AlertDialog.Builder(this).show();
        dialog.setContentView(R.layout.dialog_comment);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView action = (TextView) dialog.findViewById(R.id.action);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!CheckStateUtil.isNetConnect(context)) {
                    ToastUtil.ToastNetError(context);
                } else {
                    if (delAddressPosition != -1) {
                        DelAddressPool.execute(delAddressRunnable);
                    }
                }
            }
        });
    }

    /**
     * Reuses the two-button confirmation layout as a gender picker: the action button becomes male
     * and cancel becomes female. It only changes the sex label, which updateRunnable turns into 1
     * or 0 on save.
     */
    private void sexDialog() {
        final Dialog dialog = new AlertDialog.Builder(this).show();
        dialog.setContentView(R.layout.dialog_comment);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView action = (TextView) dialog.findViewById(R.id.action);

        action.setText("男");
        cancel.setText("女");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex.setText("女");
                dialog.dismiss();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex.setText("男");
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a blocking spinner that turns the image about its centre once every 1000 ms, repeating
     * forever (-1). It ignores touches outside and stays up until one of the save paths dismisses
     * it.
     */
    private void progressDialog() {
        progressDialog = new AlertDialog.Builder(this).show();
        progressDialog.setContentView(R.layout.dialog_progress);
        ImageView iv = (ImageView) progressDialog.findViewById(R.id.rotate_img);
        RotateAnimation ra = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setDuration(1000);
        ra.setRepeatCount(-1);
        iv.startAnimation(ra);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Sends the edited profile and, on success, replaces the cached user, broadcasts the update,
     * and shows a toast and closes the screen on the UI thread.
     */
    private Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                int sexint;

                // Only the exact label "男" maps to 1; anything else is sent as 0, matching
                // getCache, which shows 0 as female.
                if (sex.getText().toString().equals("男")) {
                    sexint = 1;
                } else {
                    sexint = 0;
                }

                String s;
                // With an uploaded photo, the call also carries updateKey from the upload
                // response; otherwise the avatar field is left out.
                if (isChoosePhoto) {
                    s = getData.updateUserInfoPhoto(GlobleStrings.update, updateKey, username.getText().toString(), motto.getText().toString(), String.valueOf(sexint), emailString, Conversion.getStringToDate(birthday.getText().toString()), String.valueOf(mUser.getId()), mUser.getAccessToken());
                } else {
                    s = getData.updateUserInfo(GlobleStrings.update, username.getText().toString(), motto.getText().toString(), String.valueOf(sexint), emailString, Conversion.getStringToDate(birthday.getText().toString()), String.valueOf(mUser.getId()), mUser.getAccessToken());
                }

                com.alibaba.fastjson.JSONObject isExist = com.alibaba.fastjson.JSONObject.parseObject(s);
                // The response is fastjson with a code field compared to GlobleStrings.REQUEST_OK;
                // its content field is parsed as the new User.
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    updatedUser = JsonUtil.parseObject(isExist.get("content").toString(), User.class);
                    userCache.setUserCache(updatedUser);
                    Intent mIntent = new Intent(GlobleStrings.BOARDCAST_ACTION_UPDATE);
                    sendBroadcast(mIntent);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                            scrollToFinishActivity();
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
                progressDialog.dismiss();

            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtil.ToastNetError(context);
                    }
                });
            }

        }
    };

    /**
     * First step of saving, run on UploadPool. It asks the server for an upload token. With no
     * photo it queues updateRunnable directly; with a photo it uploads it and queues
     * updateRunnable only from the upload's completion callback.
     */
    private Runnable uploadRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                String s = getData.getUploadToken(GlobleStrings.upLoad, String.valueOf(mUser.getId()), mUser.getAccessToken());
                com.alibaba.fastjson.JSONObject isExist = com.alibaba.fastjson.JSONObject.parseObject(s);
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    token = isExist.get("content").toString();
                    if (photo != null) {
                        isChoosePhoto = true;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect and the full
                        // cropped bitmap is encoded.
                        photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] imgdata = baos.toByteArray();
                        UploadManager uploadManager = new UploadManager();
                        // The null key argument is passed as the object key, and the upload
                        // service's JSON reply comes back in res.
                        uploadManager.put(imgdata, null, token, new UpCompletionHandler() {

                            @Override
                            public void complete(String key, ResponseInfo info,
                                                 org.json.JSONObject res) {
                                try {
                                    // Success needs a non-null reply whose code is "200"; its
                                    // content becomes updateKey for updateUserInfoPhoto.
                                    if (res != null && res.get("code").toString().equals("200")) {
                                        updateKey = res.get("content").toString();
                                        // The activity may have been destroyed while the upload
                                        // ran; queuing on a shut-down executor would throw
                                        // RejectedExecutionException, so the update is skipped
                                        // instead.
                                        if (!UpdatePool.isShutdown()) {
                                            UpdatePool.execute(updateRunnable);
                                        }
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                ToastUtil.ToastRequestError(context);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            ToastUtil.ToastRequestError(context);
                                        }
                                    });
                                }

                            }
                        }, new UploadOptions(null, null, false,
                                new UpProgressHandler() {
                                    @Override
                                    public void progress(String key, double percent) {
                                    }
                                }, null));

                    } else {
                        // The same shutdown check applies when there is no photo, since the token
                        // request may outlast the activity.
                        if (!UpdatePool.isShutdown()) {
                            UpdatePool.execute(updateRunnable);
                        }
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ToastUtil.ToastRequestError(context);
                        }
                    });

                }
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtil.ToastNetError(context);
                    }
                });
            }
        }
    };

    /**
     * Sends the new address with the area parts chosen in AreaDialog and the texts of the fields
     * bound by the most recently built AddressDialog.
     */
    private Runnable addAddressRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                String s = getData.addAddress(GlobleStrings.addAddress, province, city, area, detailReciver.getText().toString(), zipcodeReciver.getText().toString(), nameReciver.getText().toString(), phoneReciver.getText().toString(), String.valueOf(mUser.getId()), mUser.getAccessToken());
                com.alibaba.fastjson.JSONObject isExist = com.alibaba.fastjson.JSONObject.parseObject(s);
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    // The server's content field is parsed as the stored Address, so the list gets
                    // the server's version including its id.
                    final Address address = JsonUtil.parseObject(isExist.get("content").toString(), Address.class);
                    // addresses is the list handed to aAdapter. It is changed on the UI thread,
                    // then the cache is written and notifyDataSetChanged runs there too.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addresses.add(address);
                            userCache.updateAddress(addresses);
                            aAdapter.notifyDataSetChanged();
                            Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-OK code leaves the list and cache unchanged.
                            Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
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
     * Deletes the address at delAddressPosition on the server and, on success, from the shared
     * list and the cache.
     */
    private Runnable delAddressRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // The address is read from addresses at delAddressPosition when this runs.
                // After success that same address is removed from the list.
                final Address target = addresses.get(delAddressPosition);
                // The request names the address by its server id, not by its place in the list.
                String s = getData.delAddress(GlobleStrings.delAddress, String.valueOf(target.getId()), String.valueOf(mUser.getId()), mUser.getAccessToken());
                com.alibaba.fastjson.JSONObject isExist = com.alibaba.fastjson.JSONObject.parseObject(s);
                // Only a REQUEST_OK code changes local state; any other code just shows a failure
                // toast.
                if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addresses.remove(target);
                            userCache.updateAddress(addresses);
                            aAdapter.notifyDataSetChanged();
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (IOException e) {
                // A network failure leaves the list, cache and delAddressPosition as they were.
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
}
