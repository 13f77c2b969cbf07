/*
 * Shows a menu of six order-related entries and sends each tap to its screen, putting a login step
 * first when no account is logged in. onCreate inflates the layout and calls findViews, which
 * routes every entry's clicks to onClick. When AccountCache reports no login, onClick opens
 * LoginActivity for a result tagged with that entry's request code. onActivityResult reads the
 * code back and, on RESULT_OK with a confirmed login, opens the same destination the tap would
 * have opened. Two entries open local HTML pages in WebPageActivity and the rest start native
 * screens.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zy.wenzhen.R;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.zhuanzhen.activity.DepositOrderListActivity;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each request code must stay distinct, because onActivityResult uses the code alone to tell
     * which entry started the login.
     */
    public static final int REQUEST_CODE_FROM_MEDICINE_ORDER = 103;  //药品订单
    public static final int REQUEST_CODE_FROM_CONSULTATION_ORDER = 104;  //咨询订单
    public static final int REQUEST_CODE_FROM_DEPOSIT = 106;  //押金
    //收货地址
    public static final int REQUEST_CODE_FROM_ADDRESS = 202;
    public static final int REQUEST_CODE_FROM_REGISTRATION_ORDER = 203;  //挂号订单
    public static final int REQUEST_CODE_FROM_VACCINE_APPOINTMENT_ORDER = 204; //预约疫苗

    @Override
    public void findViews() {
        findViewById(R.id.registration_order_layout).setOnClickListener(this);
        findViewById(R.id.vaccine_appointment_order_layout).setOnClickListener(this);
        findViewById(R.id.medicine_order_layout).setOnClickListener(this);
        findViewById(R.id.consult_order_layout).setOnClickListener(this);
        findViewById(R.id.deposit_layout).setOnClickListener(this);
        findViewById(R.id.address_manage_layout).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // findViews must follow setContentView, since its lookups search the inflated layout and
        // would return null before it exists.
        findViews();
    }

    @Override
    public void onClick(View v) {
        // Every case follows one pattern: logged out means login for a result with that entry's
        // code, logged in means opening the destination directly. The return in some cases and the
        // else in others end the same way, since nothing follows the switch.
        switch (v.getId()) {
            case R.id.registration_order_layout:
                if(!AccountCache.isLogin(this)){
                    startActivityForResult(new Intent(this, LoginActivity.class),REQUEST_CODE_FROM_REGISTRATION_ORDER);
                }else{
                    Intent intent = new Intent();
                    // The page is passed as a file URL under the key startUrl. This entry and the
                    // vaccine entry differ only in the asset file name, and onActivityResult
                    // repeats both URLs, so a changed path must be changed in both places.
                    intent.putExtra("startUrl", "file:///android_asset/widget/html/appointment/myOrder.html");
                    WebPageActivity.startActivity(this, intent);
                }
                break;

            case R.id.vaccine_appointment_order_layout:
                if(!AccountCache.isLogin(this)){
                    startActivityForResult(new Intent(this, LoginActivity.class),REQUEST_CODE_FROM_VACCINE_APPOINTMENT_ORDER);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("startUrl", "file:///android_asset/widget/html/appointment/myOrder1.html");
                    WebPageActivity.startActivity(this, intent);
                }
                break;

            case R.id.medicine_order_layout:
                if (!AccountCache.isLogin(this)) {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_FROM_MEDICINE_ORDER);
                    return;
                }
                startActivity(new Intent(this, MedicineOrdersActivity.class));
                break;

            case R.id.consult_order_layout:
                if (!AccountCache.isLogin(this)) {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_FROM_CONSULTATION_ORDER);
                    return;
                }
                startActivity(new Intent(this, ConsultationOrderActivity.class));
                break;

            case R.id.deposit_layout:
                if (!AccountCache.isLogin(this)) {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_FROM_DEPOSIT);
                    return;
                }
                DepositOrderListActivity.startActivity(this);
                break;

            case R.id.address_manage_layout:
                if (!AccountCache.isLogin(this)) {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_FROM_ADDRESS);
                } else {
                    startActivity(new Intent(MyOrderActivity.this, AddressManageActivity.class));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK login goes on, so a cancelled login leaves the user on this menu. Each
        // case checks the login again and opens nothing while the cache still reports logged out.
        // Example: tapping the deposit entry while logged out starts login with code 106, and a
        // successful return reaches the REQUEST_CODE_FROM_DEPOSIT case, which opens
        // DepositOrderListActivity.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_FROM_MEDICINE_ORDER:
                    if (!AccountCache.isLogin(this)) {
                        return;
                    }
                    startActivity(new Intent(this, MedicineOrdersActivity.class));
                    break;
                case REQUEST_CODE_FROM_CONSULTATION_ORDER:
                    if (!AccountCache.isLogin(this)) {
                        return;
                    }
                    startActivity(new Intent(this, ConsultationOrderActivity.class));
                    break;

                case REQUEST_CODE_FROM_DEPOSIT:
                    if (!AccountCache.isLogin(this)) {
                        return;
                    }
                    DepositOrderListActivity.startActivity(this);
                    break;

                case REQUEST_CODE_FROM_ADDRESS:
                    if (!AccountCache.isLogin(this)) {
                        return;
                    }
                    startActivity(new Intent(MyOrderActivity.this, AddressManageActivity.class));
                    break;

                case REQUEST_CODE_FROM_REGISTRATION_ORDER:
                    if (!AccountCache.isLogin(this)) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("startUrl", "file:///android_asset/widget/html/appointment/myOrder.html");
                    WebPageActivity.startActivity(this, intent);
                    break;

                case REQUEST_CODE_FROM_VACCINE_APPOINTMENT_ORDER:
                    if (!AccountCache.isLogin(this)){
                        return;
                    }
                    Intent intent1 = new Intent();
                    intent1.putExtra("startUrl", "file:///android_asset/widget/html/appointment/myOrder1.html");
                    WebPageActivity.startActivity(this, intent1);
                    break;

            }
        }
    }
}
