package com.weldevo.Models;

/**
 * A box on a template, in the template picture's pixels (Conversion reads it from "{{x, y}, {w, h}}").
 */
public class Frame {
    public int x;
    public int y;
    public int width;
    public int height;
}
