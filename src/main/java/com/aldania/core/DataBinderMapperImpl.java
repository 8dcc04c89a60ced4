/*
 * Maps layout ids, tags and binding ids for data binding. No layouts are registered, so both
 * getDataBinder overloads return null and getLayoutId returns 0. What remains of this mapper is
 * its two-entry binding-name table and its list of dependent mappers.
 */
package com.aldania.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray tagRequiredLayouts;

  static {
      tagRequiredLayouts = new SparseIntArray(0);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // No entries are added to tagRequiredLayouts, so the lookup returns the 0 default and this
    // returns null. The tag check is reached only for a layout id someone has put into the public
    // array, and even then null is returned.
    if(tagRequiredLayouts.get(layoutId, 0) <= 0) {
      return null;
    }
    if (view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is touched.
    if(views == null || views.length == 0 || tagRequiredLayouts.get(layoutId, 0) <= 0) {
      return null;
    }
    if (views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int id) {
    // Id 0 gives "_all" and 1 gives "theme"; any other id is absent and yields null.
    return InnerBrLookup.brNames.get(id);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.aldania.conversationsdk.DataBinderMapperImpl());
    result.add(new com.aldania.conversationsdk.chatuikit.DataBinderMapperImpl());
    return result;
  }

  public static final class InnerBrLookup {
    public static final SparseArray<String> brNames = new SparseArray<String>(2);
    static {
      brNames.put(0, "_all");
      brNames.put(1, "theme");
    }
  }

  public static final class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
