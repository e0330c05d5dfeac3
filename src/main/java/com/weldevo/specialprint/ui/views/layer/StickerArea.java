/*
 * Holds the placement and text settings of one sticker: image URLs, an integer center and size,
 * rotation, a float scale, text, font name, color and spacings. copy builds a new area from this
 * one. When the coordinates are local, copy folds a ratio and the current scale into the geometry.
 * equalStickerArea compares two areas with pixel tolerances rather than exact equality, so small
 * drifts in position or size still count as equal.
 */
package com.weldevo.specialprint.ui.views.layer;

import com.torbeno.android.agm.lib.base.utils.UtilString;

public class StickerArea {

    private String stickerPngUrl;
    private String stickerSVGUrl;
    private int centerX;
    private int centerY;
    private int rotate;
    private int width;
    private int height;
    private float scale;

    private int textSize;

    private int lineSpacing;
    private int wordSpacing;
    private String text;
    private String typeface;
    private int textColor;

    /**
     * Chooses in copy whether the geometry is rescaled or copied unchanged. copy never sets this
     * flag, so every copy reports false.
     */
    private boolean localCoordinate; //local coordinate

    /**
     * Rounds each scaled value half up through floor(v + 0.5). With ratio 0.5, centerX 301 gives
     * floor(150.5 + 0.5) = 151, and width 101 with scale 1.5 gives floor(75.75 + 0.5) = 76. The
     * center takes only the ratio, while size, text size and spacings take ratio times scale.
     */
    public StickerArea copy(float ratio) {
        StickerArea stickerArea = new StickerArea();
        stickerArea.setStickerPngUrl(stickerPngUrl);
        stickerArea.setStickerSVGUrl(stickerSVGUrl);

        if (localCoordinate) {
            stickerArea.setCenterX((int) (Math.floor(centerX * ratio + 0.5)));
            stickerArea.setCenterY((int) (Math.floor(centerY * ratio + 0.5)));
            stickerArea.setWidth((int) (Math.floor(width * ratio * scale + 0.5)));
            stickerArea.setHeight((int) (Math.floor(height * ratio * scale + 0.5)));
            stickerArea.setTextSize((int) (Math.floor(textSize * ratio * scale + 0.5)));
            stickerArea.setLineSpacing((int) (Math.floor(lineSpacing * ratio * scale + 0.5)));
            stickerArea.setWordSpacing((int) (Math.floor(wordSpacing * ratio * scale + 0.5)));
        } else {
            stickerArea.setCenterX(centerX);
            stickerArea.setCenterY(centerY);
            stickerArea.setWidth(width);
            stickerArea.setHeight(height);
            stickerArea.setTextSize(textSize);
            stickerArea.setLineSpacing(lineSpacing);
            stickerArea.setWordSpacing(wordSpacing);
        }

        stickerArea.setRotate(rotate);
        // Scale is set to 1 in both branches. In the local branch it is already folded into the
        // sizes; in the other branch the sizes are copied as they are.
        stickerArea.setScale(1);
        stickerArea.setText(text);
        stickerArea.setTextColor(textColor);
        stickerArea.setTypeface(typeface);
        return stickerArea;
    }

    /**
     * Compares the two areas field by field. URLs, text and typeface go through
     * UtilString.equalStr, and rotate and textColor must match exactly. Center and size may differ
     * by up to 10 and text size and spacings by up to 5, so widths 200 and 210 pass while 200 and
     * 211 fail. Scale is compared through String.valueOf, so it matches only when both floats
     * print the same, such as 1.0 and 1.0. The argument must not be null.
     */
    public boolean equalStickerArea(StickerArea stickerArea) {
        return UtilString.equalStr(stickerPngUrl, stickerArea.getStickerPngUrl())
                && UtilString.equalStr(stickerSVGUrl, stickerArea.getStickerSVGUrl())
                && Math.abs(centerX - stickerArea.getCenterX()) <= 10
                && Math.abs(centerY - stickerArea.getCenterY()) <= 10
                && Math.abs(width - stickerArea.getWidth()) <= 10
                && Math.abs(height - stickerArea.getHeight()) <= 10
                && rotate == stickerArea.getRotate()
                && Math.abs(textSize - stickerArea.getTextSize()) <= 5
                && textColor == stickerArea.getTextColor()
                && Math.abs(lineSpacing - stickerArea.getLineSpacing()) <= 5
                && Math.abs(wordSpacing - stickerArea.getWordSpacing()) <= 5
                && UtilString.equalStr(String.valueOf(scale), String.valueOf(stickerArea.getScale()))
                && UtilString.equalStr(text, stickerArea.getText())
                && UtilString.equalStr(typeface, stickerArea.getTypeface());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTypeface() {
        return typeface;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getWordSpacing() {
        return wordSpacing;
    }

    public void setWordSpacing(int wordSpacing) {
        this.wordSpacing = wordSpacing;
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

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getStickerPngUrl() {
        return stickerPngUrl;
    }

    public void setStickerPngUrl(String stickerPngUrl) {
        this.stickerPngUrl = stickerPngUrl;
    }

    public String getStickerSVGUrl() {
        return stickerSVGUrl;
    }

    public void setStickerSVGUrl(String stickerSVGUrl) {
        this.stickerSVGUrl = stickerSVGUrl;
    }

    public boolean isLocalCoordinate() {
        return localCoordinate;
    }

    public void setLocalCoordinate(boolean localCoordinate) {
        this.localCoordinate = localCoordinate;
    }
}
