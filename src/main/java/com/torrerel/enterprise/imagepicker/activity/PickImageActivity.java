/*
 * Shows the device's image albums in a list and forwards the user's choice. On creation it fills
 * an AlbumListAdapter with albums from AlbumHelper and registers itself in ActivityCollector under
 * its simple class name. Picking an album starts ShowAllPhotoActivity with that album's folder
 * name and bucket id. Cancel calls the static listener's onCancel and finishes every collected
 * activity.
 */
package com.torrerel.enterprise.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.imagepicker.adapter.AlbumListAdapter;
import com.torrerel.enterprise.imagepicker.callback.CallBack;
import com.torrerel.enterprise.imagepicker.util.ActivityCollector;
import com.torrerel.enterprise.imagepicker.util.AlbumHelper;
import com.torrerel.enterprise.imagepicker.util.ImageFolder;
import com.torrerel.enterprise.utils.LogUtils2;

import java.util.List;

/**
 * 选择照片界面
 */

public class PickImageActivity extends Activity implements View.OnClickListener, AlbumListAdapter.OnAlbumSelectedListener {

    private TextView titleView;
    private TextView cancelView;
    private ListView albumListView;
    private long lastClickTime = 0;
    private int lastClickedId;
    private AlbumListAdapter albumAdapter;
    /**
     * Decoded again each time initAdapter runs; being static, it outlives this instance.
     */
    public static Bitmap bimap ;
    /**
     * Must be assigned before the cancel view is clicked, because onClick calls it without a null
     * check.
     */
    public static CallBack.ImagePickerListener listener;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickimage);
        initViews();
        initAdapter();
        setListeners();
        // A newer instance stored under the same key replaces this one, which onDestroy relies on.
        ActivityCollector.activities.put(getClass().getSimpleName(), this);

    }

    private void initViews(){
        albumListView = (ListView) findViewById(R.id.all_album_lv);
        titleView = (TextView) findViewById(R.id.pickimage_title_tv);
        cancelView = (TextView) findViewById(R.id.pickimage_cacel_tv);
    }

    private void setListeners(){
        cancelView.setOnClickListener(this);
    }

    private void initAdapter(){
        AlbumHelper helper =  AlbumHelper.getInstance();
        helper.init(getApplicationContext());
        List<ImageFolder> albumList = helper.getAlbums(false);
        albumAdapter = new AlbumListAdapter(this, albumList, this);
        albumListView.setAdapter(albumAdapter);
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_image_select_add);
    }

    @Override
    public void onClick(View v) {
        //解决重复点击问题
        if (System.currentTimeMillis() - lastClickTime > 500) {
            lastClickTime = System.currentTimeMillis();
        } else {
            if (lastClickedId == v.getId()) {
                LogUtils2.log(v.getClass().getSimpleName()+ " --> onClick()" , "请勿多次点击!");
                return;
            }
        }
        lastClickedId = v.getId();

        switch (v.getId()) {
            case R.id.pickimage_cacel_tv:
                listener.onCancel();
                ActivityCollector.finishAll(this);
                break;
            case R.id.pickimage_title_tv:
                titleView.setText("照片");
                break;
            default:
                break;
        }

    }

    @Override
    public void onAlbumSeclected(View v, ImageFolder item) {
        // The extras carry the picked album's folder name and bucket id.
        Intent itent = new Intent();
        itent.putExtra("folderName", item.folderName);
        itent.putExtra("bucketId", item.bucketId);
        itent.setClass(this, ShowAllPhotoActivity.class);
        startActivity(itent);
    }

    @Override
    protected void onDestroy() {
        // The identity check stops an older instance from removing the entry of a newer one that
        // replaced it.
        if (ActivityCollector.activities.get(getClass().getSimpleName()) == this) {
            ActivityCollector.activities.remove(getClass().getSimpleName());
        }
        super.onDestroy();
    }
}
