/*
 * Sets a new password, in one of two modes chosen by the "type" extra. In "forget" mode the phone
 * comes from the intent. In "setting" mode the phone comes from the cached user, who must also
 * give the old password. Submit checks the length, the match with the confirmation and the
 * network, then starts changeRunnable on a new thread. That runnable MD5-hashes the passwords and
 * sends them through GetDataClass with the user's id and access token. It reads the "code" of the
 * JSON reply and posts the toast, and on success the close, back to the UI thread.
 */
package com.weldevo.specialprint;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.MD5;
import com.weldevo.Util.ToastUtil;

import java.io.IOException;

/**
 * Sets a new password. Opened with type "forget" and the "phone" whose SMS code Forget checked,
 * or with type "setting" for the logged-in user, who gives the old password too.
 */
public class ChangePassword extends SwipeBackActivity {
    private EditText oldPassword, newPassword, passwordConfirm;
    private String type, phone;
    private User mUser;
    private Context context;
    private GetDataClass getData;

    /**
     * The request is blocking network IO, so it runs off the UI thread, and every UI change goes
     * back through runOnUiThread.
     */
    private Runnable changeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The old password is hashed and sent only in setting mode; forget mode sends an
                // empty string. The new password is always sent hashed.
                String s = getData.changePassword(GlobleStrings.changePassword, type, phone,
                        type.equals("setting") ? MD5.getMD5(oldPassword.getText().toString()) : "",
                        MD5.getMD5(newPassword.getText().toString()), String.valueOf(mUser.getId()), mUser.getAccessToken());
                // Only the reply's "code" field is read, and it is compared as a string with the
                // GlobleStrings constants.
                final String code = JSONObject.parseObject(s).get("code").toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success shows a toast and closes the page with the swipe-back slide; the
                        // wrong-password code gets its own toast; any other code gets the general
                        // request error.
                        if (code.equals(GlobleStrings.REQUEST_OK)) {
                            Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
                            scrollToFinishActivity();
                        } else if (code.equals(GlobleStrings.ERROR_PASSWORD)) {
                            Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtil.ToastRequestError(context);
                        }
                    }
                });
            } catch (IOException e) {
                // A failed request is reported like an unknown reply code, through the general
                // request error toast on the UI thread.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ToastRequestError(context);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        context = this;
        getData = new GetDataClass();
        // The cached user is loaded before phone is set, because setting mode takes the phone from
        // it and both modes send its id and token.
        mUser = new CacheClass(context).getUserCache();
        type = getIntent().getStringExtra("type");
        // In forget mode the phone comes from the intent, and trim drops spaces around it.
        phone = type.equals("forget") ? getIntent().getStringExtra("phone").trim() : mUser.getMobile();

        oldPassword = (EditText) findViewById(R.id.old_password);
        newPassword = (EditText) findViewById(R.id.new_password);
        passwordConfirm = (EditText) findViewById(R.id.password_confirm);
        // GONE removes the old password field from the layout in forget mode.
        oldPassword.setVisibility(type.equals("setting") ? View.VISIBLE : View.GONE);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length counts characters: 12345 is refused and 123456 passes; the match with
                // the confirmation is only checked after this.
                if (newPassword.getText().length() < 6) {
                    Toast.makeText(context, "密码至少6位", Toast.LENGTH_SHORT).show();
                } else if (!newPassword.getText().toString().equals(passwordConfirm.getText().toString())) {
                    Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else if (!CheckStateUtil.isNetConnect(context)) {
                    ToastUtil.ToastNetError(context);
                } else {
                    // A tap that passes every check starts its own new thread.
                    new Thread(changeRunnable).start();
                }
            }
        });
        setEdgeFromLeft();
    }
}
