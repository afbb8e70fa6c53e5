/*
 * Lists city records for a city picker. The list is kept untyped, so each row is cast to
 * CityModel.Record before bindCityItem shows its name, coloured by its isCheck flag.
 * getPositionForLetter scans the same backing list to find where a letter group starts, for
 * example to scroll the list when an index letter is tapped.
 */
package com.torrerel.enterprise.post.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.resume.model.CityModel;

import java.util.List;

public class PostCityAdapter  extends BaseQuickAdapter {
    /**
     * Overwritten with the sortLetters of each row as it is bound, so it holds the value from the
     * most recently bound row.
     */
    private String currentLetter;


    public PostCityAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The data list must contain only CityModel.Record objects; any other element type fails
        // this cast.
        CityModel.Record city=(CityModel.Record) item;
        bindCityItem(helper, city);
    }
    protected void bindCityItem(BaseViewHolder helper, CityModel.Record item) {
        currentLetter=item.sortLetters;
        TextView txt = helper.getView(R.id.tv_item_text);
        helper.setText(R.id.tv_item_text,item.name);
        // Checked cities are drawn in the accent colour and all others in the regular city text
        // colour.
        if (item.isCheck) {
            txt.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else {
            txt.setTextColor(ContextCompat.getColor(mContext,R.color.resume_city_text_color));
        }
    }


    /**
     * 返回首字母包含 letter 的第一项位置，没有则返回 -1
     * */
    public int getPositionForLetter(String letter) {
       if(mData != null && mData.isEmpty() == false){
           for (int i = 0; i < mData.size(); i++) {
               CityModel.Record item= (CityModel.Record) mData.get(i);
               // This is a substring match and the first hit wins. With sortLetters "A", "B", "B"
               // and letter "B", the method returns 1.
               if (item.sortLetters.contains(letter)) {
                   return i;
               }
           }
       }
        return -1;
    }
}
