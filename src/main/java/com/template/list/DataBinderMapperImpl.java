/*
 * Maps layout resource ids to the binding classes of this module and back, for the Android data
 * binding runtime. getDataBinder turns a layout id into a code from 1 to 7 through layoutCodes,
 * checks that the root view's tag is the exact string expected for that layout, and builds the
 * matching binding object. getLayoutId runs the other way, from a tag string to a layout id,
 * through LayoutTagMap. convertBrIdToString reads VariableNameMap, and collectDependencies hands
 * back mappers for the layouts of other packages.
 */
package com.template.list;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are R.layout ids and values are codes 1 to 7. SparseIntArray.get returns 0 for a missing
   * key, so a code of 0 means the layout does not belong to this mapper.
   */
  private static final SparseIntArray layoutCodes = new SparseIntArray(7);

  static {
    layoutCodes.put(R.layout.fragment_home_material, 1);
    layoutCodes.put(R.layout.fragment_home_material_new, 2);
    layoutCodes.put(R.layout.fragment_home_material_sub, 3);
    layoutCodes.put(R.layout.fragment_home_material_sub_new, 4);
    layoutCodes.put(R.layout.material_list_up_to_top, 5);
    layoutCodes.put(R.layout.material_recommend_layout, 6);
    layoutCodes.put(R.layout.search_main_fragment, 7);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, a layout id from another module gives 0, the if below is skipped, and the
    // method returns null.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // A layout that is known here must carry a tag, because the tag is what picks the binding
      // class; a view with no tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only an exact string match is accepted; any other tag on a known layout throws
          // IllegalArgumentException.
          if ("layout/fragment_home_material_0".equals(tag)) {
            return new com.template.list.binding.HomeMaterialBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_material is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/fragment_home_material_new_0".equals(tag)) {
            return new com.template.list.binding.HomeMaterialFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_material_new is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/fragment_home_material_sub_0".equals(tag)) {
            return new com.template.list.binding.HomeMaterialSubBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_material_sub is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/fragment_home_material_sub_new_0".equals(tag)) {
            return new com.template.list.binding.HomeMaterialSubNewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_material_sub_new is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/material_list_up_to_top_0".equals(tag)) {
            return new com.template.list.binding.MaterialListUpToTopBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for material_list_up_to_top is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/material_recommend_layout_0".equals(tag)) {
            return new com.template.list.binding.HomeMaterialTitleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for material_recommend_layout is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/search_main_fragment_0".equals(tag)) {
            return new com.template.list.binding.SearchMainFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for search_main_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    // For a known layout this only checks that the first view has a tag; every path through the
    // method then ends by returning null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the same "not found" value that layoutCodes uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0 and 1.
    return VariableNameMap.idToVariableName.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 matches the six mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.obvivia.DataBinderMapperImpl());
    result.add(new com.template.edit.DataBinderMapperImpl());
    result.add(new com.template.router.DataBinderMapperImpl());
    result.add(new com.template.share.DataBinderMapperImpl());
    result.add(new com.template.webview.DataBinderMapperImpl());
    return result;
  }

  private static class VariableNameMap {
    static final SparseArray<String> idToVariableName = new SparseArray<String>(3);
    static {
      idToVariableName.put(0, "_all");
      idToVariableName.put(1, "viewModel");
    }
  }

  private static class LayoutTagMap {
    /**
     * Each key is the tag string that getDataBinder checks, and each value is the R.layout id for
     * that tag.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(7);
    static {
      tagToLayoutId.put("layout/fragment_home_material_0", R.layout.fragment_home_material);
      tagToLayoutId.put("layout/fragment_home_material_new_0", R.layout.fragment_home_material_new);
      tagToLayoutId.put("layout/fragment_home_material_sub_0", R.layout.fragment_home_material_sub);
      tagToLayoutId.put("layout/fragment_home_material_sub_new_0", R.layout.fragment_home_material_sub_new);
      tagToLayoutId.put("layout/material_list_up_to_top_0", R.layout.material_list_up_to_top);
      tagToLayoutId.put("layout/material_recommend_layout_0", R.layout.material_recommend_layout);
      tagToLayoutId.put("layout/search_main_fragment_0", R.layout.search_main_fragment);
    }
  }
}
