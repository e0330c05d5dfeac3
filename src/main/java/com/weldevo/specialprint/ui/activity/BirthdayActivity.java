/*
 * Lets the user pick a birthday and hands it back to the caller. The incoming "birthday" extra,
 * split on "-", decides which year and month the picker opens at. Each pick rewrites mBirthday as
 * year-MM-dd, with month and day padded to two digits. The confirm menu returns mBirthday as the
 * "birthday" result with RESULT_OK, or shows an error toast while no date is set.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.MenuTxt;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.Calendar;

public class BirthdayActivity extends BaseTopActivity {

    @Bind(R.id.date)
    DatePicker mDpDate;

    /**
     * Holds the caller's value until the user picks a date, and then the formatted pick. A blank
     * value means there is nothing to return.
     */
    private String mBirthday;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mBirthday = getIntent().getStringExtra("birthday");
        UtilLog.d("-----date:" + mBirthday);
    }

    @Override
    protected void initSystemBar() {
    }

    @Override
    protected void initTop() {
        setTitle(R.string.birthday_modify_title);
        setNavigation(R.drawable.common_ic_left_nav);
        MenuTxt menuTxt = new MenuTxt.MenuTxtBuilder(BirthdayActivity.this).setTitle(R.string.common_confirm)
                .setListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // A blank value means there was no incoming birthday and no pick, so the
                        // screen stays open.
                        if (UtilString.isBlank(mBirthday)) {
                            UtilOuer.toast(BirthdayActivity.this,R.string.birthday_modify_error);
                        } else {
                            Intent data = new Intent();
                            data.putExtra("birthday", mBirthday);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                        return false;
                    }
                }).build();
        addMenu(menuTxt);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_birthday_modify);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        if (UtilString.isBlank(mBirthday)) {
            // Calendar months count from 0, so adding 1 gives the 1-based month the other branch
            // also passes; for example, March becomes 2 + 1 = 3.
            Calendar c = Calendar.getInstance();
            mDpDate.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        } else {
            String[] date = mBirthday.split("-");
            int year = Integer.valueOf(date[0]);
            // Drops one leading zero before parsing; for example, "1990-05-12" gives year 1990 and
            // month 5. The day part does not affect where the picker opens.
            int month = date[1].startsWith("0") ? Integer.valueOf(date[1].substring(1)) : Integer.valueOf(date[1]);
            mDpDate.setDate(year, month);
        }
        mDpDate.setMode(DPMode.SINGLE);
        mDpDate.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {

            @Override
            public void onDatePicked(String date) {
                // Pads month and day to two digits; for example, a picked "2000-3-7" becomes
                // "2000-03-07", the shape initViews splits on the next visit.
                String[] str = date.split("-");
                String month = str[1];
                if (month.length() == 1) {
                    month = "0" + month;
                }
                String day = str[2];
                if (day.length() == 1) {
                    day = "0" + day;
                }
                mBirthday = str[0] + "-" + month + "-" + day;
            }
        });
    }
}
