/*
 * Holds parameters for saving a picture; unless set, quality is 100, coding is PNG, and the path,
 * file name and aspect are null.
 */
package com.zalsaza.api.config;

/**
 * 拍照参数
 */
public class TakePictureParam {
	public enum PictureCodingType {
		PICTURE_CODING_TYPE_JPEG,
		PICTURE_CODING_TYPE_PNG,
	}
	
	public int mQuality = 100;
	public int mMaxSize;
	public String mFileName;
	public boolean mCompress;
	public AspectRatioType mAspect;
	public boolean mFlipHorizontal;
	public String mImagePath = null;
	public PictureCodingType mCodingType = PictureCodingType.PICTURE_CODING_TYPE_PNG;
}
