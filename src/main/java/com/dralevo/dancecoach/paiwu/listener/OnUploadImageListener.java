/*
 * Callback for an image upload: the resulting uri on success, or an error signal.
 */
package com.dralevo.dancecoach.paiwu.listener;

public interface OnUploadImageListener {

    void onUploadComplete(String uri);

    void onUploadError();
}
