package com.dralevo.core.view;

/**
 * Makes a SpecialTextUnit clickable: a tap on its text calls the listener with the text view and
 * the unit's text.
 */
public class SpecialClickableUnit {

    final OnClickableSpanListener listener;

    public SpecialClickableUnit(OnClickableSpanListener listener) {
        this.listener = listener;
    }
}
