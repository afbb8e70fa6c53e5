/*
 * Shows a popup menu over a web page, with a list of entries plus fixed share and refresh items.
 * Once initView has wired the views and an empty adapter on contentView, setMenus fills the list,
 * and the visibility and click setters act on the two fixed items. Tapping an entry either logs a
 * click labelled with the page title and loads the entry's method in the web view, or starts a
 * native screen through the router. The popup then closes.
 */
package com.torrerel.enterprise.webview.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerel.commonbase.util.ActivityRouter;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.BaseMenuPopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.ReplaceableArrayAdapter;
import com.torrerel.enterprise.webview.model.MenuModel;
import com.torrerel.enterprise.webview.utils.X5WebView;

import java.util.ArrayList;

/**
 * 用于webview的多功能菜单
 */
public class MenuPopupWindow2 extends BaseMenuPopupWindow {

    private TextView shareTextView;

    private TextView loginRefreshView;
    private ListView listView;
    private X5WebView webView;
    private MenuAdapter adapter;
    private String pageTitle;
    private BaseActivity activity;

    /**
     * Keeps the web view for entries that load URLs and the activity as the adapter's context; the
     * activity also goes to the base class.
     */
    public MenuPopupWindow2(X5WebView webView, BaseActivity activity) {
        super(activity);
        this.webView = webView;
        this.activity = activity;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.popwindow_menu_webview_layout;
    }


    @Override
    protected void initView() {
        // A tap on the content view itself closes the popup; child views with their own listeners
        // handle their own taps.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuPopupWindow2.this.dismiss();
            }
        });

        listView = (ListView) contentView.findViewById(R.id.listview_web);
        loginRefreshView = (TextView) contentView.findViewById(R.id.refresh_view_login);
        shareTextView = (TextView) contentView.findViewById(R.id.share_text);
        // Starts with an empty list; setMenus replaces the content later.
        adapter = new MenuAdapter(activity, R.layout.menu_item_layout, new ArrayList<MenuModel>());
        listView.setAdapter(adapter);
    }

    public void setMenus(ArrayList<MenuModel> menus) {
        // Null or empty input only hides the list; the adapter keeps any items it already had.
        if (menus == null || menus.size() == 0) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            // Clearing before adding replaces old entries instead of appending, so three old items
            // followed by two new ones leave two.
            if (adapter != null) {
                adapter.clear();
                adapter.addAll(menus);
            }
        }
    }

    public void setShareVisible(boolean isVisible) {
        // Returns quietly if the share view was not found.
        if (shareTextView == null) {
            return;
        }
        if (isVisible) {
            shareTextView.setVisibility(View.VISIBLE);
        } else {
            shareTextView.setVisibility(View.GONE);
        }
    }

    public void setRefreshVisible(boolean isVisible) {
        if (loginRefreshView == null) {
            return;
        }
        if (isVisible) {
            loginRefreshView.setVisibility(View.VISIBLE);
        } else {
            loginRefreshView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the visibility setters, this has no null check, so initView must have run first.
     */
    public void setShareClickListener(View.OnClickListener listener) {
        shareTextView.setOnClickListener(listener);
    }

    /**
     * Needs loginRefreshView to be set by initView before it is called.
     */
    public void setRefreshClickListener(View.OnClickListener listener) {
        loginRefreshView.setOnClickListener(listener);
    }

    /**
     * Binds each MenuModel to a row that shows its title; the title view itself handles the tap.
     */
    class MenuAdapter extends ReplaceableArrayAdapter<MenuModel> {

        private ArrayList<MenuModel> menuItems;

        public MenuAdapter(Context context, int resource, ArrayList<MenuModel> list) {
            super(context, resource, list);
            this.menuItems = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given and caches its TextView in a
            // holder, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_item_layout, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MenuModel model = menuItems.get(position);
            if (model != null) {
                holder.titleView.setText(model.title);
                // Set on every bind so a recycled row acts on its current model, not the one it
                // showed before.
                holder.titleView.setOnClickListener(v -> onMenuClicked(model, v));
            }

            return convertView;
        }

        /**
         * 菜单点击
         *
         * @param model 菜单数据
         * @param v     view
         */
        private void onMenuClicked(MenuModel model, View v) {
            // An exception from tracking, loading or routing is printed, and the popup stays open.
            try {
                // Type 1 means a URL to open in this web view. Any other value, including the 0
                // that JSON-built models get, goes to the router with method and param.
                if (model.type == 1) {
                    // The tracking label is pageTitle plus a suffix; for example, a pageTitle of
                    // Jobs gives Jobs-更多.
                    EventTracker.trackPageClick(String.format("%s-更多", pageTitle), model.title);
                    webView.loadUrl(model.method);
                } else {
                    ActivityRouter.startTargetActivity(getContext(), model.method, model.param);
                }

                // The popup closes only when a web view was supplied.
                if (webView != null) {
                    dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class ViewHolder {
            TextView titleView;
        }
    }

    /**
     * Used only as the tracking label prefix in onMenuClicked, so set it before entries are
     * tapped.
     */
    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * Nothing needs releasing when the popup closes.
     */
    @Override
    public void onPopupClosed() {

    }

}
