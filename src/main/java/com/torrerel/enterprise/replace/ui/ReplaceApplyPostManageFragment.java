/*
 * Hosts two tabs of posts and a publish button. Each tab is a ReplaceChildPostFragment made with a
 * different type argument, paged by a ViewPager that is tied to a ScaleTabLayout. A tap on
 * publish, when a user is present, asks VipPermissionHelper for the post count. onPostCountResult
 * then opens ReleasePostActivity when the state is 0 and the user is still present.
 */
package com.torrerel.enterprise.replace.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.view.tablayout.ScaleTabLayout;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.manage.ui.ReleasePostActivity;
import com.torrerel.enterprise.replace.adapter.ReplaceTabPagerAdapter;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.vip.VipPermissionHelper;
import com.torrerel.enterprise.vip.servicemodel.PostCountRM;

import java.util.ArrayList;
import java.util.List;

public class ReplaceApplyPostManageFragment extends BaseFragment implements View.OnClickListener {

    private ScaleTabLayout tabLayout;
    private List<BaseFragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Kept in the same order as the child fragments added in initViews, since both are handed to
     * the adapter together.
     */
    private static final String[] tabTitles = {"招聘中", "审核中"};
    private TextView publishView;

    public static ReplaceApplyPostManageFragment newInstance() {
        return new ReplaceApplyPostManageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.replace_fragment_post_manage_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        initViews();
    }

    private void initViews() {
        tabLayout = (ScaleTabLayout) findView(R.id.tablayout);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getBaseActivity(), R.color.enterprise_them_color));
        viewPager = (ViewPager) findView(R.id.flowViewPager);
        publishView = (TextView) findView(R.id.tv_publish);
        publishView.setOnClickListener(this);
        fragments.add(ReplaceChildPostFragment.newInstance(1));
        fragments.add(ReplaceChildPostFragment.newInstance(2));
        // getChildFragmentManager is used because the pages are fragments nested inside this one.
        viewPager.setAdapter(new ReplaceTabPagerAdapter(getChildFragmentManager(), fragments, tabTitles));
        viewPager.setCurrentItem(0);
        // With two pages, a limit of 1 keeps the other page alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void checkPostQuotaAndPublish() {
        VipPermissionHelper.getPostCount(getContext(), this::onPostCountResult);
    }

    private void onPostCountResult(PostCountRM postCount, int state) {
        // Any nonzero state ends here without a message.
        if (state != 0) return;
        // The user is checked again in the callback, not only before the request.
        if (UserManager.getInstance().getUser() != null) {
            Intent intent = new Intent(getBaseActivity(), ReleasePostActivity.class);
            intent.putExtra("toc", true);
            intent.putExtra("tob", false);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any other check.
        if (ClickGuard.isFastClick()) return;
        if (v == publishView) {
            if (UserManager.getInstance().getUser() != null) {
                checkPostQuotaAndPublish();
            } else {
                ToastUtils.getInstance().setMessage("您的认证信息未审核，暂时没有权限").show();
            }
        }
    }
}
