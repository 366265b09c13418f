/*
 * Fixes template-editing debug mode on, since the parsed literal always yields true.
 */
package com.template.edit.videoeditor;

public final class DebugConfig {

    /**
     * 模版编辑调试模式
     */
    public static final boolean DEBUG = Boolean.parseBoolean("true");

}
