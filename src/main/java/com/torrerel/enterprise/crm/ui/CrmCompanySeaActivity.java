/*
 * Company public-pool screen that hosts one CrmPublicSeaFragment, created by createDefault and
 * placed in R.id.container. Each change to the title-bar search box passes the full current text
 * to that fragment as its search keyword.
 */
package com.torrerel.enterprise.crm.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;

/**
 * 公司公海界面
 */

public class CrmCompanySeaActivity extends BaseActivity {

    private CrmPublicSeaFragment seaFragment;


    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String key = s.toString();
            // Reads seaFragment, which initView assigns after the watcher is attached, and passes
            // the whole text, so clearing the box sends "".
            seaFragment.setSearchKeyword(key);
        }
    };

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.crm_activity_company_sea_layout);
        EditText title = findViewById(R.id.title_bar_search);
        title.addTextChangedListener(searchWatcher);
        BaseWhiteTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("公司公海");
        titleBar.adjustHeader(this);

        seaFragment = CrmPublicSeaFragment.createDefault();
        // replace rather than add, so whatever already sits in R.id.container is swapped out for
        // this fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, seaFragment)
                .commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
