/*
 * Receives the result of a dialog: IDialog.YES, IDialog.CANCEL, or a picked menu position.
 */
package com.dralevo.core.dialog;

public interface DialogCallBack {

    void onClick(int which);
}
