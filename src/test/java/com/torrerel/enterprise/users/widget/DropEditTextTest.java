/*
 * Builds a DropEditText by hand, gives it a one-company adapter and a listener, then simulates a
 * click on the first row. It checks that the field shows the company name, that the listener got
 * exactly that model once, and that the last text change reported is the name.
 */
package com.torrerel.enterprise.users.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrerel.enterprise.users.model.AuthNameModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DropEditTextTest {

    @Test
    public void pickingACompanyFillsTheFieldAndReportsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DropEditText dropEditText = new DropEditText(activity, Robolectric.buildAttributeSet().build());
        // The view is constructed in code rather than inflated, so onFinishInflate is called by
        // hand before the adapter and listener are set.
        dropEditText.onFinishInflate();

        final List<AuthNameModel> companies = new ArrayList<>();
        // The model is parsed from JSON, so its id "7" and name come from those keys.
        companies.add(new AuthNameModel(new JSONObject("{\"id\":\"7\",\"name\":\"Harbour Works\",\"status\":1,\"userName\":\"Lin\"}")));
        dropEditText.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return companies.size(); }
            @Override public Object getItem(int position) { return companies.get(position); }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                view.setText(companies.get(position).getName());
                return view;
            }
        });
        final List<String> changes = new ArrayList<>();
        final List<AuthNameModel> picked = new ArrayList<>();
        dropEditText.setonChangedListener(new DropEditText.onChangedListener() {
            @Override public void onTextChanged2(String s) { changes.add(s); }
            @Override public void onItemSelected(AuthNameModel model) { picked.add(model); }
        });

        // Parent and view are null and position and id are 0, which is enough to select the first
        // adapter row.
        dropEditText.onItemClick(null, null, 0, 0);

        assertEquals("Harbour Works", dropEditText.getText());
        assertEquals(1, picked.size());
        assertEquals("7", picked.get(0).getId());
        // Only the last reported change is checked, since setting the text may report earlier
        // values first.
        assertEquals("Harbour Works", changes.get(changes.size() - 1));
    }
}
