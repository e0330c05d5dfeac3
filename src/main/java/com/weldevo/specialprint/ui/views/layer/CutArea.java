package com.weldevo.specialprint.ui.views.layer;

import com.torbeno.android.agm.lib.base.utils.UtilString;

import java.io.Serializable;

/**
 * One photo slot of a page: its placement (centre, size, rotation, scale), the picked local file
 * (imageUrl) and the uploaded image (image). Filled by Gson from templates and works; id is the
 * template slot, temporaryId tells the slots of one editing session apart. Areas sort by order,
 * the time the slot was last filled.
 */
public class CutArea implements Comparable<CutArea>, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String temporaryId;
    private String imageUrl;
    private String image;
    private int centerX;
    private int centerY;
    private int rotate;
    private int width;
    private int height;
    private float scale;
    private long order;

    private boolean localCoordinate; //local coordinate

    /**
     * Returns a full copy, for a work page made from a template slot.
     */
    public CutArea cloneCutArea() {
        CutArea cutArea = new CutArea();
        cutArea.setId(id);
        cutArea.setTemporaryId(temporaryId);
        cutArea.setImageUrl(imageUrl);
        cutArea.setImage(image);
        cutArea.setCenterX(centerX);
        cutArea.setCenterY(centerY);
        cutArea.setRotate(rotate);
        cutArea.setWidth(width);
        cutArea.setHeight(height);
        cutArea.setScale(scale);
        cutArea.setOrder(order);
        cutArea.setLocalCoordinate(localCoordinate);
        return cutArea;
    }

    /**
     * Returns a copy with scale 1 and localCoordinate left false, as StickerArea.copy does. With
     * localCoordinate set, the centre is multiplied by ratio and the sizes by ratio*scale, then
     * rounded half up.
     */
    public CutArea copy(float ratio) {
        CutArea cutArea = new CutArea();
        cutArea.setId(id);
        cutArea.setTemporaryId(temporaryId);
        cutArea.setImageUrl(imageUrl);
        cutArea.setImage(image);

        if (localCoordinate) {
            cutArea.setCenterX((int) (Math.floor(centerX * ratio + 0.5)));
            cutArea.setCenterY((int) (Math.floor(centerY * ratio + 0.5)));
            cutArea.setWidth((int) (Math.floor(width * ratio * scale + 0.5)));
            cutArea.setHeight((int) (Math.floor(height * ratio * scale + 0.5)));
        } else {
            cutArea.setCenterX(centerX);
            cutArea.setCenterY(centerY);
            cutArea.setWidth(width);
            cutArea.setHeight(height);
        }

        cutArea.setRotate(rotate);
        cutArea.setScale(1);
        cutArea.setOrder(order);
        return cutArea;
    }

    /**
     * A loose match, as StickerArea.equalStickerArea: centre and size may differ by up to 10;
     * rotation must match; scale is compared by its string form.
     */
    public boolean equalCutArea(CutArea cutArea) {
        return UtilString.equalStr(id, cutArea.getId())
                && UtilString.equalStr(imageUrl, cutArea.getImageUrl())
                && UtilString.equalStr(image, cutArea.getImage())
                && Math.abs(centerX - cutArea.getCenterX()) <= 10
                && Math.abs(centerY - cutArea.getCenterY()) <= 10
                && Math.abs(width - cutArea.getWidth()) <= 10
                && Math.abs(height - cutArea.getHeight()) <= 10
                && rotate == cutArea.getRotate()
                && UtilString.equalStr(String.valueOf(scale), String.valueOf(cutArea.getScale()));
    }

    @Override
    public int compareTo(CutArea another) {
        return order < another.getOrder() ? -1 : (order == another.getOrder() ? 0 : 1);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemporaryId() {
        return temporaryId;
    }

    public void setTemporaryId(String temporaryId) {
        this.temporaryId = temporaryId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public boolean isLocalCoordinate() {
        return localCoordinate;
    }

    public void setLocalCoordinate(boolean localCoordinate) {
        this.localCoordinate = localCoordinate;
    }
}
