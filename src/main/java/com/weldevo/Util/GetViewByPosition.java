/*
 * Returns the row view for an adapter position, reusing the on-screen child when that row is
 * visible.
 */
package com.weldevo.Util;

import android.view.View;
import android.widget.ListView;

public class GetViewByPosition {
    public static View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // Off-screen positions get a new, unattached view from the adapter, with no recycled view
        // passed in.
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            // For example, if the first visible position is 5 and there are four children,
            // positions 5 to 8 are on screen, and position 7 maps to child 2.
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
