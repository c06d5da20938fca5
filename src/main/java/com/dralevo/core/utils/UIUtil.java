/*
 * Display and view-size helpers: unit conversion from the display metrics, measuring a view before
 * layout, and tinting the status bar.
 */
package com.dralevo.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class UIUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // The cast truncates: at density 1.5, 10dp gives 15 and 0.5dp gives 0.75, which becomes 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
    }

    public static float sp2px(Context context, float sp) {
        // Unlike dp2px, the result is left as an unrounded float; it also follows the user's font
        // scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context));
    }

    /**
     * 测量控件（宽度按其LayoutParams，高度不限），之后可取 getMeasuredHeight()
     */
    public static void measureView(View child) {
        // The view needs LayoutParams here, for example from being inflated with a parent.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // Parent spec 0 is UNSPECIFIED with size 0, so a fixed width in pixels becomes an EXACTLY
        // spec of that width, while MATCH_PARENT or WRAP_CONTENT give an unconstrained width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorResId 颜色资源id
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        // Before Lollipop this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor has no effect unless the window draws the system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }
}
