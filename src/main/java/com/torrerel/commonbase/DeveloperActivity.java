/*
 * A debug screen that reads the app's own activities from the package manifest, lists them in a
 * spinner and launches the one picked. It also adds a column of buttons, built at run time, for
 * device and network details and for opening a few screens found by name. Screens are located by
 * matching a name fragment against the sorted manifest list and loading the class by reflection.
 * Launch failures inside launchActivity are printed, and the screen stays where it is.
 */
package com.torrerel.commonbase;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.torrerel.base.R;
import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.NetworkUtils;
import com.torrerel.commonbase.util.RomUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeveloperActivity extends AppCompatActivity {
    private LinearLayout container;
    private List<String> activityNames;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);

        container = findViewById(R.id.container);
        // Must run before setupSpinner, since the adapter and the selection listener both read
        // activityNames.
        loadActivityNames();
        setupSpinner();
        addEntries();
    }

    private void addEntries() {

        addEntry("", this::showVersion);
        // A null listener leaves this button as a label only, showing device info from RomUtils.
        addEntry("" + RomUtils.getDeviceInfo(this), null);
        addEntry("", this::openScanner);
        addEntry("", this::openWebView);
        addEntry("", this::openFlutterTest);
    }

    private void showVersion(View view) {
        // The cast holds because addEntry attaches listeners only to the Buttons it creates; the
        // click replaces the button's own title with the network info.
        Button button = (Button) view;
        button.setText("" + NetworkUtils.getNetworkInfo(this));
    }

    private void openScanner(View view) {
        launchActivity("zxing.CaptureActivity");
    }

    private void openWebView(View view) {
        Intent intent = findActivityIntent("webview.WebViewActivity");
        // The extra is put on whatever intent findActivityIntent returned, including the bare one
        // it returns when no class was found.
        intent.putExtra("h5_url", "");
        startActivity(intent);
    }
    private void openFlutterTest(View view) {
        launchActivity("FlutterTestActivity");
    }

    private void addEntry(String titleText, View.OnClickListener listener) {
        // 10 dp converted to pixels becomes the top margin, which stacks the buttons with a gap
        // between them.
        int margin = DensityUtil.dp2px(this, 10.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = margin;

        Button button = new Button(this);
        button.setText(titleText);
        button.setOnClickListener(listener);
        container.addView(button, layoutParams);
    }

    private void launchActivity(String activityName) {
        try {
            // Any failure to resolve or start the activity is printed and otherwise ignored.
            startActivity(findActivityIntent(activityName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Intent findActivityIntent(String activityName) {
        Intent intent = new Intent();
        try {
            String fullName = "";
            // The first sorted name that contains the fragment wins; for example,
            // "zxing.CaptureActivity" matches a full name such as
            // "com.example.zxing.CaptureActivity". If nothing matches, fullName stays empty,
            // Class.forName throws, and a bare Intent with no target is returned.
            for (String activity : activityNames) {
                if (activity.contains(activityName)) {
                    fullName = activity;
                    break;
                }
            }
            Class<?> clazz = Class.forName(fullName);
            intent = new Intent(this, clazz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    private void setupSpinner() {
        AppCompatSpinner spinner = findViewById(R.id.spinner);
        spinner.setAdapter(new SpinnerItemAdapter());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the blank entry that loadActivityNames inserts; ignoring it keeps
                // the spinner's initial selection from launching anything.
                if (position == 0) return;

                // Passes the full class name, which contains itself, so findActivityIntent
                // resolves it unless an earlier sorted name also contains it.
                launchActivity(activityNames.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadActivityNames() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);

            activityNames = new ArrayList<>();
            for (ActivityInfo activity : packageInfo.activities) {
                activityNames.add(activity.name);
            }
            // The blank placeholder is inserted after sorting so it stays at index 0, where the
            // spinner shows it first.
            Collections.sort(activityNames);
            activityNames.add(0, "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A minimal adapter over activityNames. Each call inflates a new TextView without reusing
     * convertView, and data-set observers are not kept because the list does not change after
     * loading.
     */
    private class SpinnerItemAdapter implements SpinnerAdapter {

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            TextView itemView = (TextView) inflater.inflate(android.R.layout.test_list_item, null);
            itemView.setText(getItemText(position));
            return itemView;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            return activityNames.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            TextView itemView = (TextView) inflater.inflate(android.R.layout.test_list_item, null);
            itemView.setText(getItemText(position));
            return itemView;
        }

        public String getItemText(int position) {
            return activityNames.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            // Always reports non-empty, even when activityNames holds only the placeholder.
            return false;
        }
    }
}
