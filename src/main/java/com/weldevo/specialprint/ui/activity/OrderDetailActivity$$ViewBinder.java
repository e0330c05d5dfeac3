/*
 * Connects an OrderDetailActivity to its inflated layout. bind looks up fifteen views by resource
 * id, casts each one and stores it in the matching target field. It also attaches click listeners
 * that forward four views' clicks to the target's clickLeft, clickRight, copy and callPhone
 * methods. unbind clears the same fifteen fields. bind needs a source that already holds the
 * layout, because every lookup is required.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with an exception carrying the description string when source lacks
     * the id, so binding stops at the first missing view. castView then converts the found View to
     * the field's declared type, for example R.id.list to ListView, and fails the same way on a
     * type mismatch.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mLvList'");
        target.mLvList = finder.castView(view, R.id.list, "field 'mLvList'");
        view = finder.findRequiredView(source, R.id.delivery, "field 'mTvDelivery'");
        target.mTvDelivery = finder.castView(view, R.id.delivery, "field 'mTvDelivery'");
        view = finder.findRequiredView(source, R.id.total, "field 'mTvTotal'");
        target.mTvTotal = finder.castView(view, R.id.total, "field 'mTvTotal'");
        view = finder.findRequiredView(source, R.id.no, "field 'mTvNo'");
        target.mTvNo = finder.castView(view, R.id.no, "field 'mTvNo'");
        view = finder.findRequiredView(source, R.id.status, "field 'mTvStatus'");
        target.mTvStatus = finder.castView(view, R.id.status, "field 'mTvStatus'");
        view = finder.findRequiredView(source, R.id.time, "field 'mTvTime'");
        target.mTvTime = finder.castView(view, R.id.time, "field 'mTvTime'");
        view = finder.findRequiredView(source, R.id.shipping_root, "field 'mLlShipping'");
        target.mLlShipping = finder.castView(view, R.id.shipping_root, "field 'mLlShipping'");
        view = finder.findRequiredView(source, R.id.shipping_no, "field 'mTvShippingNo'");
        target.mTvShippingNo = finder.castView(view, R.id.shipping_no, "field 'mTvShippingNo'");
        view = finder.findRequiredView(source, R.id.shipping_company, "field 'mTvShippingCompany'");
        target.mTvShippingCompany = finder.castView(view, R.id.shipping_company, "field 'mTvShippingCompany'");
        view = finder.findRequiredView(source, R.id.address_name, "field 'mTvAddressName'");
        target.mTvAddressName = finder.castView(view, R.id.address_name, "field 'mTvAddressName'");
        view = finder.findRequiredView(source, R.id.address_phone, "field 'mTvAddressPhone'");
        target.mTvAddressPhone = finder.castView(view, R.id.address_phone, "field 'mTvAddressPhone'");
        view = finder.findRequiredView(source, R.id.address_detail, "field 'mTvAddressDetail'");
        target.mTvAddressDetail = finder.castView(view, R.id.address_detail, "field 'mTvAddressDetail'");
        view = finder.findRequiredView(source, R.id.remark, "field 'mTvRemark'");
        target.mTvRemark = finder.castView(view, R.id.remark, "field 'mTvRemark'");
        // The left and right views fill a field and also get a listener, so their description
        // names both. That text is what appears in the failure message.
        view = finder.findRequiredView(source, R.id.left, "field 'mBtnLeft' and method 'clickLeft'");
        target.mBtnLeft = finder.castView(view, R.id.left, "field 'mBtnLeft'");
        // DebouncingOnClickListener ignores further clicks until ButterKnife re-enables clicks on
        // a later main-thread pass, so a fast double tap reaches clickLeft once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickLeft();
            }
        });
        view = finder.findRequiredView(source, R.id.right, "field 'mBtnRight' and method 'clickRight'");
        target.mBtnRight = finder.castView(view, R.id.right, "field 'mBtnRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickRight();
            }
        });
        // copy and phone are wired only to methods and have no field, so unbind has nothing of
        // theirs to reset.
        view = finder.findRequiredView(source, R.id.copy, "method 'copy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.copy();
            }
        });
        view = finder.findRequiredView(source, R.id.phone, "method 'callPhone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.callPhone();
            }
        });
    }

    /**
     * Resets every field that bind assigned, so the target stops holding the views. The listeners
     * set in bind stay on their views.
     */
    @Override public void unbind(T target) {
        target.mLvList = null;
        target.mTvDelivery = null;
        target.mTvTotal = null;
        target.mTvNo = null;
        target.mTvStatus = null;
        target.mTvTime = null;
        target.mLlShipping = null;
        target.mTvShippingNo = null;
        target.mTvShippingCompany = null;
        target.mTvAddressName = null;
        target.mTvAddressPhone = null;
        target.mTvAddressDetail = null;
        target.mTvRemark = null;
        target.mBtnLeft = null;
        target.mBtnRight = null;
    }
}
