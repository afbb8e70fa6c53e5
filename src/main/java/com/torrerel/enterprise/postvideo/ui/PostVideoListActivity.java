/*
 * Hosts one fragment: onCreate inflates a layout with a container and puts a new
 * PostVideoPorletFragment into it, while slideFinish returns false and onDestroy only defers to
 * the base class.
 */
package com.torrerel.enterprise.postvideo.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;

public class PostVideoListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_workbench_activity_post_video_list_layout);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, PostVideoPorletFragment.newInstance()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }
}
