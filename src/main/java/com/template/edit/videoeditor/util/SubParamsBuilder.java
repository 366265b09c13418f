/*
 * Builds string maps of the parameters biid, blStrategy, dispatchId and strategy, either from edit
 * options or from a material item. Null fields are left out, so a key is either present with a
 * value or absent, and a null input gives an empty map. Each call returns a new mutable HashMap
 * that the caller owns.
 */
package com.template.edit.videoeditor.util;

import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.pojo.MaterialItem;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubParamsBuilder {
    /**
     * The only instance. The constructor is private and both builders are static, so the instance
     * holds no state.
     */
    public static final SubParamsBuilder INSTANCE = new SubParamsBuilder();
    
    @NotNull
    @JvmStatic
    public static final Map<String, String> getSubParams(@Nullable VideoEditOptions options) {
        // The material id is sent under the key "biid".
        HashMap<String, String> map = new HashMap<>();
        if (options != null) {
            if (options.materialId != null) {
                map.put("biid", options.materialId);
            }
            if (options.blStrategy != null) {
                map.put("blStrategy", options.blStrategy);
            }
            if (options.dispatchId != null) {
                map.put("dispatchId", options.dispatchId);
            }
            if (options.strategy != null) {
                map.put("strategy", options.strategy);
            }
        }
        return map;
    }
    
    @NotNull
    @JvmStatic
    public static final Map<String, String> getSubParams(@Nullable MaterialItem materialItem) {
        HashMap<String, String> map = new HashMap<>();
        if (materialItem != null) {
            // The value of getBiIdOrMateriaId() is preferred. The biId field is used only when
            // that returns null; if both are null, "biid" is omitted.
            if (materialItem.getBiIdOrMateriaId() != null) {
                map.put("biid", materialItem.getBiIdOrMateriaId());
            } else if (materialItem.biId != null) {
                map.put("biid", materialItem.biId);
            }
            if (materialItem.blStrategy != null) {
                map.put("blStrategy", materialItem.blStrategy);
            }
            if (materialItem.dispatchId != null) {
                map.put("dispatchId", materialItem.dispatchId);
            }
            if (materialItem.strategy != null) {
                map.put("strategy", materialItem.strategy);
            }
        }
        return map;
    }
    
    private SubParamsBuilder() {
        super();
    }
}
