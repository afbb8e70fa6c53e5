/*
 * Hosts a tabbed pager of seven order lists, one BcApplyOrderListFragment per title, each given
 * the role passed in here as orderType. Tab index maps to list type as 0→1 and 1→7, with indexes 2
 * to 6 passing through unchanged. Both branches of the role check build the same list of pages.
 */
package com.torrerel.enterprise.bcapply.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.adapter.TabPagerAdapter;
import com.torrerel.enterprise.base.ui.BaseFragment;

import java.util.ArrayList;

public class BcApplyOrderPagerFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The order of the titles fixes the tab order, and their count fixes how many list pages are
     * created.
     */
    private String[] titles = new String[]{"全部", "接单送人", "面试审核", "办理签证", "订单完成", "维权订单", "已关闭订单"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Despite its name, this value is handed to each list page as its role.
     */
    private int orderType;

    public static BcApplyOrderPagerFragment newInstance(int orderType) {
        BcApplyOrderPagerFragment fragment = new BcApplyOrderPagerFragment();
        fragment.orderType = orderType;
        Bundle args = new Bundle();
        args.putInt("orderType", orderType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bcapply_fragment_send_receive_order_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        if (getArguments() != null) {
            orderType = getArguments().getInt("orderType", orderType);
        }
        tabLayout = findView(R.id.tl_layout);
        viewPager = findView(R.id.vp_bcapply_list);
        // 第一个标签对应类型1，第二个对应类型7，其余按下标
        int type = 0;
        // Role 1 and every other role run identical loops; the role reaches the pages only as an
        // argument.
        if (orderType == 1) {
            for (int i = 0; i < titles.length; i++) {
                // Worked mapping: i=0 gives 1, i=1 gives 7 through the next check, and i=4 gives
                // 4.
                type = i == 0 ? 1 : i;
                if (i == 1) {
                    type = 7;
                }
                fragments.add(BcApplyOrderListFragment.newInstance(type, orderType));
            }
        } else {
            for (int i = 0; i < titles.length; i++) {
                type = i == 0 ? 1 : i;
                if (i == 1) {
                    type = 7;
                }
                fragments.add(BcApplyOrderListFragment.newInstance(type, orderType));
            }
        }


        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), titles, fragments));
        viewPager.setCurrentItem(0);
        // A limit of titles.length - 1, here 6, keeps all seven pages attached once they are
        // created.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        tabLayout.setupWithViewPager(viewPager);

        refreshTabs();
    }

    private void refreshTabs() {
    }


}
