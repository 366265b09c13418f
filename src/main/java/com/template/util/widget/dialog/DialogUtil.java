/*
 * Static helpers that build, style and show two-button confirm dialogs. Two of them open the app's
 * settings screen through PermissionCheckUtil when the positive button is pressed.
 * showSDCardPermissionDialog passes fixed string resources to showOkCancelDialog, which styles a
 * ComAlertDialog, fills in only the texts that are not empty, shows it and returns it.
 * showPermission uses NorAlertDialog instead and returns nothing.
 */
package com.template.util.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.template.util.PermissionCheckUtil;
import com.template.util.R;

public class DialogUtil {

	public static ComDialogInterface showSDCardPermissionDialog(final Activity act){
		// A null activity returns null before any string lookup, so callers must handle a null
		// result.
		if(act == null){
			return null;
		}
		return showOkCancelDialog(act, null, act.getString(R.string.can_not_access_to_sd_card_please_go_and_set), act.getString(R.string.go_and_set), act.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only a which value of 0 opens settings; any other value just lets the dialog
				// close.
				if(which == 0){
					PermissionCheckUtil.startInstalledAppDetailsActivity(act);
				}
			}
		}, true);
	}
	
	public static void showPermission(final Activity activity,String msg)
	{
		// A null activity or an empty message shows nothing.
		if (TextUtils.isEmpty(msg) || activity == null)
			return;

		NorAlertDialog normalDialog=new NorAlertDialog(activity);
		normalDialog.setMessage(msg).setOkBtnText(R.string.go_and_set)
				.setCancelBtnText(R.string.str_cancel);
		normalDialog.setOnClickListener(new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// OP_OK is 0 and is sent by NorAlertDialog's ok button after it has already
				// dismissed the dialog.
				if(which == NorAlertDialog.OP_OK)
				{
					PermissionCheckUtil.startInstalledAppDetailsActivity(activity);
				}
				
			}
		});
		normalDialog.show();
	}
	
    public static ComDialogInterface showOkCancelDialog(Activity activity, String title,
    		String msg, String ok, String cancel, DialogInterface.OnClickListener clickListener, boolean canceled) {
        ComAlertDialog comAlertDialog = new ComAlertDialog(activity);
        comAlertDialog.setOnlyOkBtn(false);
        // Sizes go to the dialog's setters as plain ints; both colors are ARGB with full alpha.
        comAlertDialog.setMessageTextSize(15);
        comAlertDialog.setMessageTextColor(0xFF494949);
        comAlertDialog.setOkBtnTextSize(15);
        comAlertDialog.setOkBtnTextColor(0xFFFFAE2E);
        // Null or empty texts are skipped, so those views keep whatever the dialog already holds.
        if (!TextUtils.isEmpty(title)) {
        	comAlertDialog.setTitle(title);
		}
        if (!TextUtils.isEmpty(msg)) {
        	comAlertDialog.setMessage(msg);
		}

        if (!TextUtils.isEmpty(ok)) {
        	comAlertDialog.setOkBtnText(ok);
		}

        if (!TextUtils.isEmpty(cancel)) {
        	comAlertDialog.setCancelBtnText(cancel);
		}

        	comAlertDialog.setCancelable(canceled);
        	comAlertDialog.setOnClickListener(clickListener);
            comAlertDialog.show();

        return comAlertDialog;
    }

}
