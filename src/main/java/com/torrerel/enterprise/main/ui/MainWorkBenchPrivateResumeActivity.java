/*
 * Shows a resume list in a bare activity: initView sets a layout containing a container and
 * replaces its contents with a MainResumeListFragment created with the argument 4. slideFinish is
 * overridden to return false for this screen.
 */
package com.torrerel.enterprise.main.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.resume.ui.fragment.MainResumeListFragment;

//私有简历
public class MainWorkBenchPrivateResumeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.main_work_bench_activity_private_resume_layout);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, MainResumeListFragment.newInstance(4)).commit();
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}
