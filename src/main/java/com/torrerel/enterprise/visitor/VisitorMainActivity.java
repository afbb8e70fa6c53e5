/*
 * Hosts the visitor home screen, where a radio group of five tabs decides which fragment is
 * visible in main_container. A checked change maps the checked button to an ITEM_TYPE constant and
 * calls showTab. showTab creates each fragment on first use and afterwards only hides and shows
 * it, so views and loaded data persist across tab switches. setTabAt lets fragments switch tabs by
 * checking a button, and the current tab index is saved and restored across recreation. Back must
 * be pressed twice within two seconds to exit.
 */
package com.torrerel.enterprise.visitor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.torrerel.commonbase.view.NestRadioGroup;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseFragment;

/**
 * @description 访客-首页
 */
public class VisitorMainActivity extends BaseActivity {

    private NestRadioGroup tabGroup;

    /**
     * Each fragment field stays null until its tab is first shown; hideFragments and showTab treat
     * null as not yet added.
     */
    private BaseFragment resumeFragment;
    private BaseFragment jobFragment;
    private BaseFragment applyFragment;
    private BaseFragment msgFragment;
    private BaseFragment mineFragment;

    /**
     * Last index passed to showTab; written to the saved state as "position".
     */
    private int currentTab = 0;

    // 菜单项
    public static final int ITEM_TYPE_RESUME = 0;   // 简历
    public static final int ITEM_TYPE_JOB = 1;      // 职位
    public static final int ITEM_TYPE_APPLY = 2;    // 应聘
    public static final int ITEM_TYPE_MSG = 3;      // 消息
    public static final int ITEM_TYPE_MINE = 4;     // 我的

    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_activity_main);
        initViews();
    }

    private void initViews() {
        tabGroup = (NestRadioGroup) findViewById(R.id.rg_visitor_main);
        tabGroup.setOnCheckedChangeListener(checkedListener);
        // Starts on the resume tab.
        showTab(ITEM_TYPE_RESUME);
    }

    private void onTabChecked(NestRadioGroup nestRadioGroup, int resId) {
        // Reads the group's checked id rather than the resId argument; an id outside the five tab
        // buttons changes nothing.
        switch (nestRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_visitor_main_tab_apply:
                showTab(ITEM_TYPE_APPLY);
                break;
            case R.id.rb_visitor_main_tab_job:
                showTab(ITEM_TYPE_JOB);
                break;
            case R.id.rb_visitor_main_tab_mine:
                showTab(ITEM_TYPE_MINE);
                break;
            case R.id.rb_visitor_main_tab_msg:
                showTab(ITEM_TYPE_MSG);
                break;
            case R.id.rb_visitor_main_tab_resume:
                showTab(ITEM_TYPE_RESUME);
                break;
        }
    }

    private NestRadioGroup.OnCheckedChangeListener checkedListener =
            (NestRadioGroup nestRadioGroup, int resId) -> onTabChecked(nestRadioGroup, resId);

    private void showTab(int idx) {
        currentTab = idx;
        // Every switch hides all added fragments in the same transaction, so at most one is
        // visible once it commits.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);
        // An idx outside the five constants leaves every fragment hidden.
        switch (idx) {
            case ITEM_TYPE_JOB:
                if (jobFragment == null) {
                    jobFragment = new JobFragment();
                    ft.add(R.id.main_container, jobFragment);
                } else {
                    ft.show(jobFragment);
                }
                break;
            case ITEM_TYPE_RESUME:
                if (resumeFragment == null) {
                    resumeFragment = new ResumeFragment();
                    ft.add(R.id.main_container, resumeFragment);
                } else {
                    ft.show(resumeFragment);
                }
                break;
            case ITEM_TYPE_APPLY:
                if (applyFragment == null) {
                    applyFragment = new ApplyFragment();
                    ft.add(R.id.main_container, applyFragment);
                } else {
                    ft.show(applyFragment);
                }
                break;
            case ITEM_TYPE_MSG:
                if (msgFragment == null) {
                    msgFragment = new VisitorMsgFragment();
                    ft.add(R.id.main_container, msgFragment);
                } else {
                    ft.show(msgFragment);
                }
                break;
            case ITEM_TYPE_MINE:
                if (mineFragment == null) {
                    mineFragment = new VisitorMineFragment();
                    ft.add(R.id.main_container, mineFragment);
                } else {
                    ft.show(mineFragment);
                }
                break;
        }
        // commitAllowingStateLoss avoids an exception when the activity has already saved its
        // state; such a change may be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    // 切换到指定的tab
    public void setTabAt(int position) {
        // Only checks the matching button and never calls showTab itself; the visible fragment
        // changes through checkedListener, which initViews sets, so tabGroup must already exist.
        switch (position) {
            case ITEM_TYPE_JOB:
                tabGroup.check(R.id.rb_visitor_main_tab_job);
                break;
            case ITEM_TYPE_RESUME:
                tabGroup.check(R.id.rb_visitor_main_tab_resume);
                break;
            case ITEM_TYPE_APPLY:
                tabGroup.check(R.id.rb_visitor_main_tab_apply);
                break;
            case ITEM_TYPE_MSG:
                tabGroup.check(R.id.rb_visitor_main_tab_msg);
                break;
            case ITEM_TYPE_MINE:
                tabGroup.check(R.id.rb_visitor_main_tab_mine);
                break;
        }
    }

    private void hideFragments(FragmentTransaction ft) {
        if (resumeFragment != null) ft.hide(resumeFragment);
        if (jobFragment != null) ft.hide(jobFragment);
        if (applyFragment != null) ft.hide(applyFragment);
        if (msgFragment != null) ft.hide(msgFragment);
        if (mineFragment != null) ft.hide(mineFragment);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores only currentTab; onRestoreInstanceState reads it back under the same key.
        outState.putInt("position", currentTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        currentTab = savedInstanceState.getInt("position");
        // onCreate has already shown the resume tab, so this switches to the saved tab and then
        // checks the matching radio button.
        showTab(currentTab);
        setTabAt(currentTab);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (checkBaseActivity(keyCode, event)) return true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // lastBackPressTime starts at 0, so the first press always shows the toast; e.g.
            // presses at 10000 ms and 11500 ms differ by 1500, under 2000, so the second one
            // finishes and exits.
            if ((System.currentTimeMillis() - lastBackPressTime) < 2000) { //2秒内连续点两下
                finish();
                ZcqApplication.instance().exits();
            } else {
                Toast.makeText(getApplicationContext(), "再按一次退出！", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
            // Back is consumed either way, so super.onKeyUp never receives it.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
