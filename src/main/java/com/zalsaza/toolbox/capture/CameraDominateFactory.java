/*
 * Chooses between the Camera2-based CameraRouter and Camera1Dominate from flag J and SDK level,
 * and can clear flag J when a deeper capability check fails.
 */
package com.zalsaza.toolbox.capture;

import android.content.Context;
import android.os.Build;

import com.zalsaza.api.common.AppFlavor;
import com.zalsaza.common.EncodeConfig;
import com.zalsaza.toolbox.camera.BaseCameraDominate;
import com.zalsaza.toolbox.camera.Camera1Dominate;
import com.zalsaza.toolbox.camera.CameraRouter;
import com.zalsaza.toolbox.camera2.Camera2Utils;
import com.zalsaza.toolbox.log.Logger;

public class CameraDominateFactory {

	private static boolean useCamera2 = false;

	public static BaseCameraDominate createCameraDominate() {
		BaseCameraDominate cameraDominate;
		if(isCamera2Supported()){
			useCamera2 = true;
			cameraDominate = new CameraRouter(EncodeConfig.getInstance().getLevel());
			Logger.info("[camera]", "choose camera2..................");
		}
		else{
			useCamera2 = false;
			cameraDominate = new Camera1Dominate();
			Logger.info("[camera]", "choose camera1..................");
		}
		return cameraDominate;
	}

	/**
	 * True when flag J is set and the device runs API 21 or later.
	 */
	public static boolean isCamera2Supported(){
		return AppFlavor.isFlagJ() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Must run before createCameraDominate to matter: it clears flag J when Camera2Utils rejects
	 * the device at the current encode level, so the factory then falls back to camera1.
	 */
	public static void negotiate(Context context){
		if(isCamera2Supported()){
			boolean b = Camera2Utils.checkCamera2Support(context, EncodeConfig.getInstance().getLevel());
			if(!b){
				AppFlavor.setFlagJ(false);
			}
		}
	}

}
