/*
 * Android display helpers for the status bar height, dp and px conversion, parsing of dimension
 * strings, centred toasts built from the common_toast layout, and a shake animation. The text and
 * resource toast methods end in showToast, which inflates the layout, sets the text and shows the
 * toast centred. showLoggedToast follows the same steps with a fixed short duration and prints
 * markers to standard output. The conversions use the display density from the context's
 * resources.
 */
package net.ixvilix.client.iwalker.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import net.ixvilix.client.iwalker.R;

public class UiUtils {
    
    
    public static int getStatusBarHeight(Activity activity) { 
        int statusBarHeight = 0;
        
        Rect frame = new Rect();   
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);   
        // The top edge of the visible display frame equals the status bar height while the bar is
        // shown. It can be 0, for example before the window has been laid out.
        statusBarHeight = frame.top;   
        
        /**
         * 取到0时,用反射读取系统的status_bar_height资源
         */
        if(statusBarHeight==0){
            try {
                // Reads the resource id from the internal R$dimen class by reflection, then
                // resolves it to pixels. Each of the caught exceptions is printed and leaves the
                // result at 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen"); 
                Object obj = c.newInstance(); 
                int height = Integer.parseInt(
                        c.getField("status_bar_height").get(obj).toString());
                
                statusBarHeight = activity.getResources().getDimensionPixelSize(height); 
                
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
            
        return statusBarHeight;
    }

    
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, so 3dp at
        // density 1.5 gives 4.5+0.5, which becomes 5.
        return (int) (dpValue * scale + 0.5f);  
    }

    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;  
        // This uses the same rounding as dpToPx, so 45px at density 2 gives 22.5+0.5, which
        // becomes 23.
        return (int) (pxValue / scale + 0.5f);  
    }




    


    /**
     * Accepts a "dip", "dp" or "px" suffix in any case, or a bare integer. Values ending in dip or
     * dp go through dpToPx, while px and bare values are used as they are. Null, empty or
     * unparsable text gives 0; for example "1.5dp" fails Integer.parseInt and returns 0.
     */
    public static int toPixels(Context context, String dimen) {

        int pixels = 0;

        if (dimen == null || dimen.length() == 0) {
            return pixels;
        }

        dimen = dimen.toLowerCase();

        if (dimen.endsWith("dip")) {

            try {
                pixels = Integer.parseInt(dimen.substring(0, dimen.length() - "dip".length()));
                pixels = UiUtils.dpToPx(context, pixels);
            } catch (Exception e) {
            }
        } else if (dimen.endsWith("dp")) {

            try {
                pixels = Integer.parseInt(dimen.substring(0, dimen.length() - "dp".length()));
                pixels = UiUtils.dpToPx(context, pixels);
            } catch (Exception e) {
            }
        } else if (dimen.endsWith("px")) {
            try {
                pixels = Integer.parseInt(dimen.substring(0, dimen.length() - "px".length()));
            } catch (Exception e) {
            }
        } else {
            try {
                pixels = Integer.parseInt(dimen);
            } catch (Exception e) {
            }
        }
        return pixels;
    }

    public static void showLongToast(Context context, String str) {
        UiUtils.showToast(context, str, true);
    }

    
    public static void showToast(Context context, String str, boolean isLong) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // The layout must contain a TextView with id toast_text. Inflating with a null parent
        // means the root's layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.common_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_text);
        tv.setText(str);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static void showShortToastRes(Context context, int resid) {
        UiUtils.showToastRes(context, resid, false);
    }
    
    /**
     * Shows the same kind of centred short toast as showShortToastRes, but builds it here and
     * prints start and end markers to standard output.
     */
    public static void showLoggedToast(Context context, int resid) {
        System.out.println("-----0----");
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.common_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_text);
        String s = context.getResources().getString(resid);
        tv.setText(s);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
        System.out.println("-----0k----");
    }


    public static void showToastRes(Context context, int resid, boolean isLong) {
        // The resource id is resolved to text first, so an unknown id throws
        // Resources.NotFoundException before any toast is built.
        String s  = context.getResources().getString(resid);
        showToast(context,s, isLong);
    }

    public static void shakeView(View v) {
        
        // The animation is loaded with the view's own context and started on that view at once.
        Animation shake = AnimationUtils.loadAnimation(v.getContext(), R.anim.shake); 
        v.startAnimation(shake);   //为控件v添加动画 
        
    }

    
}
