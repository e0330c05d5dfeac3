/*
 * Builds a fixed dialog frame in onCreate and finds its title, message, content and button views
 * there. Because those fields are only set in onCreate, the setters must run after that, either
 * from initViews or after show or create. The click handlers read the listener fields each time a
 * button is clicked, so listeners may be set or replaced at any time.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.torbeno.android.agm.lib.ui.R;

/**
 * Dialog with a title, a message, the subclass's own layout and either one button or a left and a
 * right button. onCreate builds the frame, then runs initLayout (setContentView puts a layout
 * under the message) and initViews. The buttons only call their listeners; closing is up to them.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * The context passed to the constructor, used for string and text lookups.
     */
    protected Context mContext;

    private TextView mTvTitle;
    private TextView mTvMessage;
    private ViewGroup mContent;
    private View mDoubleRoot;
    private TextView mTvLeft;
    private TextView mTvRight;
    private TextView mTvSingle;

    /**
     * These may be null; a click then does nothing.
     */
    private OnLeftListener mLeftListener;
    private OnRightListener mRightListener;
    private OnSingleListener mSingleListener;

    public interface OnLeftListener {
        void onLeft();
    }

    public interface OnRightListener {
        void onRight();
    }

    public interface OnSingleListener {
        void onSingle();
    }

    /**
     * Falls back to the library's dialog style.
     */
    public BaseDialog(Context context) {
        this(context, R.style.res_style_dialog);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before any content is added; Android refuses to change window features
        // after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Calls super here because this class's own setContentView inflates into mContent, which
        // is not found until the frame exists.
        super.setContentView(R.layout.res_dialog_base);
        mTvTitle = (TextView) findViewById(R.id.base_id_dialog_title);
        mTvMessage = (TextView) findViewById(R.id.base_id_dialog_message);
        mContent = (ViewGroup) findViewById(R.id.base_id_dialog_content);
        mDoubleRoot = findViewById(R.id.base_id_dialog_double);
        mTvLeft = (TextView) findViewById(R.id.base_id_dialog_left);
        mTvRight = (TextView) findViewById(R.id.base_id_dialog_right);
        mTvSingle = (TextView) findViewById(R.id.base_id_dialog_single);
        // Reads mLeftListener at the time of the click, so a listener set after onCreate still
        // takes effect.
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftListener != null) {
                    mLeftListener.onLeft();
                }
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightListener != null) {
                    mRightListener.onRight();
                }
            }
        });
        mTvSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSingleListener != null) {
                    mSingleListener.onSingle();
                }
            }
        });
        // Runs after all views and handlers are in place, so subclasses can call the setters from
        // here.
        initLayout();
        initViews();
    }

    protected abstract void initLayout();

    protected abstract void initViews();

    /**
     * The layout goes under the message; the title and buttons stay.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The layout is appended, so a second call adds a second layout rather than replacing the
        // first. It inflates with the dialog's own context.
        LayoutInflater.from(getContext()).inflate(layoutResID, mContent, true);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
        // Setting a title always makes the title visible; no setter here hides it again.
        mTvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // getText keeps any styling in the resource, while setMessage(int) uses getString and gets
        // plain text.
        this.setTitle(mContext.getText(titleId));
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
        mTvMessage.setVisibility(View.VISIBLE);
    }

    public void setMessage(@StringRes int messageRes) {
        this.setMessage(mContext.getString(messageRes));
    }

    public void setDouble(String left, String right) {
        mTvLeft.setText(left);
        mTvRight.setText(right);
        // The two button modes exclude each other: this hides the single button and shows the
        // pair, and setSingle does the reverse.
        mTvSingle.setVisibility(View.GONE);
        mDoubleRoot.setVisibility(View.VISIBLE);
    }

    public void setDouble(@StringRes int leftRes, @StringRes int rightRes) {
        this.setDouble(mContext.getString(leftRes), mContext.getString(rightRes));
    }

    public void setSingle(String single) {
        mTvSingle.setText(single);
        mDoubleRoot.setVisibility(View.GONE);
        mTvSingle.setVisibility(View.VISIBLE);
    }

    public void setSingle(@StringRes int singleRes) {
        this.setSingle(mContext.getString(singleRes));
    }

    /**
     * Either listener may be null; that button then ignores clicks.
     */
    public void setOnDoubleListener(OnLeftListener left, OnRightListener right) {
        this.mLeftListener = left;
        this.mRightListener = right;
    }

    public void setOnSingleListener(OnSingleListener single) {
        this.mSingleListener = single;
    }
}
