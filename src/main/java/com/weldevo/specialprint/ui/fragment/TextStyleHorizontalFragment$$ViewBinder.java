/*
 * Wires the six style buttons of a TextStyleHorizontalFragment to its click methods when
 * ButterKnife binds it. bind looks up each button by id in source and gives it a
 * DebouncingOnClickListener whose doClick calls the matching method on target, so size,
 * line-spacing and word-spacing changes all go through the fragment's own counters.
 * findRequiredView fails the bind if an id is missing from the layout, and its description string
 * names the method in that error.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class TextStyleHorizontalFragment$$ViewBinder<T extends com.weldevo.specialprint.ui.fragment.TextStyleHorizontalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup because only the listener has to stay attached to each
    // button, not a reference to the view.
    View view;
    view = finder.findRequiredView(source, R.id.size_add, "method 'addSize'");
    // DebouncingOnClickListener drops extra clicks that arrive before the current one is handled,
    // so a double tap changes a counter by one step, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSize();
      }
    });
    view = finder.findRequiredView(source, R.id.size_reduce, "method 'reduceSize'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reduceSize();
      }
    });
    view = finder.findRequiredView(source, R.id.line_spacing_add, "method 'addLineSpacing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addLineSpacing();
      }
    });
    view = finder.findRequiredView(source, R.id.line_spacing_reduce, "method 'reduceLineSpacing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reduceLineSpacing();
      }
    });
    view = finder.findRequiredView(source, R.id.line_word_add, "method 'addWordSpacing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addWordSpacing();
      }
    });
    // The description keeps the method name exactly as declared on the fragment, so the error text
    // matches the method that could not be bound.
    view = finder.findRequiredView(source, R.id.line_word_reduce, "method 'reduceWrodSpacing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reduceWrodSpacing();
      }
    });
  }

  /**
   * bind assigns no field of target, so there is nothing to clear here.
   */
  @Override
  public void unbind(T target) {
  }
}
