/*
 * Shows the video management page: its layout hosts a PostVideoListFragment created with argument
 * 1 and offers a plus button and a new-message row. The plus button shows the merchant auth popup
 * for evaluation accounts; otherwise it asks for the camera permission, opens
 * PostVideoRecordActivity for a result and passes the returned path on to PostVideoAddActivity.
 * The new-message row opens PostVideoNewActivity.
 */
package com.torrerel.enterprise.postvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.PermissionConstants;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseFragment;
import com.torrerel.enterprise.merchantexperience.auth.MerchantAuthRouter;
import com.torrerel.enterprise.users.UserManager;

public class PostVideoPorletFragment extends BaseFragment implements View.OnClickListener {
    private ImageView addButton;

    public static PostVideoPorletFragment newInstance() {
        PostVideoPorletFragment fragment = new PostVideoPorletFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.post_activity_video_list;
    }

    @Override
    protected void initView() {
        super.initView();
        addButton = (ImageView) findView(R.id.iv_post_video_list_add);
        // The child fragment manager places the list inside this fragment's R.id.container, and
        // replace keeps one list there.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, PostVideoListFragment.newInstance(1))
                .commit();
        bindListeners();
    }

    private void bindListeners() {
        addButton.setOnClickListener(this);
        findView(R.id.rl_post_video_list_new_message).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_post_video_list_add:
                EventTracker.trackPageClick("视频管理", "视频管理-加号");
                if (UserManager.getInstance().isEvaluationVersion()) {
                    MerchantAuthRouter.showAuthPopup(getBaseActivity());
                } else {
                    // A denied permission does nothing, because onPermissionResult acts only on
                    // true.
                    new RxPermissions(this)
                            .request(PermissionConstants.CAMERA)
                            .subscribe(this::onPermissionResult);
                }
                break;
            case R.id.rl_post_video_list_new_message:
                EventTracker.trackPageClick("视频管理", "视频管理-新消息");
                startActivity(new Intent(getContext(), PostVideoNewActivity.class));
                break;
        }
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            openRecordPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches the one in openRecordPage. The recorder's "url" extra is passed
        // on as the path, with an empty first argument.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PostVideoRecordActivity.REQUEST_CODE) {
                String path = data.getStringExtra("url");
                PostVideoAddActivity.startActivity(getContext(), "", path);
            }
        }
    }

    /**
     * Started from the fragment, not the activity, so this fragment's onActivityResult receives
     * the recorder's result.
     */
    private void openRecordPage() {
        Intent intent = new Intent(getBaseActivity(), PostVideoRecordActivity.class);
        startActivityForResult(intent, PostVideoRecordActivity.REQUEST_CODE);
    }
}
