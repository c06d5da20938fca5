/*
 * Shows short and long messages through one reused Toast with a custom TextView layout, and a
 * yes/no dialog with a custom layout. The String and resource-ID overloads all go through
 * showToast, the resource ones resolving the text first. Because the Toast and its view are
 * reused, each call rewrites the text of the same view before showing it.
 */
package com.dralevo.core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralevo.dancecoach.paiwu.R;

public class ToastUtil {
	private static Toast sToast;

	private static void showToast(Context ctx, String msg, int duration) {
		// Built once with the application context, so no screen is kept alive, and reused
		// afterwards. Its width is capped at 90% of the screen width.
		if (sToast == null) {
			Context app = ctx.getApplicationContext();
			sToast = new Toast(app);
			TextView v = (TextView) LayoutInflater.from(app).inflate(R.layout.toast, null);
			v.setMaxWidth((int) (UIUtil.getDisplayMetrics(ctx).widthPixels * .9));
			sToast.setView(v);
		}
		sToast.setDuration(duration);
		// The cast holds because the view set above is the inflated TextView.
		TextView tv = (TextView) sToast.getView();
		tv.setText(msg);
		sToast.show();
	}

	public static void showToastLong(Context ctx, String msg) {
		showToast(ctx, msg, Toast.LENGTH_LONG);
	}

	public static void showToastShort(Context ctx, String msg) {
		showToast(ctx, msg, Toast.LENGTH_SHORT);
	}

	public static void showToastLong(Context ctx, int msgID) {
		showToast(ctx, ctx.getResources().getString(msgID), Toast.LENGTH_LONG);
	}

	public static void showToastShort(Context ctx, int msgID) {
		showToast(ctx, ctx.getResources().getString(msgID), Toast.LENGTH_SHORT);
	}

	public static void showCustomDialog(Context context, String content, final CheckOKListener checkOKListener) {
		View dailogView = LayoutInflater.from(context).inflate(R.layout.alertdialog3, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		final AlertDialog dialog = builder.create();
		// The dialog is shown before its window content is set, so the AlertDialog has already
		// installed its own layout and dailogView replaces it.
		dialog.show();
		dialog.getWindow().setContentView(dailogView);
		dialog.setCanceledOnTouchOutside(true);
		View yes = dailogView.findViewById(R.id.yes);
		View no = dailogView.findViewById(R.id.no);
		TextView tv_content = (TextView) dailogView.findViewById(R.id.tv_content);
		tv_content.setText(content);
		// Yes dismisses and then calls checkOKListener if one was given; No and a tap outside only
		// close the dialog.
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (checkOKListener != null)
					checkOKListener.onCheckOK();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Callback for the Yes button of showCustomDialog.
	 */
	public static interface CheckOKListener {
		void onCheckOK();
	}

}
