/*
 * Groups string keys for template and record export failure flags, the record-page effect and a
 * debug switch; the fields are public, static and not final, so they can be reassigned.
 */
package com.template.edit.videoeditor;

public class TemplateKeys {
    /**
     * 模板视频导出失败的key
     */
    public static String templateExportFailOnce = "SW_TEMPLATE_EXPORT_FAIL_ONCE";
    /**
     * record视频导出失败的key
     */
    public static String recordExportFailOnce = "SW_RECORD_EXPORT_FAIL_ONCE";

    /**
     * 录制页特效的key
     */
    public static String recordEffect = "SW_RECORD_EFFECT";

    /**
     * 调试开关 use_lower 的key
     */
    public static String debugUseLower = "sw_tamplate_debug_use_lower";
}
