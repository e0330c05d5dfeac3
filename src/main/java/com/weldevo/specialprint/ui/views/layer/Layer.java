/*
 * Abstract contract for a layer drawn into a WorkView. A layer is initialized with the view,
 * refreshed by update and painted by draw. It is asked which handle or area a point hits, is
 * driven by move, rotate and scale gestures, and is summarized by getThumbArea.
 */
package com.weldevo.specialprint.ui.views.layer;

import android.graphics.Canvas;

public abstract class Layer {

    public abstract void init(WorkView view);

    public abstract void setHelpBoxVisible(boolean visible);

    public abstract void update();

    public abstract void draw(Canvas canvas);

    public abstract boolean containDelete(float x, float y);

    public abstract boolean containRotate(float x, float y);

    public abstract boolean containMove(float x, float y);

    public abstract boolean containAdd(float x, float y);

    public abstract boolean canAdd();

    public abstract boolean canSelect();

    public abstract void delete();

    public abstract void add();

    public abstract void updatePos(float x, float y);

    public abstract void updateRotateAndScale(boolean isFirstFinger, float x, float y);

    public abstract void updatePointerRotateAndScale(float scale);

    public abstract ThumbArea getThumbArea();
}
