/*
 * Abstract base over BaseQuickAdapter that takes a layout resource; the single-argument
 * constructor passes null as the data list.
 */
package com.torrerel.enterprise.base.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseBravhAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseBravhAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseBravhAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }
}
