/*
 * String constants used as JSON key names when filter settings are serialised; FilterInfo reads
 * and writes the filter type, ID, group type, z-order, parameter-count and parameter-array keys.
 * The fields are public, static and non-final, so assigning one changes the key for every reader
 * and writer at once, and JSON written under the old name can no longer be read back by code that
 * uses the new one.
 */
package com.zalsaza.gpuimagefilter.utils;

public class FilterKeys {
	public static String mp4Name = "key_mp4_name";
	public static String filterSetting = "key_filter_setting";

	public static String filterIdKey = "key_filter_id";
	public static String filterTypeKey = "key_filter_type";
	public static String groupTypeKey = "key_filter_group_type";
	public static String zOrderKey = "key_z_order";

	/**
	 * Holds the JSON array of marshalled FilterParam objects in FilterInfo.
	 */
	public static String filterCfg = "key_filter_cfg";
	public static String startPts = "key_start_pts";
	public static String endPts = "key_end_pts";
	public static String lastPts = "key_last_pts";

	public static String parameter = "key_parameter";
	public static String parameterId = "key_parameter_id";
	public static String parameterClass = "key_parameter_class";
	/**
	 * FilterInfo stores its paramCount under this key.
	 */
	public static String parameterIndexKey = "key_parameter_index";

	public static String opType = "key_op_type";

	public static String uiconfLen = "key_uiconf_len";
	public static String uiconfKey = "key_uiconf_key";
	public static String uiconfValue = "key_uiconf_value";

	public static String privateconfLen = "key_privateconf_len";
	public static String privateconfKey = "key_privateconf_key";
	public static String privateconfValue = "key_privateconf_value";

	public static String dataDetection = "key_datadetection";
	public static String dataDetectionPointInfo = "key_datadetectionpointinfo";

	//滤镜消息列表
	public static String filterMessagePtsms = "key_filter_message_ptsms";
	public static String filterMessage = "key_filter_message";
	public static String filterMessageLen = "key_filter_message_len";
	public static String filterMessageKey = "key_filter_message_key";
	public static String filterMessageValue = "key_filter_message_value";

	//美颜参数解析的参数
	public static String beautyFaceParam = "key_beauty_face_param";

	public static String colorTableParam = "key_color_table_param";
}
