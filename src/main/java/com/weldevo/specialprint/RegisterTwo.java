/*
 * Collects the second step of sign-up (nickname, password twice, birthday, area and sex) for a
 * phone number passed in by the starting intent, then sends it to the server. onCreate builds the
 * two picker dialogs and wires the form, submit() checks the fields in a fixed order, and only
 * when every check passes does it queue the register Runnable on a single worker thread. That
 * Runnable reads the same views and the sexType field that submit() has just set, posts the
 * request, and on success caches the returned User, broadcasts a login action and closes the
 * screen. Toasts from the worker are pushed back through runOnUiThread.
 */
package com.weldevo.specialprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.AnimationControl;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.Conversion;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.MD5;
import com.weldevo.Util.ProvinceCityDistrictClass;
import com.weldevo.Util.ToastUtil;
import com.weldevo.View.EditTextAnimation;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RegisterTwo extends SwipeBackActivity {

    private Context context;
    private EditText nickname;
    private EditText password;
    private EditText passwordConfirm;
    private TextView nicknameHint;
    private TextView passwordHint;
    private TextView passwordConfirmHint;
    private Button birthday;
    private Button areaBtn;
    private RadioGroup sex;
    private TextView submit;
    private CacheClass userCache;
    /**
     * Single-thread executor, so repeated submit taps queue registrations one after another rather
     * than running them in parallel.
     */
    private ExecutorService RegisterPool;
    private GetDataClass getData;
    private DialogFragment fragment;
    /**
     * Dialog for the date picker (fragment) and the area wheel (aFragment); each is built once in
     * onCreate and reshown on every button tap.
     */
    private DialogFragment aFragment;
    /**
     * Shared by initDialog and initAreaDialog, so after onCreate it holds the area builder; each
     * DialogFragment was already created from its own builder.
     */
    private Dialog.Builder builder;
    /**
     * Created only when the area dialog finishes building, so it is null until aFragment has been
     * shown once.
     */
    private ProvinceCityDistrictClass mProvin;
    private String phoneNumber;
    /**
     * 1 when the male radio button is checked, otherwise 0 (also when nothing is checked); set by
     * submit() just before the register task is queued.
     */
    private int sexType;
    private RelativeLayout backBtn;

    /**
     * True while the mismatch hint under the confirm field is expanded; stops the grow animation
     * from replaying on every mismatched keystroke.
     */
    private Boolean isPassWordConfirmShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        context = this;
        getData = new GetDataClass();
        userCache = new CacheClass(context);
        RegisterPool = Executors.newSingleThreadExecutor();
        backBtn = (RelativeLayout) findViewById(R.id.back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();

            }
        });
        setEdgeFromLeft();
        // Null when the caller passed no "phone" extra; submit() then reports a data error and
        // closes instead of registering.
        phoneNumber = getIntent().getStringExtra("phone");
        submit = (TextView) findViewById(R.id.submit_button);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The dialogs must exist before initInterface wires the buttons that show them.
        initDialog();
        initAreaDialog();
        initInterface();
    }

    private void initInterface() {

        birthday = (Button) findViewById(R.id.edit_birthday);
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping focus from the text fields first keeps the keyboard and field hint
                // animations from interfering with the dialog.
                clenUpFocus();
                fragment.show(getSupportFragmentManager(), null);
            }
        });
        areaBtn = (Button) findViewById(R.id.area_button);
        areaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clenUpFocus();
                aFragment.show(getSupportFragmentManager(), null);
            }
        });
        sex = (RadioGroup) findViewById(R.id.sex);
        nickname = (EditText) findViewById(R.id.nickname);
        password = (EditText) findViewById(R.id.password);
        passwordConfirm = (EditText) findViewById(R.id.password_confirm);

        passwordConfirmHint = (TextView) findViewById(R.id.password_confirm_hint);
        nicknameHint = (TextView) findViewById(R.id.nickname_hint);
        passwordHint = (TextView) findViewById(R.id.password_hint);

        // Only nickname and password get the shared hint animation; the confirm field is driven by
        // its own watcher below.
        AnimationControl.HandleEditTextAnimation(nickname, nicknameHint, context);
        AnimationControl.HandleEditTextAnimation(password, passwordHint, context);

        passwordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed texts are compared, so "abc " and "abc" count as a match. On a match the
                // hint fades down, then is hidden and the field animates from 200 dp back to 150
                // dp.
                if (password.getText().toString().trim().equals(passwordConfirm.getText().toString().trim())) {
                    Animation tvAnim = AnimationUtils.loadAnimation(context, R.anim.fade_jump_down);
                    tvAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            passwordConfirmHint.setVisibility(View.GONE);
                            EditTextAnimation anim = new EditTextAnimation(passwordConfirm, Conversion.dp2px(200, context), Conversion.dp2px(150, context));
                            anim.setDuration(400);
                            passwordConfirm.startAnimation(anim);
                            isPassWordConfirmShow = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    passwordConfirmHint.startAnimation(tvAnim);
                } else if (!isPassWordConfirmShow) {
                    EditTextAnimation anim = new EditTextAnimation(passwordConfirm, Conversion.dp2px(150, context), Conversion.dp2px(200, context));
                    anim.setDuration(400);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            passwordConfirmHint.setVisibility(View.VISIBLE);
                            Animation tvAnim = AnimationUtils.loadAnimation(context, R.anim.fade_jump_up);
                            passwordConfirmHint.startAnimation(tvAnim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    passwordConfirm.startAnimation(anim);
                    isPassWordConfirmShow = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks run top to bottom and the first failure shows its message and stops; e.g. with a
     * network and phone present but an empty nickname, only the nickname toast appears and nothing
     * is sent.
     */
    private void submit() {
        if (!CheckStateUtil.isNetConnect(context)) {
            ToastUtil.ToastNetError(context);
        } else if (phoneNumber == null) {
            ToastUtil.ToastDataError(context);
            scrollToFinishActivity();
        } else if (nickname.length() == 0) {
            Toast.makeText(context, "请输入昵称", Toast.LENGTH_LONG).show();
        } else if (nickname.length() > 11) {
            Toast.makeText(context, "昵称必须小于11位", Toast.LENGTH_LONG).show();
        } else if (password.length() < 6) {
            Toast.makeText(context, "密码必须大于6位", Toast.LENGTH_LONG).show();
        } else if (!password.getText().toString().trim().equals(passwordConfirm.getText().toString().trim())) {
            Toast.makeText(context, "两次密码不一致", Toast.LENGTH_LONG).show();
        } else if (birthday.getText().length() == 0) {
            Toast.makeText(context, "请选择出生日期", Toast.LENGTH_LONG).show();
        } else if (areaBtn.getText().length() == 0) {
            Toast.makeText(context, "请选择地区", Toast.LENGTH_LONG).show();
        } else {
            if (sex.getCheckedRadioButtonId() == R.id.radioMale) {
                sexType = 1;
            } else {
                sexType = 0;
            }
            // Runs off the UI thread because getData.register blocks on the network.
            RegisterPool.execute(register);
        }
    }

    private void clenUpFocus() {
        nickname.clearFocus();
        password.clearFocus();
        passwordConfirm.clearFocus();
    }

    private void initDialog() {
        // On confirm, the picked date is formatted with the default-locale date instance and
        // stored as the birthday button text; the register task later turns that text back into a
        // date.
        builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker_Light) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                String date = dialog.getFormattedDate(SimpleDateFormat.getDateInstance());
                birthday.setText(date.trim());
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.positiveAction("确定")
                .negativeAction("取消");
        fragment = DialogFragment.newInstance(builder);
    }

    private void initAreaDialog() {
        builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(-1, -2);
                // The province/city/district helper is bound to the built dialog and holds the
                // current wheel selection read on confirm.
                mProvin = new ProvinceCityDistrictClass(RegisterTwo.this, dialog);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                // Joins the three names with "-", e.g. province P, city C, district D gives
                // "P-C-D", which is sent as the area field.
                areaBtn.setText(mProvin.getProviceName() + "-" + mProvin.getCityName() + "-" + mProvin.getDistrictName());
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.title("地区选择")
                .positiveAction("确定")
                .negativeAction("取消")
                .contentView(R.layout.location_wheel);
        aFragment = DialogFragment.newInstance(builder);
    }

    private Runnable register = new Runnable() {
        @Override
        public void run() {
            try {
                String s = getData.register(
                        GlobleStrings.register,
                        phoneNumber,
                        MD5.getMD5(password.getText().toString()),
                        nickname.getText().toString(),
                        Conversion.getStringToDate(birthday.getText().toString()),
                        sexType, areaBtn.getText().toString());
                JSONObject isExist = JSONObject.parseObject(s);
                // The server reply is a JSON object whose "code" decides the outcome; a code
                // matching neither constant leaves the screen as is with no message.
                if (isExist.get("code").toString().equals(GlobleStrings.CANNOT_REGISTERED)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
                    // On success, "content" holds the user as JSON; caching it and broadcasting
                    // the login action let other screens pick up the logged-in state.
                    User mUser = JsonUtil.parseObject(isExist.get("content").toString(), User.class);
                    userCache.setUserCache(mUser);
                    Intent mIntent = new Intent(GlobleStrings.BOARDCAST_ACTION_LOGIN);
                    sendBroadcast(mIntent);
                    scrollToFinishActivity();
                    Log.e("user", mUser.getBirthDay() + "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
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

    @Override
    protected void onDestroy() {
        // shutdown() stops new tasks but lets an already queued registration run to completion.
        RegisterPool.shutdown();
        super.onDestroy();
    }


}
