/*
 * Constants for the vertical alignment of special text: top, center or bottom.
 */
package com.dralevo.core.view;

/**
 * 特殊文本垂直居中方式
 */
public class SpecialGravity {
    public static final int TOP = 1;
    public static final int CENTER = 2;
    public static final int BOTTOM = 3;
}
