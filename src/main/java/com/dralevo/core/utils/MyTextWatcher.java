/*
 * Adapts TextWatcher so a subclass implements only onMyTextChanged; beforeTextChanged and
 * afterTextChanged do nothing.
 */
package com.dralevo.core.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只需实现 onMyTextChanged 的 TextWatcher
 */
public abstract class MyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Forwards the onTextChanged arguments unchanged: s holds the new text, and count chars
        // starting at start replaced before old chars.
        onMyTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public abstract void onMyTextChanged(CharSequence s, int start, int before, int count);
}
