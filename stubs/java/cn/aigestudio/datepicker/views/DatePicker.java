/*
 * Stand-in for the aigestudio DatePicker (cn.aigestudio.datepicker.views.DatePicker): a month grid of
 * day buttons under a "yyyy-M" title with buttons for the previous and next month. In SINGLE mode a
 * tapped day is marked and reported as "yyyy-M-d" (month 1-based, no zero padding).
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends LinearLayout {

	public interface OnDatePickedListener {
		void onDatePicked(String date);
	}

	private static final int WEEKS = 6;

	private final TextView mTitle;
	private final Button[] mDays = new Button[WEEKS * 7];
	private int mYear;
	private int mMonth;
	private String mPicked;
	private DPMode mMode = DPMode.SINGLE;
	private OnDatePickedListener mOnDatePickedListener;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		Button previous = new Button(context);
		previous.setText("<");
		previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shiftMonth(-1);
			}
		});
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		Button next = new Button(context);
		next.setText(">");
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shiftMonth(1);
			}
		});
		titleBar.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleBar.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		titleBar.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout weekBar = new LinearLayout(context);
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
			TextView label = new TextView(context);
			label.setGravity(Gravity.CENTER);
			label.setText(weekdays[i]);
			weekBar.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int w = 0; w < WEEKS; w++) {
			LinearLayout row = new LinearLayout(context);
			for (int d = 0; d < 7; d++) {
				final Button day = new Button(context);
				day.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pick((Integer) v.getTag());
					}
				});
				mDays[w * 7 + d] = day;
				row.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		Calendar now = Calendar.getInstance();
		setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	/** Shows the given month; month is 1-based. */
	public void setDate(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mTitle.setText(mYear + "-" + mMonth);

		int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < mDays.length; i++) {
			Button button = mDays[i];
			int day = i - offset + 1;
			if (day >= 1 && day <= count) {
				button.setTag(day);
				button.setText(String.valueOf(day));
				button.setVisibility(VISIBLE);
				button.setEnabled(mMode != DPMode.NONE);
				button.setTextColor(dateOf(day).equals(mPicked) ? Color.RED : Color.BLACK);
			} else {
				button.setTag(null);
				button.setText("");
				button.setVisibility(INVISIBLE);
			}
		}
	}

	public void setMode(DPMode mode) {
		mMode = mode;
		setDate(mYear, mMonth);
	}

	public void setOnDatePickedListener(OnDatePickedListener listener) {
		mOnDatePickedListener = listener;
	}

	private void shiftMonth(int delta) {
		setDate(mYear, mMonth + delta);
	}

	private String dateOf(int day) {
		return mYear + "-" + mMonth + "-" + day;
	}

	private void pick(Integer day) {
		if (day == null || mMode != DPMode.SINGLE) {
			return;
		}
		mPicked = dateOf(day);
		setDate(mYear, mMonth);
		if (mOnDatePickedListener != null) {
			mOnDatePickedListener.onDatePicked(mPicked);
		}
	}
}
