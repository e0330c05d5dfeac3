/*
 * Binds the R.id.name EditText to mEdtName and wires the R.id.create view so a click calls
 * groupCreate through a DebouncingOnClickListener. unbind clears only mEdtName, and the click
 * listener stays set on the view.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class GroupNewFragment$$ViewBinder<T extends GroupNewFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.name, "field 'mEdtName'");
        target.mEdtName = (EditText) finder.castView(view, R.id.name, "field 'mEdtName'");
        view = (View) finder.findRequiredView(source, R.id.create, "method 'groupCreate'");
        // Debouncing keeps a quick double tap from calling groupCreate twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
            target.groupCreate();
          }
        });
    }

    @Override public void unbind(T target) {
        target.mEdtName = null;
    }
}
