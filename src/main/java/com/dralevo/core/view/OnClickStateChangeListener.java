/*
 * Callback reporting a clicked state change with its item position.
 */
package com.dralevo.core.view;

public interface OnClickStateChangeListener {

    void onStateChange(boolean clicked, int position);
}
