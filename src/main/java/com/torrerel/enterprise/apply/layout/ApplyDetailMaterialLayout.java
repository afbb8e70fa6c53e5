/*
 * Shows an apply's material files as a horizontal strip with an empty-state placeholder, and lets
 * the user open the material management screen or delete single entries. loadApplyMaterials stores
 * the apply id and starts fetchMaterials. Its response is flattened so that an entry whose path
 * holds several comma-separated values becomes one row per value before it reaches the adapter.
 * Deletion works on the adapter's own data list and removes the tapped row once the server call
 * completes. The host context is cast to BaseActivity for the delete popup, so the view must sit
 * inside such an activity.
 */
package com.torrerel.enterprise.apply.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.layout.adapter.ApplyDetailMeterialAdapter;
import com.torrerel.enterprise.apply.model.ApplyDetailMaterialModel;
import com.torrerel.enterprise.apply.ui.ApplyDetailsActivity;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.bcapply.ui.BcApplyMaterialManageActivity;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;

import java.util.ArrayList;

/**
 * 订单资料
 */

public class ApplyDetailMaterialLayout extends LinearLayout implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private LayoutInflater inflater;

    private TitleLayout titleLayout;
    private TextView manageButton;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private RelativeLayout rootLayout;
    private ApplyDetailMeterialAdapter adapter;
    private String applyId;

    private SaveMessagePopupWindow deleteDialog;

    /**
     * Flattened rows handed to the adapter; the same instance is reused and cleared at the start
     * of each response.
     */
    ArrayList<ApplyDetailMaterialModel> materialList=new ArrayList<>();
    /**
     * Constructor context, used for the adapter, the API observers, activity launches, analytics
     * and the popup cast.
     */
    private Context context;

    public ApplyDetailMaterialLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyDetailMaterialLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating in the constructor means every view field is set before any load or fetch call
        // can run.
        inflateLayout();
    }

    private void inflateLayout() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as parent attaches the layout, so the findViewById calls in
        // initViews resolve its children.
        inflater.inflate(R.layout.apply_detail_material, this);

        initViews();
    }

    private void initViews() {

        // The adapter starts with no data; rows arrive only through setNewData after a fetch.
        adapter=new ApplyDetailMeterialAdapter(context,R.layout.apply_detail_material_item,null);
        // Child clicks go to onItemChildClick, which reacts only to the delete control.
        adapter.setOnItemChildClickListener(this);

        /** <!-- 标题样式 -->*/
        rootLayout = (RelativeLayout) findViewById(R.id.rl_view);

        /** <!-- 管理 -->*/
        manageButton = (TextView)findViewById(R.id.tv_apply_manage);
        manageButton.setOnClickListener(this);

        /** RecyclerView */
        recyclerView = findViewById(R.id.recyclerView);

        emptyView = (TextView)findViewById(R.id.tv_empty);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Horizontal orientation lays the material items out side by side in one scrolling row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(adapter);
        /** 标题栏 */
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setArrowVisible(false);  // 箭头按钮
        titleLayout.setTitle("订单资料");

        titleLayout.setArrowTitleListener(new TitleLayout.ArrowTitleListener() {
            @Override
            public void onArrowClick() {
                if(StringUtils2.isBlank(applyId)){
                    return;
                }

            }
        });
    }


    /**
     * Stores the apply id used by fetchMaterials and by the manage button. When operable is
     * false, the manage button is hidden. Nothing here ever shows it again, so the hidden state
     * persists across later calls.
     */
    public void loadApplyMaterials(String applyId,boolean operable){
        // Stored before the fetch because fetchMaterials reads this field, and onClick later
        // passes it to the manage screen.
        this.applyId=applyId;
        if(!operable){
            manageButton.setVisibility(GONE);
        }
        fetchMaterials();
    }

    /**
     * Reads the applyId field, so loadApplyMaterials must have run first; each success replaces
     * the rows shown.
     */
    public void fetchMaterials(){

        ApiClient.getInstance().getBcApplyMaterials(applyId,1).subscribe(new ApiErrorObserver<ArrayList<ApplyDetailMaterialModel>>(context) {
            @Override
            protected void onSafeNext(ArrayList<ApplyDetailMaterialModel> data) {
                handleMaterials(data);
            }

            protected void handleMaterials(ArrayList<ApplyDetailMaterialModel>list){
                // Base handling runs first, then the list is processed.
                super.onSafeNext(list);
                // Clearing keeps rows from an earlier fetch from piling up.
                materialList.clear();
                // The empty state is decided from the server list size, before flattening.
                setView(list);
                for(int i=0;i<list.size();i++){

                    // Example: path "a.jpg,b.jpg" splits into two parts, giving two new models
                    // that share type, user id, user name and apply id. A path without a comma
                    // keeps the original object.
                    String [] strArray = list.get(i).getPath().split(",");
                    if(strArray.length==1){
                        materialList.add(list.get(i));
                    }else {
                        for(int j=0;j<strArray.length;j++){
                            ApplyDetailMaterialModel model=new ApplyDetailMaterialModel();
                            model.setPath(strArray[j]);
                            model.setType(list.get(i).getType());
                            model.setUserId(list.get(i).getUserId());
                            model.setUserName(list.get(i).getUserName());
                            model.setApplyId(list.get(i).getApplyId());
                            materialList.add(model);
                        }
                    }
                }
                // The adapter receives the materialList instance itself.
                adapter.setNewData(materialList);
            }
        });
    }

    private void setView(ArrayList<ApplyDetailMaterialModel> list) {
        if(list.size()>0){
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        }else{
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_apply_manage) {
            trackClick("上传订单资料");
            BcApplyMaterialManageActivity.startActivity(context,applyId);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The model comes from the adapter data at this position, so after flattening it carries a
        // single path.
        ApplyDetailMaterialModel model= (ApplyDetailMaterialModel) adapter.getData().get(position);
        int id=view.getId();
        if(id==R.id.rl_delete){
            // Position is passed along so the row can be removed after a successful delete.
            showDeleteConfirm(position,model.getApplyId(),model.getType(),model.getPath());
        }
    }

    /**
     * 显示删除确认
     */
    private void showDeleteConfirm(int position,String applyId,int type,String path) {
        // A new popup is built on every tap and replaces the field. The cast requires the context
        // to be a BaseActivity.
        deleteDialog = new SaveMessagePopupWindow((BaseActivity) context);
        deleteDialog.show();
        deleteDialog.setTitleHintHidden(false);
        deleteDialog.setCancelText("取消");
        deleteDialog.setOkText("删除");
        deleteDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();

            }
        });
        deleteDialog.setTitle("删除后图片会丢失，确定删除吗？");
        deleteDialog.setOkListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // applyId here is the method parameter taken from the row's model, which shadows
                // the field of the same name.
                ApiClient.getInstance().deleteApplyMaterial(applyId,type,path).subscribe(new ApiErrorObserver<JsonElement>(context) {
                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // Removal happens only in onComplete, after the request finishes. It uses
                        // the position captured when the dialog opened.
                        ArrayList<ApplyDetailMaterialModel> list= (ArrayList<ApplyDetailMaterialModel>) adapter.getData();
                        list.remove(position);
                        adapter.setNewData(list);
                        // Recomputes the empty state from the remaining rows, so deleting the last
                        // one shows the placeholder.
                        setView(list);
                        deleteDialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * 埋点
     */
    private void trackClick(String action) {
        try {
            // Analytics are reported only when the host is an ApplyDetailsActivity. Exceptions are
            // printed and swallowed, so tracking cannot break click handling.
            if (context instanceof ApplyDetailsActivity) {
                ApplyDetailsActivity.addClickAnalytics(action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrStatus(int status) {

    }
}
