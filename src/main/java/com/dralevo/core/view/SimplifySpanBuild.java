/*
 * Builds a styled text by appending plain strings and coloured units to one
 * SpannableStringBuilder. Each unit is covered by a colour span and, when it has a clickable part,
 * by a click span over the same range. build() returns that builder and, if any unit was
 * clickable, gives the text view LinkMovementMethod and a transparent highlight, so taps reach the
 * spans without a selection tint.
 */
package com.dralevo.core.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Builds a text from plain runs and coloured (optionally clickable) units, in append order. When
 * any unit is clickable, build() gives the text view a LinkMovementMethod so taps reach the units.
 */
public class SimplifySpanBuild {

    private final TextView mTextView;
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Set once any clickable unit is appended; build() touches the text view only then.
     */
    private boolean mHasClickable;

    public SimplifySpanBuild(Context context, TextView textView) {
        mTextView = textView;
    }

    public SimplifySpanBuild appendNormalText(String text) {
        if (text != null) {
            mBuilder.append(text);
        }
        return this;
    }

    public SimplifySpanBuild appendSpecialUnit(SpecialTextUnit unit) {
        if (unit == null || unit.text == null) {
            return this;
        }
        // The range is taken from the builder length before and after the append, so it covers
        // exactly this unit's text.
        int start = mBuilder.length();
        mBuilder.append(unit.text);
        int end = mBuilder.length();
        // EXCLUSIVE_EXCLUSIVE keeps text appended later out of this unit's spans.
        mBuilder.setSpan(new ForegroundColorSpan(unit.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (unit.clickableUnit != null) {
            mBuilder.setSpan(new UnitClickSpan(unit), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHasClickable = true;
        }
        return this;
    }

    public SpannableStringBuilder build() {
        if (mHasClickable && mTextView != null) {
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // Without this, a tapped span would flash the default highlight colour.
            mTextView.setHighlightColor(Color.TRANSPARENT);
        }
        return mBuilder;
    }

    private static class UnitClickSpan extends ClickableSpan {

        private final SpecialTextUnit mUnit;

        UnitClickSpan(SpecialTextUnit unit) {
            mUnit = unit;
        }

        @Override
        public void onClick(View widget) {
            OnClickableSpanListener listener = mUnit.clickableUnit.listener;
            // A clickable unit built with a null listener makes taps do nothing.
            if (listener != null) {
                listener.onClick((TextView) widget, mUnit.text);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mUnit.color);
            // The click span draws in the unit's colour with no underline, replacing the link
            // styling ClickableSpan would otherwise apply.
            ds.setUnderlineText(false);
        }
    }
}
