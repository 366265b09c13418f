/*
 * Builds a two-button alert on an Android Dialog, inflating a fixed layout and looking up its
 * title, message, buttons and dividers once in the constructor. Fluent setters change the text,
 * styling and size of those views and return this for chaining. Either button dismisses the dialog
 * first and then reports OP_OK or OP_CANCEL to the optional click listener. show displays the
 * dialog only while its Activity is not finishing.
 */
package com.template.util.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.template.util.R;

public class ComAlertDialog implements ComDialogInterface{
    
    public static final int OP_CANCEL = 1;
    
    public static final int OP_OK = 0;
    
    /**
     * Window that owns the inflated layout; every view field below is found inside it.
     */
    private Dialog mDialog;
    
    /**
     * Kept so show can check whether the Activity is finishing.
     */
    private Activity mContext;
    
    private TextView mTitleTv;
	
	private TextView mMessageTv;
	
	private Button mCancelBtn;
	
	/**
	 * Line between the two buttons; hidden together with the cancel button in single-button mode.
	 */
	private View mVDivider;
	
	private View mHDivider;
	
	private Button mOkBtn;
	
	/**
	 * Optional; when null the buttons only dismiss the dialog.
	 */
	private DialogInterface.OnClickListener mClickListener;

    /**
     * Title and message start hidden, so the dialog shows only the text parts whose setters are
     * called.
     */
    public ComAlertDialog(Activity context) {
        mDialog = new Dialog(context, R.style.com_dialog);
        mContext = context;
        mDialog.setContentView(R.layout.com_alert_dialog_layout);
        
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        
        mVDivider = mDialog.findViewById(R.id.box_alert_dialog_divider1_v);
        mHDivider = mDialog.findViewById(R.id.box_alert_dialog_divider2_v);
        
        DisplayMetrics metrics = new DisplayMetrics();
        mDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Half the screen width in landscape, 80% in portrait
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // On a portrait screen 1080 pixels wide this gives 864 pixels; on a landscape screen 1920
        // pixels wide it gives 960.
        params.width = (int) (metrics.widthPixels * (isLandscape ? 0.5 : 0.8));
        mDialog.getWindow().setAttributes(params);
        
        mTitleTv = (TextView) mDialog.findViewById(R.id.box_alert_dialog_title_tv);
        mMessageTv = (TextView) mDialog.findViewById(R.id.box_alert_dialog_message_tv);
        // Lets links inside the message text respond to taps.
        mMessageTv.setMovementMethod(LinkMovementMethod.getInstance());
        
        mTitleTv.setVisibility(View.GONE);
        mMessageTv.setVisibility(View.GONE);
        
        mCancelBtn = (Button) mDialog.findViewById(R.id.box_alert_dialog_cannel_btn);
        mOkBtn = (Button) mDialog.findViewById(R.id.box_alert_dialog_ok_btn);
        
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is already closed by the time the listener runs.
				ComAlertDialog.this.dismiss();
				if (mClickListener != null) {
					// Passes the Dialog itself, not this wrapper, with OP_CANCEL (1) as the which
					// argument.
					mClickListener.onClick(mDialog, ComDialogInterface.OP_CANCEL);
				}
			}
		});
        
        mOkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ComAlertDialog.this.dismiss();
				if (mClickListener != null) {
					mClickListener.onClick(mDialog, ComDialogInterface.OP_OK);
				}
			}
		});
    }
    
    /**
     * Replaces the width chosen in the constructor and sets the height too, in pixels or window
     * layout constants such as MATCH_PARENT.
     */
    public ComAlertDialog setDialogWidthAndHeight(final int width, final int height){
        DisplayMetrics metrics = new DisplayMetrics();
        mDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = width;
        params.height = height;
        mDialog.getWindow().setAttributes(params);
        return this;
    }
    
    /**
     * Shows the title even for empty text, unlike setMessage.
     */
    public ComAlertDialog setTitle(CharSequence title) {
		mTitleTv.setText(title);
		mTitleTv.setVisibility(View.VISIBLE);
		return this;
	}
    
    public ComAlertDialog setMessage(CharSequence message) {
    	// Null or empty text is ignored, so the message keeps its previous text and visibility.
    	if (TextUtils.isEmpty(message)) {
    		return this;
    	}
		mMessageTv.setText(message);
		mMessageTv.setVisibility(View.VISIBLE);
		return this;
	}
    
    public ComAlertDialog setOkBtnText(CharSequence text){
    	mOkBtn.setText(text);
    	return this;
    }
    
    public ComAlertDialog setCancelBtnText(CharSequence text){
    	mCancelBtn.setText(text);
    	return this;
    }
	
	public ComAlertDialog setTitle(int title) {
		mTitleTv.setText(title);
		mTitleTv.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * Takes a string resource id and always makes the message visible.
	 */
	public ComAlertDialog setMessage(int message) {
		mMessageTv.setText(message);
		mMessageTv.setVisibility(View.VISIBLE);
		return this;
	}
	
	public ComAlertDialog setOkBtnText(int text){
    	mOkBtn.setText(text);
    	return this;
    }
	
	public ComAlertDialog setOkBtnTextColor(int color){
	    mOkBtn.setTextColor(color);
	    return this;
	}
	
	/**
	 * The one-argument TextView.setTextSize reads the value in scaled pixels.
	 */
	public ComAlertDialog setOkBtnTextSize(int textSize){
	    mOkBtn.setTextSize(textSize);
	    return this;
	}
	
	public ComAlertDialog setCancelBtnText(int text){
    	mCancelBtn.setText(text);
    	return this;
    }
	
	public ComAlertDialog setCancelBtnTextColor(int color){
	    mCancelBtn.setTextColor(color);
	    return this;
	}
	
	public ComAlertDialog setCancelBtnTextSize(int textSize){
	    mCancelBtn.setTextSize(textSize);
	    return this;
	}
	
	public ComAlertDialog setTitleTextSize(int textSize){
	    mTitleTv.setTextSize(textSize);
        return this;
	}
	
	public ComAlertDialog setTitleTextColor(int color){
	    mTitleTv.setTextColor(color);
        return this;
	}
	
	public ComAlertDialog setMessageTextSize(int textSize){
	    mMessageTv.setTextSize(textSize);
        return this;
	}
	
	public ComAlertDialog setMessageTextColor(int color){
	    mMessageTv.setTextColor(color);
        return this;
	}
	
	/**
	 * Zero in either argument leaves that property unchanged, so color 0 cannot be applied; size 2
	 * makes the vertical divider 2 pixels wide and the horizontal one 2 pixels high.
	 */
	public ComAlertDialog setDividerColorAndSize(int color, int size){
	    if (size != 0) {
	        mVDivider.getLayoutParams().width = size;
            mHDivider.getLayoutParams().height = size;
        }
	    if (color != 0) {
	        mVDivider.setBackgroundColor(color);
            mHDivider.setBackgroundColor(color);
        }
        return this;
	}
    
    public ComAlertDialog setOnClickListener(DialogInterface.OnClickListener listener) {
        this.mClickListener = listener;
        return this;
    }
    
    /**
     * True hides the cancel button and the divider between the buttons; false shows both again.
     */
    public ComAlertDialog setOnlyOkBtn(boolean isOnlyOkBtn){
    	if(isOnlyOkBtn){
    		mCancelBtn.setVisibility(View.GONE);
    		mVDivider.setVisibility(View.GONE);
    		mOkBtn.setBackgroundResource(R.drawable.com_dialog_bottom_btn_bg_selector);
    	}else{
    		mCancelBtn.setVisibility(View.VISIBLE);
    		mVDivider.setVisibility(View.VISIBLE);
    		mOkBtn.setBackgroundResource(R.drawable.com_dialog_bottom_btn_bg_selector);
    	}
    	return this;
    }
    @Override
    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void show() {
        // When the Activity is finishing, show does nothing instead of attaching a window to it.
        if (mContext != null && !mContext.isFinishing()) {
            mDialog.show();
        }
    }

    public void setCanceledOnTouchOutside(boolean isOnTouchOutside){
        mDialog.setCanceledOnTouchOutside(isOnTouchOutside);
    }
    
    public void setCancelable(boolean isCancelable) {
        mDialog.setCancelable(isCancelable);
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return mDialog.isShowing();
    }

}
