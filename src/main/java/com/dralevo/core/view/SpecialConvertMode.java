/*
 * Constants choosing which matches of special text are converted: all, only the first or only the
 * last.
 */
package com.dralevo.core.view;

/**
 * 富文本转换模式
 */
public class SpecialConvertMode {

    public static final int ALL = 3;
    public static final int ONLY_FIRST = 1;
    public static final int ONLY_LAST = 2;
}
