/*
 * A two-button alert wrapped around a plain Dialog with a fixed layout. The constructor sizes the
 * window to a fraction of the screen width and hides the title and message until text is set. It
 * wires both buttons to dismiss first and then report OP_OK or OP_CANCEL to the one stored
 * listener. The setters change the views and return this for chaining. The listener may be set at
 * any time before a click, because the button handlers read the field only when clicked.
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

public class NorAlertDialog implements ComDialogInterface{
	private Dialog mDialog;
	private Activity mContext;
	private TextView mTitleTv;
	private TextView mMessageTv;
	private Button mCancelBtn;
	private Button mOkBtn;
	/**
	 * May stay null; the buttons still dismiss the dialog.
	 */
	private DialogInterface.OnClickListener mClickListener;
	
	/**
	 * These are the which values passed to the listener, with ok as 0 and cancel as 1.
	 */
	public final static int OP_CANCEL=1;
	public final static int OP_OK=0;
	private View mVDivider;
	private View mHDivider;
	

	@SuppressWarnings("deprecation")
	public NorAlertDialog(Activity context) {
		mDialog = new Dialog(context, R.style.normal_dialog);
		mContext = context;
		mDialog.setContentView(R.layout.bd_alert_dialog_layout);

		//横屏的时候屏幕宽度占屏幕的一半
		int orientation = mContext.getResources().getConfiguration().orientation;
		boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE) ;
		
		//分割线
		mVDivider = mDialog.findViewById(R.id.box_alert_dialog_divider1_v);
		mHDivider = mDialog.findViewById(R.id.box_alert_dialog_divider2_v);
		
		DisplayMetrics dm = new DisplayMetrics(); 
		 mDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		 WindowManager.LayoutParams  lp = mDialog.getWindow().getAttributes();	  
		 // Landscape uses half the width and portrait uses 80%. For example, 1080 px in portrait
		 // gives 864, and 2340 px in landscape gives 1170; the cast truncates any fraction.
		 lp.width = (int) (dm.widthPixels*(isLandscape ? 0.5 : 0.8));
		 mDialog.getWindow().setAttributes(lp);
		 
		mTitleTv = (TextView) mDialog.findViewById(R.id.box_alert_dialog_title_tv);
		mMessageTv = (TextView) mDialog.findViewById(R.id.box_alert_dialog_message_tv);
		// Lets links in the message text react to taps.
		mMessageTv.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The title and message stay GONE until a setter gives them text.
		mTitleTv.setVisibility(View.GONE);
		mMessageTv.setVisibility(View.GONE);
		
		mCancelBtn = (Button) mDialog.findViewById(R.id.box_alert_dialog_cannel_btn);
		mOkBtn = (Button) mDialog.findViewById(R.id.box_alert_dialog_ok_btn);
		
		//cancel
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing before the callback means the listener runs with the dialog already
				// closed; it receives mDialog as its DialogInterface.
				dismiss();
				if (mClickListener != null) {
					mClickListener.onClick(mDialog, OP_CANCEL);
				}
				
			}
		});
		//ok
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (mClickListener != null) {
					mClickListener.onClick(mDialog, OP_OK);
				}
			}
		});
	}
	
    /**
     * Replaces the width set in the constructor with raw pixel values or LayoutParams constants,
     * for both width and height.
     */
    public NorAlertDialog setDialogWidthAndHeight(int width, int height) {

        DisplayMetrics dm = new DisplayMetrics();
        mDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        mDialog.getWindow().setAttributes(lp);
        return this;
    }
    
	public NorAlertDialog setTitle(CharSequence charSequence) {
		mTitleTv.setText(charSequence);
		mTitleTv.setVisibility(View.VISIBLE);
		return this;
	}
	
	public NorAlertDialog setMessage(CharSequence charSequence) {
		// Null or empty text is ignored and the message stays hidden; the int overload and both
		// setTitle overloads always make their view visible.
		if (TextUtils.isEmpty(charSequence)) {
			return this;
		}
		mMessageTv.setText(charSequence);
		mMessageTv.setVisibility(View.VISIBLE);
		return this;
	}
	
	public NorAlertDialog setOkBtnText(CharSequence charSequence) {
		mOkBtn.setText(charSequence);
		return this;
	}
	
	public NorAlertDialog setCancelBtnText(CharSequence charSequence) {
		mCancelBtn.setText(charSequence);
		return this;
	}
	
	public NorAlertDialog setTitle(int stringId) {
		mTitleTv.setText(stringId);
		mTitleTv.setVisibility(View.VISIBLE);
		return this;
	}
	
	public NorAlertDialog setMessage(int stringId) {
		mMessageTv.setText(stringId);
		mMessageTv.setVisibility(View.VISIBLE);
		return this;
	}
	
	public NorAlertDialog setOkBtnText(int stringId) {
		mOkBtn.setText(stringId);
		return this;
	}
	
	/**
	 * The argument is applied as a color int despite its name; the same holds for
	 * setCancelBtnTextColor.
	 */
	public NorAlertDialog setOkBtnTextColor(int stringId) {
		mOkBtn.setTextColor(stringId);
		return this;
	}
	
	/**
	 * TextView.setTextSize with a single number reads the value as scaled pixels.
	 */
	public NorAlertDialog setOkBtnTextSize(int textSize) {
		mOkBtn.setTextSize(textSize);
		return this;
	}
	
	public NorAlertDialog setCancelBtnText(int stringId) {
		mCancelBtn.setText(stringId);
		return this;
	}
	
	public NorAlertDialog setCancelBtnTextColor(int stringId) {
		mCancelBtn.setTextColor(stringId);
		return this;
	}
	
	public NorAlertDialog setCancelBtnTextSize(int textSize) {
		mCancelBtn.setTextSize(textSize);
		return this;
	}
	
	public NorAlertDialog setTitleTextSize(int textSize) {
		mTitleTv.setTextSize(textSize);
		return this;
	}
	
	public NorAlertDialog setTitleTextColor(int color) {
		mTitleTv.setTextColor(color);
		return this;
	}
	
	public NorAlertDialog setMessageTextSize(int textSize) {
		mMessageTv.setTextSize(textSize);
		return this;
	}
	
	public NorAlertDialog setMessageTextColor(int color) {
		mMessageTv.setTextColor(color);
		return this;
	}
	
	public NorAlertDialog setCancelBtnBg(int id) {
		mCancelBtn.setBackgroundResource(id);
		return this;
	}
	
	public NorAlertDialog setOKBtnBg(int id) {
		mOkBtn.setBackgroundResource(id);
		return this;
	}
	
	/**
	 * A zero argument leaves that property unchanged. The size goes to the vertical divider's
	 * width and the horizontal divider's height. For example, (0, 2) only sets both thicknesses to
	 * 2 px.
	 */
	public NorAlertDialog setDividerColorAndSize(int color, int size) {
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
	
	public NorAlertDialog setMsgTvGravity(int gravity){
		// Unlike the other setters, these two check their view for null before using it.
		if(mMessageTv != null){
			mMessageTv.setGravity(gravity);
		}
		return this;
	}
	
	public NorAlertDialog setTitleTvGravity(int gravity){
		if(mTitleTv != null){
			mTitleTv.setGravity(gravity);
		}
		return this;
	}
	
	public NorAlertDialog setOnClickListener(DialogInterface.OnClickListener clickListener) {
		mClickListener = clickListener;
		return this;
	}
	
	/**
	 * Both branches give the ok button the same background; only the cancel button and the
	 * vertical divider change visibility.
	 */
	public NorAlertDialog setOnlyOkBtn(boolean isOnlyOk) {
		if (isOnlyOk) {
			mCancelBtn.setVisibility(View.GONE);
			mVDivider.setVisibility(View.GONE);
			mOkBtn.setBackgroundResource(R.drawable.bd_dialog_bottom_btn_bg_selector);
		}else {
			mCancelBtn.setVisibility(View.VISIBLE);
			mVDivider.setVisibility(View.VISIBLE);
			mOkBtn.setBackgroundResource(R.drawable.bd_dialog_bottom_btn_bg_selector);
		}
		
		return this;
	}
	
	@Override
	public Dialog getDialog() {
		return mDialog;
	}

	@Override
	public void show() {
		// Nothing is shown for a finishing activity, and no error is raised.
		if (mContext == null || mContext.isFinishing()) {
			return;
		}
		mDialog.show();
	}

	 public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
	        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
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
