/*
 * Product search screen: the trimmed keyword from an edit field is sent through productSearch when
 * the search button or the keyboard's search action fires, and the results fill a
 * ProductListAdapter inside a pull-to-refresh list whose pulling is turned off. A text watcher
 * shows the clear icon only while the trimmed text is not blank. initViews binds views by id, so
 * it relies on the header and content layouts having been set by initTop and initLayout. The
 * request's listener shows a waiting dialog, then either fills the list, shows an empty state, or
 * toasts an error.
 */
package com.weldevo.specialprint.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseCustomTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.adapter.ProductListAdapter;
import com.weldevo.specialprint.utils.UtilOuer;

public class SearchActivity extends BaseCustomTopActivity
{
    /**
     * Bound fields stay package-private so the binder can assign them; they are null until
     * initViews binds them.
     */
    @Bind(R.id.list)
    PullToRefreshListView mPtrView;
    @Bind(R.id.key)
    EditText mEdtKey;
    @Bind(R.id.clear)
    ImageView mIvClear;

    /**
     * Created once in initViews; each successful search replaces its whole list.
     */
    private ProductListAdapter mAdapter;

    /**
     * Overridden with an empty body, so this screen does no system-bar setup of its own.
     */
    @Override
    protected void initSystemBar()
    {
    }

    @Override
    protected void initTop()
    {
        setCustomTop(R.layout.layout_search_header);
    }

    @Override
    protected void initLayout()
    {
        setContentView(R.layout.layout_common_pulltorefresh_list);
    }

    @Override
    protected void initViews()
    {
        // Must run after both layouts are set, since each required id is looked up in the
        // activity's views.
        ButterKnife.bind(this);
        // With pulling disabled there is no refresh or paging gesture; the list changes only
        // through search().
        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new ProductListAdapter(this);
        mPtrView.setAdapter(mAdapter);
        mEdtKey.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Trimming means whitespace-only input counts as blank: "  " hides the icon, " ab"
                // shows it.
                String key = mEdtKey.getText().toString().trim();

                if (UtilString.isBlank(key))
                {
                    mIvClear.setVisibility(View.GONE);
                } else
                {
                    mIvClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // Makes the keyboard offer the search action that the editor listener below matches on.
        mEdtKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEdtKey.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    search();
                }
                // Returning false leaves the action unconsumed, so default editor handling still
                // runs after search().
                return false;
            }
        });
    }

    @OnClick(R.id.nav)
    public void goNav()
    {
        finish();
    }

    @OnClick(R.id.clear)
    public void goClear()
    {
        // setText fires onTextChanged, which already hides the icon for blank text; the next line
        // sets the same state directly.
        mEdtKey.setText("");
        mIvClear.setVisibility(View.GONE);

    }

    @OnClick(R.id.search)
    public void goSearch()
    {
        search();
    }

    private void search()
    {
        // Same trimming as the watcher; a blank key sends no request and instead focuses the field
        // and shows the hint as a toast.
        String key = mEdtKey.getText().toString().trim();

        if (UtilString.isBlank(key))
        {
            mEdtKey.requestFocus();
            UtilOuer.toast(this, R.string.search_search_hint);
        } else
        {
            AgnettyFuture future = OuerApplication.mOuerFuture.productSearch(key, new OuerFutureListener(this)
            {
                @Override
                public void onStart(AgnettyResult result)
                {
                    super.onStart(result);
                    // The waiting dialog shown here is hidden again in each of the complete,
                    // exception and network-unavailable callbacks.
                    setWaitingDialog(true);
                }

                @Override
                public void onComplete(AgnettyResult result)
                {
                    super.onComplete(result);

                    setWaitingDialog(false);
                    // Unchecked cast: the attach of a successful productSearch is taken to be a
                    // page of products.
                    @SuppressWarnings("unchecked")
                    PageResult<Product> datas = (PageResult<Product>) result.getAttach();
                    // The keyboard is hidden only when results arrive, not on failure.
                    UtilOuer.hideInputManager(SearchActivity.this);

                    // An empty result clears earlier rows and switches to the empty view with its
                    // message and icon; otherwise the empty view is turned off and the rows
                    // replaced.
                    if (UtilList.isEmpty(datas.getList()))
                    {
                        mAdapter.clearAll();
                        setEmpty(true);
                        setEmptyAppearance(R.string.product_list_empty, R.drawable.common_ic_empty);
                    } else
                    {
                        setEmpty(false);
                        mAdapter.setList(datas.getList());
                    }
                }

                @Override
                public void onException(AgnettyResult result)
                {
                    super.onException(result);

                    setWaitingDialog(false);
                    // Shows a message for the failed result, with search_search_failure passed in
                    // as the fallback text.
                    UtilOuer.showExceptionToast(SearchActivity.this, result, R.string.search_search_failure);
                }

                @Override
                public void onNetUnavaiable(AgnettyResult result)
                {
                    super.onNetUnavaiable(result);
                    setWaitingDialog(false);
                }
            });
            // Registers the request with the base activity under its destroy-time futures.
            attachDestroyFutures(future);
        }
    }
}
