/*
 * Shows each city record as a row with its name, and finds the first row whose sort letters
 * contain a given letter so a caller can scroll the list to that position.
 */
package com.torrerel.enterprise.resume.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.resume.model.CityModel;

import java.util.List;

public class CitySelectAdapter extends BaseQuickAdapter<CityModel.Record, BaseViewHolder> {
    private String mLetters;

    public CitySelectAdapter(@Nullable List<CityModel.Record> data) {
        super(R.layout.resume_city_recycer_item, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, CityModel.Record item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, CityModel.Record itemData) {
        mLetters = itemData.sortLetters;
        holder.setText(R.id.tv_item_text, itemData.name);
    }

    /**
     * Scans from the top and returns the first index whose sortLetters contains the letter, so the
     * lowest match wins; returns -1 for null or empty data and when nothing matches.
     */
    public int findPositionByLetter(String letter) {
        if (mData == null || mData.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).sortLetters.contains(letter)) {
                return i;
            }
        }
        return -1;
    }
}
