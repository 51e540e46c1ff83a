/*
 * Shows short messages through one shared Toast held in the static mtoast. The first makeText call
 * creates it, and later calls reuse it by replacing its text and duration before showing it. A new
 * message therefore replaces the one on screen instead of queueing behind it.
 */
package com.dev.anybox.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private int duration;
	private Context context;
    private String text;
    /**
     * Created with the first caller's application context and kept afterwards; later contexts are
     * ignored.
     */
    public static Toast mtoast = null;
   public ToastUtil(Context context, String mText) {
	   this.context = context;
	   // A null message throws NullPointerException at trim().
	   this.text=mText.trim();
     }
    public ToastUtil(Context context, String mText, int mduration) {
        this.context = context;
        this.text=mText.trim();
        duration = mduration;
    }
	public static void makeText(Context context, String show)
    {
        if (mtoast == null)
        {
            // The application context is used so the long-lived static Toast does not keep a
            // reference to an Activity.
            mtoast = Toast.makeText(context.getApplicationContext(), show.trim(), Toast.LENGTH_SHORT);
        }
        else
        {
            mtoast.setText(show.trim());
            // The duration is reset because an earlier three-argument call may have left a longer
            // duration on the shared Toast.
            mtoast.setDuration(Toast.LENGTH_SHORT);
        }
        mtoast.show();
    }
    
    public static void makeText(Context context, int resId)
    {
        if (mtoast == null)
        {
            mtoast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        }
        else
        {
            // resId must name a string resource, which setText(int) resolves.
            mtoast.setText(resId);
            mtoast.setDuration(Toast.LENGTH_SHORT);
        }
        mtoast.show();
    }
    
    public static void makeText(Context context, String text, int duration)
    {
        if (mtoast == null)
        {   
            mtoast = Toast.makeText(context.getApplicationContext(), text.trim(), duration);
        }
        else
        {
            mtoast.setText(text.trim());
            // Unlike the other overloads, the caller's duration is kept, e.g. Toast.LENGTH_LONG,
            // until a later call resets it.
            mtoast.setDuration(duration);        
        }
        mtoast.show();
    }

    public static void cancleToast(){
        if(mtoast!=null){
            // Cancelling keeps mtoast set, so the next makeText call reuses the same Toast.
            mtoast.cancel();
        }
    }
}
