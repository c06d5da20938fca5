/*
 * Builds and shows the dialogs behind IDialog, turning button clicks, dismissals and menu picks
 * into DialogCallBack codes. Each method creates a new dialog, shows it and returns it so the
 * caller can dismiss it later.
 */
package com.dralevo.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralevo.core.utils.UIUtil;
import com.dralevo.dancecoach.paiwu.R;

import java.util.List;

public class DialogImpl extends IDialog {

    @Override
    public Dialog showMessageDialog(Context context, String title, CharSequence msg, final DialogCallBack dialogCallBack) {
        final MessageDialog dialog = new MessageDialog(context, msg, title);
        if (null != dialogCallBack) {
            // Any dismissal, whether by the close button, an outside touch or otherwise, reports
            // YES; this dialog has no CANCEL path.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    dialogCallBack.onClick(IDialog.YES);
                }
            });
        }
        dialog.show();
        return dialog;
    }

    @Override
    public Dialog showChooseDialog(Context context, String title, String msg, final DialogCallBack dialogCallBack) {
        // Null texts leave the layout's default button labels in place.
        return showChooseDialog(context, title, msg, null, null, dialogCallBack);
    }

    @Override
    public Dialog showChooseDialog(Context context, String title, CharSequence msg, String cancelText, String okText, final DialogCallBack dialogCallBack) {
        ChooseDialog dialog = new ChooseDialog(context, msg, title);
        // The left button maps to CANCEL and the right button to YES. ChooseDialog dismisses
        // before calling these, so the callback runs after the dialog closes. Closing the dialog
        // without a button reports nothing.
        dialog.setLeftButton(cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialogCallBack) {
                    dialogCallBack.onClick(IDialog.CANCEL);
                }
            }
        });
        dialog.setRightButton(okText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialogCallBack) {
                    dialogCallBack.onClick(IDialog.YES);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    @Override
    public Dialog showItemDialog(Context context, String title, List<String> items, final DialogCallBack dialogCallBack) {
        final MenuDialog dialog = new MenuDialog(context, items, title);
        // Registered before show because MenuDialog hands the listener to its list in onCreate;
        // the position passed back is the index into items.
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (null != dialogCallBack) {
                    dialogCallBack.onClick(position);
                }
            }
        });
        dialog.show();

        return dialog;
    }

    @Override
    public Dialog showProgressDialog(Context context, String msg) {
        Dialog progressDialog = new Dialog(context, R.style.translucentDialog);
        progressDialog.setContentView(R.layout.dialog_progress);
        TextView textView = (TextView)progressDialog.findViewById(R.id.tv_progress);
        textView.setText(msg);
        DisplayMetrics displayMetrics = UIUtil.getDisplayMetrics(context);
        // The minimum side is the smaller of width/2.5 and height/2.5, used for both dimensions;
        // e.g. 1080x1920 gives 432 and 768, so the minimum is a 432 px square.
        int minWidth = (int) (displayMetrics.widthPixels / 2.5);
        int minHeight = (int) (displayMetrics.heightPixels / 2.5);
        minWidth = minWidth >= minHeight? minHeight : minWidth;
        View ll_container = progressDialog.findViewById(R.id.ll_container);
        ll_container.setMinimumHeight(minWidth);
        ll_container.setMinimumWidth(minWidth);
        // The back key can close it.
        progressDialog.setCancelable(true);
        progressDialog.show();
        return progressDialog;
    }
}
