/*
 * Hosts two tabs, 应付 and 应收, each a RebateTypeFragment created with 0 or 1, matching
 * RebateDetailActivity's PAY and RECEICE. The title array and the fragment list are handed to
 * TabPagerAdapter side by side, so their order must match. The back and search icons register the
 * activity itself as listener, and their clicks arrive in onClick(int) keyed by view id: back
 * closes the screen and search opens SearchRebateActivity.
 */
package com.torrerel.enterprise.rebate;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.commonbase.view.tablayout.TabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.TabPagerAdapter;
import com.torrerel.enterprise.base.ui.BaseActivity;

import java.util.ArrayList;

public class RebateListActivity extends BaseActivity {

    ImageView backImageView;
    ImageView searchImageView;

    ScaleTabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;

    String[] tabTitles = {"应付", "应收"};
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rebate_activity_list);
        setupViews();
    }

    private void setupViews(){

        backImageView = (ImageView)findViewById(R.id.backImageView);

        searchImageView = (ImageView)findViewById(R.id.searchImageView);

        tabLayout = (ScaleTabLayout) findViewById(R.id.tabLayout);
        // The indicator colour is set again below, and that later call decides the colour shown.
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.enterprise_them_color));
        tabLayout.setTabTextSize(13);
        tabLayout.setMaxScaleOffset(0.28f);

        tabLayout.setTabIndicatorFullWidth(true);
        tabLayout.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.master_them_color));
        tabLayout.setRedDotColor(ContextCompat.getColor(this, R.color.broker_huodong));

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Fragments are added in the same order as tabTitles: index 0 is payable and index 1 is
        // receivable.
        RebateTypeFragment payFragment = RebateTypeFragment.newInstance(0);
        fragments.add(payFragment);
        RebateTypeFragment receiveFragment = RebateTypeFragment.newInstance(1);
        fragments.add(receiveFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Runs after setAdapter so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);


        backImageView.setOnClickListener(this);
        searchImageView.setOnClickListener(this);


    }





    @Override
    public void onClick(int id) {
        super.onClick(id);
        // Ids other than the two icons fall through with only the base handling.
        switch (id){
            case R.id.backImageView:
                finish();
                break;
            case R.id.searchImageView:
                startActivity(new Intent(RebateListActivity.this, SearchRebateActivity.class));

                break;
        }

    }




    @Override
    protected boolean slideFinish() {
        return false;
    }
}
