/*
 * Shows the pending to-do items of an apply in a vertical list, and hides the whole section when
 * the server returns none. loadTodos stores the apply id and hands it to the adapter with the
 * operable flag, then calls fetchTodos, which reads the stored id. getAdapter exposes the same
 * adapter that is bound to the list.
 */
package com.torrerel.enterprise.apply.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.apply.layout.adapter.ApplyDetailTodoAdapter;
import com.torrerel.enterprise.apply.model.ApplyDetailTodoModel;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;

import java.util.List;

/**
 * 待办信息
 */

public class ApplyDetailTodoLayout extends LinearLayout {

    private LayoutInflater inflater;

    private TitleLayout titleLayout;
    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private ApplyDetailTodoAdapter adapter;
    private String applyId;

    private Context context;

    public ApplyDetailTodoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApplyDetailTodoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as parent attaches the layout, so the lookups in initViews find its
        // children.
        inflater.inflate(R.layout.apply_detail_line_time, this);

        initViews();
    }

    private void initViews() {

        // The adapter starts empty; rows arrive only from setNewData in fetchTodos.
        adapter = new ApplyDetailTodoAdapter(context, R.layout.apply_detail_todo_item, null);

        /** <!-- 标题样式 -->*/
        rootLayout = (RelativeLayout) findViewById(R.id.rl_view);

        /** RecyclerView */
        recyclerView = findViewById(R.id.recyclerView);

        // LinearLayoutManager defaults to vertical, so the items stack top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        /** 标题栏 */
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setArrowVisible(false);  // 箭头按钮
        titleLayout.setTitle("待办事项");

        titleLayout.setArrowTitleListener(new TitleLayout.ArrowTitleListener() {
            @Override
            public void onArrowClick() {
                if (StringUtils2.isBlank(applyId)) {
                    return;
                }

            }
        });
    }

    /**
     * The adapter receives applyId and operable before the fetch, so rows bound from the
     * response already have them.
     */
    public void loadTodos(String applyId, boolean operable) {
        this.applyId = applyId;
        adapter.setApplyInfo(applyId, operable);
        fetchTodos();
    }

    /**
     * Reads the applyId field, so loadTodos must run first to set it.
     */
    public void fetchTodos() {

        ApiClient.getInstance().getBcApplyTodo(applyId).subscribe(new ApiErrorObserver<List<ApplyDetailTodoModel>>(context) {
            @Override
            protected void onSafeNext(List<ApplyDetailTodoModel> data) {
                handleTodos(data);
            }

            protected void handleTodos(List<ApplyDetailTodoModel> list) {
                super.onSafeNext(list);
                // A non-empty list shows the section and replaces the rows. An empty list hides
                // the section and leaves the adapter's previous data in place.
                if (list.size() > 0) {
                    rootLayout.setVisibility(VISIBLE);
                    adapter.setNewData(list);
                } else {
                    rootLayout.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Returns the instance attached to the RecyclerView, so changes made through it show in this
     * list.
     */
    public ApplyDetailTodoAdapter getAdapter() {
        return adapter;
    }
}
