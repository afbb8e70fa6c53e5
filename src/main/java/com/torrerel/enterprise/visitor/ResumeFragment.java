/*
 * Visitor resume tab: inflates visitor_fragment_resume and hides the title bar's back button with
 * INVISIBLE, so the button keeps its space.
 */
package com.torrerel.enterprise.visitor;

import android.view.View;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;

public class ResumeFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.visitor_fragment_resume;
    }

    @Override
    protected void initView() {
        super.initView();
        ((BaseWhiteTitleBar) findView(R.id.titlebar)).getBackButtonButton().setVisibility(View.INVISIBLE);
    }
}
