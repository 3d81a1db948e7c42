/*
 * Lists the domestic purchase orders that Global's data plan controller holds in its cache. The
 * activity first shows the cached orders and then asks the server for a fresh list. Each onResume
 * rebuilds the adapter, shows the current cache through initData, and starts a RequestServerTask.
 * If that task succeeds, initData runs again to re-read the cache. PurchaseAdapter reads the
 * orderInfos field directly, so replacing that list and then notifying the adapter is enough to
 * redraw.
 */
package com.torleren.roaming.activites;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.masterbase.remote.model.InlandOrderInfo;
import com.torleren.masterbase.remote.model.InlandOrderInfoResponse;
import com.torleren.roaming.R;
import com.torleren.roaming.adapters.holder.PurchaseHistoryHolder;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RequestServerTask;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryActivity extends BaseActivity {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    private PurchaseAdapter purchaseAdapter;
    /**
     * initData replaces this list with the cache contents instead of filling it in place.
     */
    private List<InlandOrderInfo> orderInfos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);

        ButterKnife.bind(this);
    }

    /**
     * Runs on every resume, so each resume sets a new back listener and a new adapter.
     */
    private void initView() {
        initActionBar(R.string.purchase_history);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        purchaseAdapter = new PurchaseAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(purchaseAdapter);
        purchaseAdapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached orders are shown first, then a server fetch is started.
        initView();
        loadPurchaseHistory();
    }

    private void initData() {
        // The list may come back null or empty. In both cases the empty text is shown instead of
        // the list.
        orderInfos = Global.getDataPlanInfoController().getInlandOrdersFromCache();

        if (orderInfos == null || orderInfos.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            purchaseAdapter.notifyDataSetChanged();
        }
    }

    private void loadPurchaseHistory() {
        new RequestServerTask<InlandOrderInfoResponse>(InlandOrderInfoResponse.class) {

            @Override
            protected InlandOrderInfoResponse requestServer() {
                return Global.getDataPlanInfoController().getInlandOrders();
            }

            @Override
            protected void onSuccess(InlandOrderInfoResponse result) {
                // Only a successful response re-reads the cache. This handler does not copy orders
                // out of result itself.
                if (result.success) {
                    initData();
                }
            }

            @Override
            protected boolean onFailure(InlandOrderInfoResponse result) {
                // The default failure handling of RequestServerTask is kept unchanged.
                return super.onFailure(result);
            }
        }.start();

    }

    /**
     * Draws each order in orderInfos through a PurchaseHistoryHolder built from the item_purchase
     * layout.
     */
    class PurchaseAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase,
                    parent, false);
            return new PurchaseHistoryHolder(v);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PurchaseHistoryHolder historyHolder = (PurchaseHistoryHolder) holder;

            historyHolder.bind(orderInfos.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets its own view type. RecyclerView reuses holders only between rows
            // of the same type, so rows are not recycled across positions.
            return position;
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows when the list is null, so onBindViewHolder never indexes a missing
            // list.
            return orderInfos == null || orderInfos.isEmpty() ? 0 : orderInfos.size();
        }
    }
}
