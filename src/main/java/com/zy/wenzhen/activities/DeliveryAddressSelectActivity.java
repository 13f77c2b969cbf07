/*
 * Lists the user's delivery addresses so one can be picked and returned to the caller. Each
 * onResume re-reads the addressId extra and builds a fresh DeliveryAddressSelectImpl to load the
 * list, so edits made in AddressManageActivity show up on return. The list arrives in
 * getDefaultAddressSuccess, which keeps it and rebuilds the adapter. Both a row tap and the up
 * button finish with RESULT_OK and an "address" parcelable inside a "bundle" extra.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.DeliveryAddressSelectAdapter;
import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.presentation.DeliveryAddressSelectView;
import com.zy.wenzhen.presentation.impl.DeliveryAddressSelectImpl;

import java.util.List;

public class DeliveryAddressSelectActivity extends BaseActivity implements DeliveryAddressSelectView, DeliveryAddressSelectAdapter.OnItemClickListener {

    private SuperRecyclerView deliveryAddress;
    private DeliveryAddressSelectAdapter mAdapter;
    private DeliveryAddressSelectImpl presenter;

    /**
     * Id of the address the caller passed in, where 0 means none.
     */
    private int addressId = 0;
    private List<AddressManage> addressManageList;

    @Override
    public void findViews() {
        deliveryAddress = (SuperRecyclerView) findViewById(R.id.delivery_address_select_SRV);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delivery_address_select);
        findViews();
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on resume rather than in onCreate reloads the list after returning from the
        // management screen.
        initData();
    }

    private void initData() {
        parseIntent();

        presenter = new DeliveryAddressSelectImpl(this);
        presenter.initData();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            addressId = intent.getIntExtra("addressId", 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.address_management_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (R.id.edit_management == id) {
            startActivity(new Intent(this, AddressManageActivity.class));
            return true;
        } else if(android.R.id.home == id) {
            // Until the list has loaded, the up button sets no result and is handled by the
            // superclass.
            if(addressManageList != null) {
                AddressManage addressManage = null;
                // Looks up the caller's address in the loaded list. With addressId 7 and an entry
                // whose id is 7, that entry is returned. If the id is 0 or not found, the caller
                // gets RESULT_OK with a null address.
                for(int n = 0; n < addressManageList.size(); n++) {
                    if(addressId != 0 && addressId == addressManageList.get(n).getId()) {
                        addressManage = addressManageList.get(n);
                    }
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("address", addressManage);
                intent.putExtra("bundle", bundle);
                this.setResult(RESULT_OK, intent);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void getDefaultAddressSuccess(List<AddressManage> addressManageList) {
        this.addressManageList = addressManageList;
        initView(addressManageList);
    }

    private void initView(List<AddressManage> addressManages) {
        // A new adapter and layout manager are set on every load, replacing the previous list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAdapter = new DeliveryAddressSelectAdapter(addressManages, this);
        mAdapter.setOnItemClickListener(this);
        deliveryAddress.setLayoutManager(layoutManager);
        deliveryAddress.setAdapter(mAdapter);
        deliveryAddress.showRecycler();
        deliveryAddress.hideMoreProgress();
        deliveryAddress.setRefreshing(false);
    }

    @Override
    public void onItemClick(View view, AddressManage addressManage) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Uses the same result shape as the up button, carrying the tapped address.
        bundle.putParcelable("address", addressManage);
        intent.putExtra("bundle", bundle);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void loadFail() {

    }
}
