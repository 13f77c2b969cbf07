/*
 * Keeps the address list in step with AddressPresenter. The first load builds a new adapter; after
 * that, deletes, default changes, adds and edits patch the adapter in place instead of reloading.
 * The adapter reports row actions back through OnInteractionListener, which this class implements.
 * The delete and add paths, and each load, end with showEmpty, so the empty text follows the row
 * count.
 */
package com.zy.wenzhen.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.AddressListAdapter;
import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.presentation.AddressPresenter;
import com.zy.wenzhen.presentation.AddressView;
import com.zy.wenzhen.presentation.impl.AddressImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理: lists the delivery addresses; a row sets the default, edits (AddAddressActivity with
 * ADDRESS_MANAGE) or deletes; the button adds a new one. AddAddressActivity returns the saved
 * address as "bundle" → ADDRESS_MANAGE.
 */
public class AddressManageActivity extends BaseActivity implements AddressView, AddressListAdapter.OnInteractionListener {

    /**
     * Request codes for AddAddressActivity; onActivityResult uses them to choose between appending
     * a row and replacing one.
     */
    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_EDIT = 2;

    private RecyclerView addressList;
    private TextView emptyText;
    private Button addBtn;
    /**
     * Null until the first getAddressListSuccess; onActivityResult checks for that before
     * patching.
     */
    private AddressListAdapter mAdapter;
    private AddressPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        findViews();
        presenter = new AddressImpl(this);
        // The result arrives in getAddressListSuccess, which creates the adapter.
        presenter.getAddressList();
    }

    @Override
    public void findViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("收货地址管理");
        }
        addressList = (RecyclerView) findViewById(R.id.address_manage_list);
        emptyText = (TextView) findViewById(R.id.address_manage_empty);
        addBtn = (Button) findViewById(R.id.address_manage_add_btn);
        addressList.setLayoutManager(new LinearLayoutManager(this));
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddressManageActivity.this, AddAddressActivity.class), REQUEST_ADD);
            }
        });
    }

    @Override
    public void getAddressListSuccess(List<AddressManage> addresses) {
        // A null list becomes an empty one, so an adapter is always built and showEmpty can show
        // the empty text.
        mAdapter = new AddressListAdapter(addresses == null ? new ArrayList<AddressManage>() : addresses);
        mAdapter.setOnInteractionListener(this);
        // Each load builds a fresh adapter and sets the listener on it again, replacing any
        // earlier adapter.
        addressList.setAdapter(mAdapter);
        showEmpty();
    }

    @Override
    public void deleteAddressSuccess(int userAddressId) {
        // Removes the row locally by its address id rather than reloading the list.
        mAdapter.removeByAddressId(userAddressId);
        showEmpty();
    }

    @Override
    public void setDefaultAddressSuccess(int userAddressId) {
        mAdapter.setDefaultAddress(userAddressId);
    }

    @Override
    public void setAcquiescentAddress(int addressId) {
        // Called by the adapter when a row is made default; only the request is sent here, and the
        // row changes in setDefaultAddressSuccess once the presenter reports success.
        presenter.setDefaultAddress(addressId);
    }

    @Override
    public void editAddress(AddressManage address) {
        Intent intent = new Intent(this, AddAddressActivity.class);
        // The address travels as a parcelable extra so AddAddressActivity starts filled in; its
        // result comes back under REQUEST_EDIT.
        intent.putExtra("ADDRESS_MANAGE", address);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public void deleteInteraction(final int addressId) {
        // addressId is captured so the confirm button deletes the row that was tapped; Cancel only
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("确定删除该收货地址吗？")
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteAddress(addressId);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without the bundle, changes nothing.
        if (resultCode != RESULT_OK || data == null || data.getBundleExtra("bundle") == null) {
            return;
        }
        AddressManage address = data.getBundleExtra("bundle").getParcelable("ADDRESS_MANAGE");
        // Before the first list has loaded there is nothing to patch: load it instead.
        if (address == null || mAdapter == null) {
            presenter.getAddressList();
        } else if (requestCode == REQUEST_EDIT) {
            // The adapter swaps in the returned address; the row count is unchanged, so showEmpty
            // is not needed.
            mAdapter.replaceAddressItem(address);
        } else if (requestCode == REQUEST_ADD) {
            mAdapter.add(address);
            showEmpty();
        }
    }

    private void showEmpty() {
        // The empty text is visible only when the adapter has no rows; mAdapter must already be
        // set.
        emptyText.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
