/*
 * Admin resume-management screen with two CrmPublicSeaFragment pages, built with arguments 0 and
 * 1, shown as tabs over a ViewPager. Each edit to the title-bar search box is pushed as a keyword
 * to every CrmPublicSeaFragment in the fragments list, so both pages filter on the same text. The
 * fragments list is shared between onCreate, which fills it, and the text watcher, which reads it.
 */
package com.torrerel.enterprise.crm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.crm.adapter.CrmPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CrmAdminResumeManageActivity extends BaseActivity {

    /**
     * Filled in onCreate and read by searchWatcher, which walks the whole list on every text
     * change.
     */
    private List<BaseFragment> fragments;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CrmAdminResumeManageActivity.class));
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The full current text is sent each time, not just the changed part; clearing the box
            // sends "".
            String key = s.toString();
            for (BaseFragment fragment : fragments) {
                // The instanceof check lets other fragment types sit in the list without receiving
                // the keyword.
                if (fragment instanceof CrmPublicSeaFragment) {
                    ((CrmPublicSeaFragment) fragment).setSearchKeyword(key);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_admin_resume_manage_layout);
        BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setTitle("简历管理");

        ScaleTabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.enterprise_them_color));
        ViewPager viewPager = findViewById(R.id.crm_flowViewPager);

        EditText title = findViewById(R.id.title_bar_search);
        title.addTextChangedListener(searchWatcher);

        fragments = new ArrayList<>();
        fragments.add(CrmPublicSeaFragment.newInstance(0));
        fragments.add(CrmPublicSeaFragment.newInstance(1));
        // CrmPagerAdapter pages come from this list in order, so page 0 is newInstance(0) and page
        // 1 is newInstance(1).
        viewPager.setAdapter(new CrmPagerAdapter(getSupportFragmentManager(), fragments));

        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments attached while either one is
        // shown, so the one that is not visible still gets the search keyword.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}
