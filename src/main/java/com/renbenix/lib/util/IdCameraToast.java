/*
 * Shows messages in a custom toast layout through one static Toast that every call reuses. The
 * first makeText creates that Toast and inflates its view with the caller's context. Later calls
 * only swap the text and duration. The returned object holds no state, and show() displays
 * whatever the shared Toast last received, so a later makeText overwrites an earlier one's text
 * before it is shown.
 */
package com.renbenix.lib.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import us.renbenix.idcamera.R;

/**
 *  在界面上显示相机360平台化的toast信息
 *  
 *  Usage:
 *      <code>IdCameraToast.makeText(context, resId, duration).show()</code>
 *      or IdCameraToast.makeText(context, text, duration).show() 
 */
public class IdCameraToast {

    private static Toast toast = null;
    
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    public static IdCameraToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getString(resId), duration);
    }
    
    public static IdCameraToast makeText(Context context, CharSequence text, int duration) {
        if (toast == null) {
            toast = new Toast(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.idcamera_toast, null);
            toast.setView(view);
        }
        TextView toastTv = (TextView) toast.getView().findViewById(R.id.toast_tv);
        toastTv.setText(text);
        toast.setDuration(duration);
        return new IdCameraToast();
    }

    public void show() {
        if (toast != null) {
            if(toast instanceof Toast){
                VdsAgent.showToast((Toast) toast);
            }else{
                toast.show();
            }

        }
    }

}
