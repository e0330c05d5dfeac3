package com.weldevo.specialprint.ui.views.dynamicgridview;

/**
 * Simple interface to allow the animations and dragging of items to and from
 * the {@link DynamicGridView}.
 */
public interface DynamicGridAdapterInterface {

    /**
     * Method that indicates if certain position can be reordered. Same positions may
     * be requested multiple times, so the result should be cached locally if this
     * function is too expensive.
     */
    boolean canReorder(int position);

    /**
     * Callback to notify the adapter that a list reorder was requested.
     * The adapter should modify its underlying models.
     */
    void reorderItems(int originalPosition, int newPosition);

    /**
     * Get number of columns of grid layout of the adapter.
     */
    int getColumnCount();
}
