/*
 * Callback receiving the TextView and tag of a clicked span.
 */
package com.dralevo.core.view;

import android.widget.TextView;

public interface OnClickableSpanListener {
    void onClick(TextView widget, String tag);
}
