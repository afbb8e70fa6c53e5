/*
 * Inflates a subclass layout and merges Android's separate visibility signals (user-visible hint,
 * hidden state, resume and pause) into one stream of onFirstVisible, onVisible and onInvisible
 * callbacks for lazy loading. dispatchVisible is the single place that records whether the
 * fragment is shown. viewCreated holds back hint changes until onActivityCreated. needLoad makes
 * onFirstVisible run once per view lifetime because onDestroyView resets it. The attached context
 * is kept for network access and activity casts.
 */
package com.torrerel.enterprise.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.NetUtil;

public class BaseFragment extends Fragment {

    private View rootView;
    //是否是第一次初始化，懒加载使用
    protected boolean needLoad = true;
    /**
     * Set true only in onActivityCreated and false in onDestroyView; while false,
     * setUserVisibleHint changes are not dispatched.
     */
    private boolean viewCreated = false;
    /**
     * Last state passed to dispatchVisible; incoming hints are compared against it so a repeated
     * hint does not fire callbacks twice.
     */
    private boolean visibleToUser = false;
    protected Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId must be overridden with a real layout resource, since the default 0 goes
        // straight to inflate; initView runs after rootView is set, so findView works inside it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        onContextAttached(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null; // 清空context，防止内存泄漏
    }

    /**
     * 留给子类复写
     */
    protected void onContextAttached(Context context) {
    }

    public NetUtil getNetUtil() {
        //宿主不是BaseActivity时使用全局实例
        try {
            // A null context or a host that is not BaseActivity throws here (NullPointerException
            // or ClassCastException), and the catch falls back to the application-wide NetUtil.
            return ((BaseActivity) context).netUtil;
        } catch (Exception e) {
            return ZcqApplication.instance().getNetUtil();
        }
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) context;
    }

    protected  <T extends View>T findView(int viewId) {
        return (T) rootView.findViewById(viewId);
    }

    /**
     * 视图创建后才派发可见性变化
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (isVisibleToUser && !visibleToUser) {
                dispatchVisible(true);
            } else if (!isVisibleToUser && visibleToUser) {
                dispatchVisible(false);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        // Covers a hint that was already true before the view existed, because those earlier
        // setUserVisibleHint calls were ignored.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    /**
     * 派发显示事件
     */
    private void dispatchVisible(boolean userVisible) {
        visibleToUser = userVisible;
        if (userVisible) {
            if (needLoad) {
                // needLoad is cleared before onFirstVisible runs, so a visible dispatch triggered
                // from inside that callback cannot run it again.
                needLoad = false;
                onFirstVisible();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each hidden toggle dispatches without checking visibleToUser or the user-visible hint.
        if (hidden) {
            dispatchVisible(false);
        } else {
            dispatchVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requiring !needLoad leaves the first show to onActivityCreated or a hint change; this
        // branch only restores visibility after a pause.
        if (!needLoad && !isHidden() && !visibleToUser && getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visibleToUser && getUserVisibleHint()) {
            dispatchVisible(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Resetting needLoad means a fragment whose view is rebuilt gets onFirstVisible again.
        needLoad = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * 初始化
     */
    protected void initView() {
    }

    /**
     * 首次可见时调用, 用于实现懒加载, 如网络加载数据等
     */
    protected void onFirstVisible() {
    }

    /**
     * 该方法用于监听 fragment 可见事件
     */
    protected void onVisible() {
    }

    /**
     * 该方法用于监听 fragment 不可见事件
     */
    protected void onInvisible() {
    }

    public <T extends Activity> void startActivityWithBundle(Class<T> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A requestCode of 0 starts without a result; any other value, including negative ones,
        // goes through startActivityForResult.
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }
}
