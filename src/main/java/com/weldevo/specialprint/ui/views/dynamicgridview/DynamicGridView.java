/*
 * Lets a grid cell be picked up and moved by dragging. startEditMode marks the cell and takes over
 * touch handling. Each ACTION_MOVE over another cell moves the item there through the adapter's
 * reorderItems and reports the step to OnDragListener. Lifting or cancelling ends the drag and
 * calls OnDropListener. mDragPosition follows the item as it moves and drives the dimming in
 * markDragged, which runs after every move and every layout. Edit mode outlives the drag and ends
 * only with stopEditMode.
 */
package com.weldevo.specialprint.ui.views.dynamicgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose cells can be dragged to a new place. startEditMode(position) (from a long
 * press) picks up that cell; while the finger moves, the cell trades places with the one under
 * it through the adapter's reorderItems, and OnDragListener hears each step. Lifting the finger
 * reports OnDropListener.onActionDrop; stopEditMode ends editing. Kept small: no floating cell
 * image, the picked cell is only dimmed.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private static final float DRAG_ALPHA = 0.5f;

    private OnDragListener mDragListener;
    private OnDropListener mDropListener;
    /**
     * Edit mode and dragging differ: edit mode stays on after a drop, while a drag lasts one
     * gesture.
     */
    private boolean mEditMode;
    private boolean mDragging;
    private int mDragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.mDragListener = dragListener;
    }

    public void setOnDropListener(OnDropListener dropListener) {
        this.mDropListener = dropListener;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void startEditMode(int position) {
        mEditMode = true;
        // An out-of-range position turns edit mode on without starting a drag.
        if (position < 0 || position >= getCount()) {
            return;
        }
        mDragging = true;
        mDragPosition = position;
        // Asks parent views, such as an enclosing scroll view, not to take the gesture away while
        // the cell moves.
        requestDisallowInterceptTouchEvent(true);
        markDragged();
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragging = false;
        requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While dragging, every touch event is claimed here, so the cells never see it.
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                // pointToPosition gives INVALID_POSITION between cells. canReorder also fails when
                // the adapter is not a DynamicGridAdapterInterface, so the adapter used below is
                // never null.
                if (target != INVALID_POSITION && target != mDragPosition && canReorder(target)) {
                    DynamicGridAdapterInterface adapter = getDynamicAdapter();
                    int old = mDragPosition;
                    // mDragPosition is set before reorderItems, so a relayout caused by the
                    // adapter's data change already dims the cell at its new place.
                    mDragPosition = target;
                    adapter.reorderItems(old, target);
                    if (mDragListener != null) {
                        mDragListener.onDragPositionsChanged(old, target);
                    }
                }
                markDragged();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // INVALID_POSITION never equals a visible position, so the markDragged call below
                // restores every cell to full opacity.
                mDragging = false;
                mDragPosition = INVALID_POSITION;
                markDragged();
                // The press that started the drag must not also count as a click.
                cancelLongPress();
                setPressed(false);
                if (mDropListener != null) {
                    mDropListener.onActionDrop();
                }
                return true;
            // Other actions are swallowed while dragging.
            default:
                return true;
        }
    }

    private boolean canReorder(int position) {
        DynamicGridAdapterInterface adapter = getDynamicAdapter();
        return adapter != null && adapter.canReorder(position);
    }

    private DynamicGridAdapterInterface getDynamicAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DynamicGridAdapterInterface ? (DynamicGridAdapterInterface) adapter : null;
    }

    /**
     * Dims the picked cell and shows the others normally.
     */
    private void markDragged() {
        // Child i shows adapter position first + i: with first visible position 6 and
        // mDragPosition 8, child 2 is dimmed.
        int first = getFirstVisiblePosition();
        for (int i = 0, count = getChildCount(); i < count; i++) {
            getChildAt(i).setAlpha(first + i == mDragPosition ? DRAG_ALPHA : 1f);
        }
    }

    @Override
    protected void layoutChildren() {
        // Layout rebinds cells after scrolling or data changes, so the alpha must be set again.
        super.layoutChildren();
        markDragged();
    }
}
