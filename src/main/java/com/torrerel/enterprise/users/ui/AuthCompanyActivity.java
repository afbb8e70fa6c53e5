/*
 * Lets the user type a company name, shows matching companies as they type, and sends them to the
 * next step of company authentication. Each edit of editName runs searchCompany, unless
 * isBrokerAuth() is true. The response fills companyList, and the list is shown through
 * CompanyNameAdapter; searchKey drops responses to older keys. Tapping a row opens
 * AuthSuccessActivity with that model. The submit button asks the server whether the typed name
 * exists, then opens AuthSuccessActivity, shows a toast, or opens AuthCompanyInfoActivity. A
 * MerchantExperienceRoot event on EventBus closes the screen, so registering in onCreate is paired
 * with unregistering in onDestroy.
 */
package com.torrerel.enterprise.users.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.ApiCallback;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.merchantexperience.root.MerchantExperienceRoot;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.AuthNameModel;
import com.torrerel.enterprise.users.request.FormattedUrlRequest;
import com.torrerel.enterprise.utils.ClickGuard;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class AuthCompanyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView hintView;
    private EditText editName;
    private TextView submitButton;
    private ListView listView;
    private ArrayList<AuthNameModel> companyList;
    private CompanyNameAdapter adapter;
    /**
     * Holds the key of the most recent search request. Each response compares its own key with
     * this field, so only the latest request can change the list. It is set to null when the input
     * is cleared, so any response still pending fails the check.
     */
    private volatile String searchKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZcqApplication.instance().addActivity(this);
        // Registration lets onfinishEvent receive MerchantExperienceRoot events; onDestroy removes
        // it again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_auth_company_layout);
        BaseWhiteTitleBar contentTitleBar =  findViewById(R.id.title_bar);
        contentTitleBar.adjustHeader(this);
        contentTitleBar.setBackOnClick(v -> onBackClick(v));
        hintView = findViewById(R.id.auth_company_hint);
        editName = findViewById(R.id.auth_edit_name);
        submitButton = findViewById(R.id.auth_company_submit);
        listView = findViewById(R.id.listview);
        submitButton.setOnClickListener(this);
        // companyList is the list that responses fill, but the adapter keeps its own copy.
        // setItems copies the contents, so edits to companyList are not displayed until setItems
        // and notifyDataSetChanged run.
        companyList = new ArrayList<AuthNameModel>();
        adapter = new CompanyNameAdapter(this);
        adapter.setItems(companyList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        editName.addTextChangedListener(textWatcher);
    }

    private void onBackClick(View view) {
        closeActivity();
    }

    private void closeActivity() {
        finish();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // When isBrokerAuth() is true, no search runs and the list is left as it is; only the
            // button appearance is updated.
            if (!UserManager.getInstance().isBrokerAuth()) {
                String key = s.toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    // Every change sends a request. For example, typing "ab" sends one request for
                    // "a" and one for "ab". searchKey ends as "ab", so the reply for "a" is
                    // ignored even if it arrives last.
                    searchCompany(key);
                } else {
                    // Clearing the input empties both lists and shows the hint in place of the
                    // list.
                    searchKey = null;
                    companyList.clear();
                    adapter.setItems(companyList);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.GONE);
                    hintView.setVisibility(View.VISIBLE);
                }
            }
            // Runs on every text change, whichever branch was taken.
            refreshButton();
        }
    };

    private void searchCompany(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Recorded before the request is sent, so a newer call overwrites it before older replies
        // arrive.
        searchKey = key;
        final FormattedUrlRequest healthRequest = new FormattedUrlRequest(key);
        netUtil.request(healthRequest, new ApiCallback() {
            @Override
            public void parseJson(JSONObject jsonResult, boolean fromCache) throws Exception {
                super.parseJson(jsonResult, fromCache);
                // Only a 200 result for the current key replaces companyList; any other result
                // keeps the old contents. A missing "data" array leaves the list empty.
                if (mCode == 200 && key.equals(searchKey)) {
                    companyList.clear();
                    JSONArray DataArray = jsonResult.optJSONArray("data");
                    if (DataArray != null) {
                        for (int i = 0; i < DataArray.length(); i++) {
                            AuthNameModel model = new AuthNameModel(DataArray.optJSONObject(i));
                            companyList.add(model);
                        }
                    }
                }
            }

            @Override
            public void updateUI(String errorCode, boolean fromCache) {
                super.updateUI(errorCode, fromCache);
                // Same check as in parseJson. A non-empty result is copied into the adapter and
                // shown. An empty result only hides the list and shows the hint, so the adapter
                // keeps its previous items while hidden.
                if (mCode == 200 && key.equals(searchKey)) {
                    if (companyList != null && companyList.size() > 0) {
                        if (listView != null) {
                            listView.setVisibility(View.VISIBLE);
                            hintView.setVisibility(View.GONE);
                            adapter.setItems(companyList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        listView.setVisibility(View.GONE);
                        hintView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }

    // 检查公司是否已存在
    private void checkCompanyExists(String companyName){
        ApiClient.getInstance().checkCompanyExist(companyName)
                .subscribe(new ApiErrorObserver<JsonElement>(this,true){
                    @Override
                    protected void onSafeNext(JsonElement jsonElement) {
                        super.onSafeNext(jsonElement);
                        // When the name exists and isBrokerAuth() is false, the typed name is
                        // looked up in the adapter's items, which hold the last displayed search
                        // result. An empty result shows the "already exists" toast, and a name not
                        // in the list does nothing. When isBrokerAuth() is true, only the toast is
                        // shown. A name that does not exist opens AuthCompanyInfoActivity with 0
                        // and the name.
                        if (jsonElement.getAsJsonObject().get("isExist").getAsBoolean()) {
                            if (!UserManager.getInstance().isBrokerAuth()) {
                                if(adapter==null){
                                    return;
                                }
                                if(adapter.items.size()==0){
                                    ToastUtils.showToast("该公司已存在");
                                    return;
                                }
                                for (AuthNameModel model : adapter.items) {
                                    // Exact, case-sensitive match. For example, typed "Acme Ltd"
                                    // matches only an item named exactly "Acme Ltd", not "ACME
                                    // Ltd".
                                    if (model.getName().equals(companyName)) {
                                        Intent intent = new Intent(AuthCompanyActivity.this, AuthSuccessActivity.class);
                                        intent.putExtra("type", model);
                                        startActivity(intent);
                                        return;
                                    }
                                }
                            } else {
                                ToastUtils.showToast("该公司已存在");
                            }
                        } else {
                            // 不存在跳往公司认证页面
                            AuthCompanyInfoActivity.onStartActivity(AuthCompanyActivity.this,0,companyName);
                        }
                    }
                });
    }

    /**
     * Trims first, so input made only of spaces counts as empty.
     */
    private boolean isInputNotEmpty() {
        return !TextUtils.isEmpty(editName.getText().toString().trim());
    }

    public void refreshButton() {
        // Changes only the background. The button stays clickable, and onClick checks the input
        // again.
        submitButton.setBackgroundResource(isInputNotEmpty() ? R.drawable.enterprise_button_blue_bg_selector : R.drawable.enterprise_button_blue_bg_enable_100);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any tracking or request.
        if(ClickGuard.isFastClick()){
            return;
        }
        if (v == submitButton) {
            EventTracker.trackPageClick("企业认证第一步", "新公司下一步");
            if (isInputNotEmpty()) {
                // Sends the trimmed text, the same form that the search used.
                checkCompanyExists(editName.getText().toString().trim());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hides the list before opening the next screen, so it is not showing when the user comes
        // back.
        listView.setVisibility(View.GONE);
        AuthNameModel model = (AuthNameModel) adapter.getItem(position);
        if (model == null) {
            return;
        }
        EventTracker.trackPageClick("企业认证第一步", "旧公司下一步");
        Intent intent = new Intent(AuthCompanyActivity.this, AuthSuccessActivity.class);
        intent.putExtra("type", model);
        startActivity(intent);
        // The watcher is removed while the chosen name is written in. Otherwise afterTextChanged
        // would start a new search for that name and show the list again. refreshButton is not
        // called for this change.
        editName.removeTextChangedListener(textWatcher);
        editName.setText(model.getName());
        editName.addTextChangedListener(textWatcher);
    }

    @Subscribe
    public void onfinishEvent(MerchantExperienceRoot event){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(ZcqApplication.instance(), "搜索企业认证页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "搜索企业认证页");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen the same way as the title bar's back button, and the
        // event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean slideFinish() {
        return false;
    }

    /**
     * Owns a separate items list that setItems fills by copying. checkCompanyExists reads that
     * list directly, so it reflects what was last displayed.
     */
    private class CompanyNameAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<AuthNameModel> items;

        public CompanyNameAdapter(Context con) {
            context = con;
            items = new ArrayList<AuthNameModel>();
        }

        public void setItems(ArrayList<AuthNameModel> list) {
            if (items != null) {
                // Clears and then adds all, so each call replaces the previous items instead of
                // appending to them.
                items.clear();
                items.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_auth_search_name, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_auth_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // An empty list leaves a recycled row's old text in place. Any exception from the
            // lookup is printed and the row is still returned.
            if (items.size() != 0) {
                try {
                    String name = items.get(position).getName();
                    viewHolder.nameView.setText(TextUtils.isEmpty(name) ? "" : name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        class ViewHolder {
            private TextView nameView;
        }
    }
}
