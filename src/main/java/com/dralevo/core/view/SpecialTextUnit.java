package com.dralevo.core.view;

/**
 * A run of text drawn in its own colour, optionally clickable.
 */
public class SpecialTextUnit {

    final String text;
    final int color;
    SpecialClickableUnit clickableUnit;

    public SpecialTextUnit(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public SpecialTextUnit setSpecialClickableUnit(SpecialClickableUnit clickableUnit) {
        this.clickableUnit = clickableUnit;
        return this;
    }
}
