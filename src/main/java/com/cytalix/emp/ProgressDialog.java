/*
 * Shows a full-screen loading dialog with a spinning wheel and an optional message, keeping at
 * most one through a static field. Each show method first dismisses the dialog held before, sets
 * the layout, starts the wheel, fills in the message and then shows the dialog. The two show
 * methods differ only in whether the dialog is cancelable and whether a back-key listener is
 * attached. disLoadingDialog and isShowed both act on whatever dialog the static field holds.
 */
package com.cytalix.emp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.emp.util.StringUtils;
import com.cytalix.emp.yxtplayer.R;

/**
 * 圆形进度条
 */
public class ProgressDialog extends Dialog {

    /**
     * Holds the dialog on screen. Each show call first dismisses the one before, so
     * disLoadingDialog and isShowed always reach the dialog that is showing.
     */
    private static ProgressDialog progressDialog = null;
    
    private Context context = null;
    
    
    
    /**
     * The theme sets the dialog window's style, and both show methods pass R.style.loading_dialog.
     */
    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    
    public static void showDialog(Context context, String msg) {
        
        // Dismisses any dialog still held before the field is replaced, so the old one does not
        // stay on screen with no reference left.
        disLoadingDialog();
        progressDialog = new ProgressDialog(context, R.style.loading_dialog);
        // The layout must be set first so the findViewById calls below can find the views inside
        // it.
        progressDialog.setContentView(R.layout.lz_progress_dialog);
        //返回键关闭dialog
        progressDialog.setOnKeyListener(new DialogKeyClickListener());
        //获取layout对象
        LinearLayout layout = (LinearLayout)progressDialog.findViewById(R.id.loading_ll);
        //旋转进度条
        ProgressWheel proWhe = (ProgressWheel)progressDialog.findViewById(R.id.pw_spinner);
        //进度提示
        TextView loading_text = (TextView)progressDialog.findViewById(R.id.loading_text);
    
        // A full 360 is set before spin is called; how the wheel draws this value is up to
        // ProgressWheel.
        proWhe.setProgress(360);
        proWhe.spin();
        // When StringUtils.isEmpty reports msg as empty, the text defined in the layout is kept.
        if(!StringUtils.isEmpty(msg)){
            loading_text.setText(msg);
        }
        
        // With cancelable false, the back key does not cancel the dialog by default, so the key
        // listener set above is what closes it.
        progressDialog.setCancelable(false);
        // Sets the same LinearLayout again, now with match-parent params so it fills the dialog
        // window.
        progressDialog.setContentView(layout,  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                      LinearLayout.LayoutParams.MATCH_PARENT));
        progressDialog.show();

    }
    public static void showDialogCancelable(Context context, String msg) {
        
        disLoadingDialog();
        progressDialog = new ProgressDialog(context, R.style.loading_dialog);
        progressDialog.setContentView(R.layout.lz_progress_dialog);
        //获取layout对象
        LinearLayout layout = (LinearLayout)progressDialog.findViewById(R.id.loading_ll);
        //旋转进度条
        ProgressWheel proWhe = (ProgressWheel)progressDialog.findViewById(R.id.pw_spinner);
        //进度提示
        TextView loading_text = (TextView)progressDialog.findViewById(R.id.loading_text);
    
        proWhe.setProgress(360);
        proWhe.spin();
        if(!StringUtils.isEmpty(msg)){
            loading_text.setText(msg);
        }
        
        // Cancelable true lets the back key cancel the dialog by default, so this method attaches
        // no key listener.
        progressDialog.setCancelable(true);
        progressDialog.setContentView(layout,  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                      LinearLayout.LayoutParams.MATCH_PARENT));
        progressDialog.show();

    }
    
    /**
     * 
     * <b>方法名:</b>disLoadingDialog<br>
     * <b>方法描述:</b>屏幕取消方法<br>
     */
    public static void disLoadingDialog(){
        // The dialog is dismissed, but the field keeps its reference, so isShowed depends on
        // isShowing rather than on a null check.
        if(null != progressDialog){
            progressDialog.dismiss();
        }
    }
    
    /**
     * 按返回键时关闭dialog
     */
    static class DialogKeyClickListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // The event action is not checked, so both the key-down and the key-up for back reach
            // dismiss.
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
            }
            // Returning false leaves the key unconsumed, so the dialog's default key handling
            // still runs afterwards.
            return false;
        }
    } 
    public static boolean isShowed() {
        
        // True only when a dialog has been created and is still showing on screen.
        return progressDialog != null && progressDialog.isShowing();
    }
}
