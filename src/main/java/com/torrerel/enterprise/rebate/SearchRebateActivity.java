/*
 * A search screen that runs one keyword against two rebate lists shown as tabs: type 0 and type 1,
 * both with status 0. Each text change trims the input into keyword, shows or hides the clear
 * button, and passes the keyword to the list on the selected page. Switching pages passes it to
 * the newly selected list, so only the visible list is kept up to date. The clear button empties
 * the keyword and the field and refreshes in the same way, and the back button closes the screen.
 */
package com.torrerel.enterprise.rebate;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.commonbase.view.tablayout.TabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.TabPagerAdapter;
import com.torrerel.enterprise.base.ui.BaseActivity;

import java.util.ArrayList;

public class SearchRebateActivity extends BaseActivity {

    ImageView backImageView;
    ImageView clearImageView;
    EditText searchEditText;
    TabLayout tabLayout;
    ViewPager viewPager;

    String[] tabTitles={"应付", "应收"};
    TabPagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Starts at 0 to match the ViewPager's first page, and only onPageSelected changes it.
     */
    int selectedIndex;
    String keyword = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rebate_activity_search);

        initViews();
        initData();
    }

    private void initViews() {
        backImageView = findViewById(R.id.backImageView);
        clearImageView = findViewById(R.id.clearImageView);
        searchEditText = findViewById(R.id.searchEditText);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        fragments.add(RebateListFragment.newInstance(0, 0));
        fragments.add(RebateListFragment.newInstance(1, 0));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        backImageView.setOnClickListener(this);
        clearImageView.setOnClickListener(this);

        searchEditText.addTextChangedListener(textWatcher);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // If the newly selected page has not built its views yet, its search call does
                // nothing.
                selectedIndex = position;
                refreshFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming turns "  abc " into "abc", and input made only of spaces becomes empty,
            // which hides the clear button.
            keyword = s.toString().trim();
            if(TextUtils.isEmpty(keyword)){
                clearImageView.setVisibility(View.GONE);
            }else{
                clearImageView.setVisibility(View.VISIBLE);
            }
            // Every change, including each typed character, starts a new first-page request on the
            // selected list.
            refreshFragment();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private void refreshFragment(){
        // The bounds check keeps the index within the two pages; the cast assumes every page is a
        // RebateListFragment.
        if(selectedIndex < fragments.size()){
            RebateListFragment listFragment = (RebateListFragment)fragments.get(selectedIndex);
            if(listFragment!=null){
                listFragment.search(keyword);
            }
        }
    }



    private void initData() {
    }

    @Override
    public void onClick(int id) {
        super.onClick(id);
        switch (id){
            case R.id.backImageView:{
                finish();
                break;
            }
            case R.id.clearImageView:{
                // The keyword is reset before the field is cleared, so the refreshFragment call
                // below searches with no keyword.
                keyword = "";
                searchEditText.getText().clear();
                clearImageView.setVisibility(View.GONE);
                refreshFragment();
                break;
            }
        }
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}
