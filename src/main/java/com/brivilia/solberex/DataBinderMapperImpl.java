/*
 * Registers two fragment layouts under the keys 1 and 2. It returns a one-element list that holds
 * the data-binding library's base-adapters mapper.
 */
package com.brivilia.solberex;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIds = new SparseIntArray(2);

    static {
        layoutIds.put(R.layout.mi_fragment_quick_setting, 1);
        layoutIds.put(R.layout.mi_fragment_simple_slide, 2);
    }

    @Override
    public List a() {
        ArrayList result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
