package com.weldevo.Models;

/**
 * One photo box of a template; frame is "{{x, y}, {width, height}}" (Conversion reads it).
 */
public class TemplateBox {
    private String frame;
    private float angle;

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
