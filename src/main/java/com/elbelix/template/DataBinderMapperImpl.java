/*
 * Maps data-binding layout ids and binding-resource ids for this module and lists the mappers of
 * the modules it depends on. Both getDataBinder overloads consult an internal layout lookup and
 * then return null. getLayoutId resolves a layout tag through a name-to-id table, and
 * convertBrIdToString reads a static id-to-name table. The two holder classes are initialised only
 * when their table is first read.
 */
package com.elbelix.template;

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

  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
      // SparseIntArray.get returns 0 for a missing key, so a layout id absent from
      // INTERNAL_LAYOUT_ID_LOOKUP skips the tag check and falls through to null.
      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
      if(localizedLayoutId > 0) {
          final Object tag = view.getTag();
          if(tag == null) {
              throw new RuntimeException("view must have a tag");
          }
      }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null here, before views[0] is read.
    if(views == null || views.length == 0) {
        return null;
    }
      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
          throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutFileToIdHolder._KEYS.get(tag);
    // The explicit null test avoids unboxing a null Integer, so an unknown tag yields 0, the same
    // as a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in the table; with the entries below, 0 gives
    // "_all" and 1 gives "viewModel".
    return IdToNameHolder._KEYS.get(localId);
  }

  private static class LayoutFileToIdHolder {
    static final HashMap<String, Integer> _KEYS = new HashMap<String, Integer>(0);
  }


  private static class IdToNameHolder {
    static final SparseArray<String> _KEYS = new SparseArray<String>(3);

    static {
      _KEYS.put(0, "_all");
      _KEYS.put(1, "viewModel");
    }
  }

    @Override
  public List<DataBinderMapper> collectDependencies() {
    // The mappers are returned in the order they are added, and the initial capacity matches the
    // seven entries.
    ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(7);
    mappers.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new com.obvivia.DataBinderMapperImpl());
    mappers.add(new com.template.edit.DataBinderMapperImpl());
    mappers.add(new com.template.list.DataBinderMapperImpl());
    mappers.add(new com.template.router.DataBinderMapperImpl());
    mappers.add(new com.template.share.DataBinderMapperImpl());
    mappers.add(new com.template.webview.DataBinderMapperImpl());
    return mappers;
  }
}
