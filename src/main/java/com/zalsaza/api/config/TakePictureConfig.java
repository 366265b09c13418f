/*
 * Holds picture-taking settings, which default to fixed resolution mode, a 4:3 aspect, a 1080x1440
 * size and mirroring on.
 */
package com.zalsaza.api.config;

import com.zalsaza.api.videorecord.FaceDetectionListener;

/**
 *
 * 滤镜截图配置参数
 * 
 */
public class TakePictureConfig {
	public enum ResolutionSetType {
		SET_RESOLUTION,
		AUTO_RESOLUTION,
	}
	
    public FaceDetectionListener mProcessConfig = null;   
    public ResolutionSetType mResolutionSetType = ResolutionSetType.SET_RESOLUTION;  
    public AspectRatioType mAspectRatio = AspectRatioType.ASPECT_RATIO_4_3;
    /**
     * Since 1440/1080 = 4/3, the default size fits the default aspect.
     */
    public int mWidth = 1080;
    public int mHeight = 1440;
    public boolean mMirror = true;
}
