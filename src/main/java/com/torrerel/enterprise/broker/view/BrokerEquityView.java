/*
 * Wraps a vertical RecyclerView backed by a BrokerEquityAdapter to show a list of value-added
 * service models. The adapter is created once when the view is constructed. setEquityList then
 * hands it new items.
 */
package com.torrerel.enterprise.broker.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.broker.adapter.BrokerEquityAdapter;
import com.torrerel.enterprise.broker.viewmodel.BrokerEquityVM;

import java.util.ArrayList;

/**
 * Describe : 增值服务列表
 */

public class BrokerEquityView extends FrameLayout {

    RecyclerView recyclerView;
    BrokerEquityAdapter adapter;

    public BrokerEquityView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.broker_view_equity, this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BrokerEquityAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null list is ignored, so the adapter keeps its current items.
     */
    public void setEquityList(ArrayList<BrokerEquityVM> vms) {
        if (vms != null) {
            adapter.setItems(vms);
        }
    }
}
