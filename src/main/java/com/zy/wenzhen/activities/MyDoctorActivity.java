package com.zy.wenzhen.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.zy.wenzhen.R;
import com.zy.wenzhen.fragments.MyDoctorFragment;

/**
 * 我的医生: hosts MyDoctorFragment; the sync menu asks the fragment to sync past visits.
 */
public class MyDoctorActivity extends BaseActivity {

    private MyDoctorFragment myDoctorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doctor);
        findViews();
        myDoctorFragment = (MyDoctorFragment) getSupportFragmentManager().findFragmentById(R.id.my_doctor_container);
        if (myDoctorFragment == null) {
            myDoctorFragment = new MyDoctorFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_doctor_container, myDoctorFragment)
                    .commit();
        }
    }

    @Override
    public void findViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("我的医生");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            myDoctorFragment.syncData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
