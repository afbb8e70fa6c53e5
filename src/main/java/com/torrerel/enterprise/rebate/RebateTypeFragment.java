/*
 * Hosts three RebateListFragment tabs for one rebate type, with statuses 0, 1 and 2, matched by
 * position with tabTitles. newInstance stores the type, and onCreate reads it back. initView
 * builds the child lists and binds them through a TabPagerAdapter on the child fragment manager to
 * the ViewPager and TabLayout.
 */
package com.torrerel.enterprise.rebate;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.commonbase.view.tablayout.TabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.TabPagerAdapter;
import com.torrerel.enterprise.base.ui.BaseFragment;

import java.util.ArrayList;

public class RebateTypeFragment extends BaseFragment {

    int type;//0 应付 1 应收
    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter adapter;
    /**
     * Index i labels the list created with status i below, so this order must match.
     */
    String[] tabTitles={"全部", "待结算", "已结算"};
    ArrayList<Fragment> fragments = new ArrayList<>();


    public static RebateTypeFragment newInstance(int type){
        RebateTypeFragment typeFragment=new RebateTypeFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        typeFragment.setArguments(bundle);
        return typeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads the arguments without a null check, so the fragment must be created through
        // newInstance.
        type = getArguments().getInt("type", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);

        fragments.add(RebateListFragment.newInstance(type, 0));
        fragments.add(RebateListFragment.newInstance(type, 1));
        fragments.add(RebateListFragment.newInstance(type, 2));

        // The child fragment manager ties the list fragments to this fragment's lifecycle.
        adapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onFirstVisible() {
        // Nothing is loaded here; each child list loads on its own first visibility.
        super.onFirstVisible();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rebate_fragment_type;
    }
}
