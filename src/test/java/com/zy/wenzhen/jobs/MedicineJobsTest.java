/*
 * Runs the prescription, address and medicine-order screens under Robolectric against a
 * HospitalBackend that is started before each test and logged in as the same user. Tests build
 * activities with the extras the app passes, wait for asynchronous loads, click through the flows
 * and check both the screen text and the back end's tables and order statuses. Setup steps that
 * need no screen, such as deleting or adding an address or creating an order, call the
 * repositories directly and block, so the server holds the change before any screen loads. Further
 * helpers open a prescription detail, go through the buy pop-up, drive the Alipay sheet and the
 * area picker, and find rows or visible buttons in RecyclerViews. The forced Alipay success is
 * switched off after each test.
 */
package com.zy.wenzhen.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.AddAddressActivity;
import com.zy.wenzhen.activities.CommonTextShowActivity;
import com.zy.wenzhen.activities.AddressManageActivity;
import com.zy.wenzhen.activities.DeliveryAddressSelectActivity;
import com.zy.wenzhen.activities.MedicineOrderDetailsActivity;
import com.zy.wenzhen.activities.MedicineOrdersActivity;
import com.zy.wenzhen.activities.OrdersConfirmActivity;
import com.zy.wenzhen.activities.PrescriptionActivity;
import com.zy.wenzhen.activities.PrescriptionDetailsActivity;
import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.repository.OrdersRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.HospitalBackend;

import static com.zy.hospital.patient.TestSupport.confirmDialog;
import static com.zy.hospital.patient.TestSupport.idle;
import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.login;
import static com.zy.hospital.patient.TestSupport.nextStarted;
import static com.zy.hospital.patient.TestSupport.openStarted;
import static com.zy.hospital.patient.TestSupport.rowCount;
import static com.zy.hospital.patient.TestSupport.text;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Prescription and medicine-order jobs (R): through the app's own screens against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class MedicineJobsTest {

    /**
     * Handle on the running back end, used to read tables and orders and to remove prescriptions.
     */
    private HospitalBackend backend;

    @Before
    public void setUp() {
        backend = HospitalBackend.start();
        // Every test here starts logged in as this user.
        login("13800000000");
    }

    @After
    public void tearDown() {
        PayTask.setPaidForTest(false);
        HospitalBackend.stop();
    }

    /** R1: the list shows the prescriptions; the reminder switch and sync reach the server; a refresh drops withdrawn ones. */
    @Test
    public void myPrescriptionsReminderAndSync() {
        PrescriptionActivity activity = Robolectric.buildActivity(PrescriptionActivity.class).setup().get();
        RecyclerView list = ((SuperRecyclerView) activity.findViewById(R.id.prescription_recycler_view)).getRecyclerView();
        // The user starts with two prescriptions.
        waitUntil(() -> rowCount(list) == 2);
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("赵强", "西安市中心医院")));

        // The first row's reminder switch must set notifyFlag to 1 on the first stored
        // prescription; the test waits for the server first and then for the reminder toast.
        row(list, 0).findViewById(R.id.reminder_switch).performClick();
        waitUntil(() -> backend.table("prescriptions").get(0).getAsJsonObject().get("notifyFlag").getAsInt() == 1);
        waitUntil(() -> activity.getString(R.string.medicine_use_reminder).equals(lastToast()));

        // The add menu item syncs; the toast reports one synced record, and the list grows from 2
        // rows to 3.
        shadowOf(activity).clickMenuItem(R.id.add);
        waitUntil(() -> "已同步1条就诊记录".equals(lastToast()));
        waitUntil(() -> rowCount(list) == 3);

        // After the sync, row 0 is prescription 5002, and the detail intent carries its id; the
        // default of -1 would reveal a missing extra.
        row(list, 0).findViewById(R.id.item_container_layout).performClick();
        Intent detail = nextStarted(activity, PrescriptionDetailsActivity.class);
        assertEquals(5002, detail.getIntExtra("detailId", -1));

        // Removes this user's prescriptions on the back end and refreshes directly; the list must
        // become empty.
        backend.removePrescriptions("13800000000");
        activity.onRefresh();
        waitUntil(() -> rowCount(list) == 0);
    }

    /** R2: the detail shows the diagnosis and the time left to buy; the diagnosis opens in full. */
    @Test
    public void prescriptionDetailWithCountdown() {
        // Prescription 5002 can still be bought: its diagnosis loads, the status shows the hours
        // left and the buy button is enabled.
        PrescriptionDetailsActivity activity = detail(5002);
        waitUntil(() -> "腹痛待查".equals(text(activity, R.id.diagnosis_text)));
        // The assertion's message is the actual status text, so a failure shows what was
        // displayed.
        assertTrue(text(activity, R.id.tv_pay_status), text(activity, R.id.tv_pay_status).contains("69小时"));
        assertTrue(activity.findViewById(R.id.buy_btn).isEnabled());

        activity.findViewById(R.id.diagnosis_layout).performClick();
        CommonTextShowActivity text = openStarted(activity, CommonTextShowActivity.class);
        assertEquals("腹痛待查", text(text, R.id.main_text));
    }

    /** R2: an expired prescription can't be bought. */
    @Test
    public void expiredPrescriptionCannotBeBought() {
        // Prescription 4001 is past its buying time: the status shows the timeout string and the
        // buy button is disabled.
        PrescriptionDetailsActivity activity = detail(4001);
        String timeout = activity.getString(R.string.medicine_payment_timeout);
        waitUntil(() -> timeout.equals(text(activity, R.id.tv_pay_status)));
        assertFalse(activity.findViewById(R.id.buy_btn).isEnabled());
    }

    /** R3: buy from the detail, confirm the order at the default address, pay with Alipay. */
    @Test
    public void buyMedicineConfirmAndPay() {
        // buyOnline returns the intent that started OrdersConfirmActivity, and the confirm screen
        // is built from that intent.
        Intent next = buyOnline(5002, OrdersConfirmActivity.class);
        OrdersConfirmActivity confirm = Robolectric.buildActivity(OrdersConfirmActivity.class, next).setup().get();
        waitUntil(() -> "43.00".equals(text(confirm, R.id.total_price_text)));
        assertEquals("张三", text(confirm, R.id.consignee_text));
        confirm.findViewById(R.id.confirm_btn).performClick();
        // The table starts with two orders, so confirming adds the order at index 2, whose status
        // is 0 before payment.
        waitUntil(() -> backend.table("medicineOrders").size() == 3);
        String orderId = backend.table("medicineOrders").get(2).getAsJsonObject().get("orderId").getAsString();
        assertEquals(0, backend.order(orderId).get("status").getAsInt());

        payWithAlipay();
        // After payment the confirm screen finishes, the status becomes 1 and the order list opens
        // in notShipped mode.
        waitUntil(confirm::isFinishing);
        assertEquals(1, backend.order(orderId).get("status").getAsInt());
        Intent orders = nextStarted(confirm, MedicineOrdersActivity.class);
        assertEquals("notShipped", orders.getStringExtra("mode"));
    }

    /** R3: with no default address the buy step leads to adding one first. */
    @Test
    public void buyWithoutDefaultAddressAddsOne() {
        // Deletes address 1 through the repository and blocks until that is done, so the buy flow
        // finds no default address.
        RetrofitManager.create(UserRepository.class).deleteAddress(1).toBlocking().subscribe();
        Intent next = buyOnline(5002, AddAddressActivity.class);
        // The add-address screen keeps the treatment id, so the flow can continue to the order
        // once the address exists.
        assertEquals(5002, next.getIntExtra("treatmentId", -1));
        assertEquals("该患者没有默认收货地址", lastToast());
    }

    /** R4: choosing another address re-prices the order for its area, and the order keeps it. */
    @Test
    public void chooseDeliveryAddress() {
        // A second address with another area id is added before the confirm screen loads.
        addAddress("李四", "13700000000", 610400, "人民路2号");
        OrdersConfirmActivity confirm = confirm(5002);
        waitUntil(() -> "43.00".equals(text(confirm, R.id.total_price_text)));
        confirm.findViewById(R.id.address_layout).performClick();
        // The address row starts the select screen for a result; the test builds that screen from
        // the same intent and passes its result back by hand.
        ShadowActivity.IntentForResult request = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(DeliveryAddressSelectActivity.class.getName(), request.intent.getComponent().getClassName());

        DeliveryAddressSelectActivity select = Robolectric.buildActivity(DeliveryAddressSelectActivity.class, request.intent).setup().get();
        RecyclerView list = ((SuperRecyclerView) select.findViewById(R.id.delivery_address_select_SRV)).getRecyclerView();
        waitUntil(() -> rowCount(list) == 2);
        // Choosing row 1, the address added above, sets RESULT_OK.
        row(list, 1).findViewById(R.id.address_select_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(confirm).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        // With the chosen address the total becomes 51.00, including the 8.00 delivery fee shown;
        // the stored order's payFee must equal 51.0 to within 0.001.
        waitUntil(() -> "51.00".equals(text(confirm, R.id.total_price_text)));
        assertEquals("李四", text(confirm, R.id.consignee_text));
        assertEquals("8.00", text(confirm, R.id.delivery_fee_text));
        confirm.findViewById(R.id.confirm_btn).performClick();
        waitUntil(() -> backend.table("medicineOrders").size() == 3);
        assertEquals(51.0, backend.table("medicineOrders").get(2).getAsJsonObject().get("payFee").getAsDouble(), 0.001);
    }

    /** R5: in the buy flow the new address is saved with the picked area, then the order is confirmed. */
    @Test
    public void addAddressWithAreaPicker() {
        RetrofitManager.create(UserRepository.class).deleteAddress(1).toBlocking().subscribe();
        // treatmentId puts the screen in the buy flow: after saving, it goes on to
        // OrdersConfirmActivity with the same id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtra("treatmentId", 5002);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.consignee_edit)).setText("李四");
        ((EditText) add.findViewById(R.id.phone_edit)).setText("13700000000");
        // City index 3 gives the area text checked next and area id 610400 in the saved address.
        pickArea(add, 3);
        assertEquals("陕西省咸阳市", text(add, R.id.area_edit));
        ((EditText) add.findViewById(R.id.detailed_address_edit)).setText("人民路2号");
        add.findViewById(R.id.commit_btn).performClick();

        Intent next = nextStarted(add, OrdersConfirmActivity.class);
        assertEquals(5002, next.getIntExtra("treatmentId", -1));
        JsonObject saved = backend.table("addresses").get(0).getAsJsonObject();
        assertEquals(610400, saved.get("areaId").getAsInt());
        // The stored delivery address is the area text followed by the detailed address.
        assertEquals("陕西省咸阳市人民路2号", saved.get("deliveryAddress").getAsString());
    }

    /** R5: each missing or wrong field is named before anything is sent. */
    @Test
    public void addAddressChecksEachField() {
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        View commit = add.findViewById(R.id.commit_btn);
        // The fields are checked in order: consignee, phone, area, then detailed address; each
        // click stops at the first field that fails and shows its toast.
        commit.performClick();
        assertEquals(add.getString(R.string.input_consignee_name), lastToast());
        ((EditText) add.findViewById(R.id.consignee_edit)).setText("李四");
        ((EditText) add.findViewById(R.id.phone_edit)).setText("1370000");
        commit.performClick();
        assertEquals(add.getString(R.string.input_right_phone_number), lastToast());
        ((EditText) add.findViewById(R.id.phone_edit)).setText("13700000000");
        commit.performClick();
        assertEquals(add.getString(R.string.select_area), lastToast());
        // City index 0 is picked only to get past the area check.
        pickArea(add, 0);
        commit.performClick();
        assertEquals(add.getString(R.string.input_detailed_address), lastToast());
        // idle lets any pending request run; the address table must still hold just its one
        // initial row.
        idle();
        assertEquals(1, backend.table("addresses").size());
    }

    /** R6: manage addresses: make another the default, delete one, edit the rest. */
    @Test
    public void manageAddresses() {
        // The new address's id is kept to check later that this is the address that remains.
        int second = addAddress("李四", "13700000000", 610400, "人民路2号").getId();
        AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        RecyclerView list = manage.findViewById(R.id.address_manage_list);
        waitUntil(() -> rowCount(list) == 2);
        // Makes row 1 the default; the second stored address's defaultFlag must become true.
        row(list, 1).findViewById(R.id.default_address_layout).performClick();
        waitUntil(() -> backend.table("addresses").get(1).getAsJsonObject().get("defaultFlag").getAsBoolean());

        // Deletes row 0 after confirming; both the server and the list must drop to one address.
        row(list, 0).findViewById(R.id.delete_text).performClick();
        confirmDialog();
        waitUntil(() -> backend.table("addresses").size() == 1 && rowCount(list) == 1);

        // Edit starts AddAddressActivity for a result, filled in with the address; after the
        // commit, its result is handed back to the manage screen, which must show the new detailed
        // address.
        row(list, 0).findViewById(R.id.edit_text).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(manage).getNextStartedActivityForResult();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, edit.intent).setup().get();
        assertEquals("李四", text(add, R.id.consignee_edit));
        ((EditText) add.findViewById(R.id.detailed_address_edit)).setText("人民路8号");
        add.findViewById(R.id.commit_btn).performClick();
        waitUntil(add::isFinishing);
        shadowOf(manage).receiveResult(edit.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(texts(row(list, 0)).contains("陕西省咸阳市人民路8号"));
        // The address that remains is the added one, and it is still the default.
        assertEquals(second, backend.table("addresses").get(0).getAsJsonObject().get("id").getAsInt());
        assertTrue(backend.table("addresses").get(0).getAsJsonObject().get("defaultFlag").getAsBoolean());
    }

    /** R7: an unpaid order is cancelled from the list after confirmation. */
    @Test
    public void cancelMedicineOrderFromList() {
        String orderId = createOrder();
        MedicineOrdersActivity orders = Robolectric.buildActivity(MedicineOrdersActivity.class).setup().get();
        RecyclerView list = ((SuperRecyclerView) orders.findViewById(R.id.all_SRV)).getRecyclerView();
        // A one-element array lets the wait condition keep the button it found for the click that
        // follows.
        View[] cancel = new View[1];
        waitUntil(() -> (cancel[0] = visible(list, R.id.order_cancel_btn)) != null);
        cancel[0].performClick();
        confirmDialog();
        waitUntil(() -> backend.order(orderId).get("status").getAsInt() == -3);
        waitUntil(() -> orders.getString(R.string.cancel_order_success).equals(lastToast()));
    }

    /** R7: the unpaid tab pays an order with Alipay and then shows the not-shipped tab. */
    @Test
    public void payMedicineOrderFromList() {
        String orderId = createOrder();
        // Mode unpaid opens the screen on the unpaid tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicineOrdersActivity.class).putExtra("mode", "unpaid");
        MedicineOrdersActivity orders = Robolectric.buildActivity(MedicineOrdersActivity.class, intent).setup().get();
        RecyclerView list = ((SuperRecyclerView) orders.findViewById(R.id.unpaid_SRV)).getRecyclerView();
        View[] pay = new View[1];
        waitUntil(() -> (pay[0] = visible(list, R.id.order_pay_btn)) != null);
        pay[0].performClick();
        payWithAlipay();
        // The wait ends once the order is paid (status 1) and the pager has moved to page 2.
        waitUntil(() -> backend.order(orderId).get("status").getAsInt() == 1 && orders.getmVP().getCurrentItem() == 2);
    }

    /** R8: the order detail shows the order and pays it; the list gets the caller's tab back. */
    @Test
    public void payMedicineOrderFromDetail() {
        String orderId = createOrder();
        // from 0 marks a list behind the detail: after paying, the detail finishes with result
        // code 2001 and returnTo 0.
        MedicineOrderDetailsActivity detail = orderDetail(orderId, 0);
        waitUntil(() -> orderId.equals(text(detail, R.id.order_id_text)));
        assertEquals("43.00", text(detail, R.id.order_total_price_text));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.payment_layout).getVisibility());
        detail.findViewById(R.id.pay_btn).performClick();
        payWithAlipay();
        waitUntil(detail::isFinishing);
        assertEquals(1, backend.order(orderId).get("status").getAsInt());
        assertEquals(2001, shadowOf(detail).getResultCode());
        assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("returnTo", -1));
    }

    /** R8: opened without a list behind it, a cancelled order closes the detail. */
    @Test
    public void cancelMedicineOrderFromDetail() {
        String orderId = createOrder();
        // No from extra, as if no list were behind the detail, so a cancel only closes it.
        MedicineOrderDetailsActivity detail = orderDetail(orderId, null);
        waitUntil(() -> orderId.equals(text(detail, R.id.order_id_text)));
        detail.findViewById(R.id.cancel_btn).performClick();
        confirmDialog();
        waitUntil(detail::isFinishing);
        assertEquals(-3, backend.order(orderId).get("status").getAsInt());
        assertEquals(detail.getString(R.string.cancel_order_success), lastToast());
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static PrescriptionDetailsActivity detail(int id) {
        // Builds a prescription detail for the given id, passed in the detailId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrescriptionDetailsActivity.class)
                .putExtra("detailId", id);
        return Robolectric.buildActivity(PrescriptionDetailsActivity.class, intent).setup().get();
    }

    /** The prescription's 购买, then 网上药房 in its pop-up; returns the screen that opened, checked for its class. */
    private static Intent buyOnline(int id, Class<? extends Activity> screen) {
        PrescriptionDetailsActivity activity = detail(id);
        // The buy button is enabled only once the detail has loaded, so the test waits for it; the
        // pop-up is the application's latest popup window.
        waitUntil(() -> activity.findViewById(R.id.buy_btn).isEnabled());
        activity.findViewById(R.id.buy_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.net_pharmacy_btn).performClick();
        return nextStarted(activity, screen);
    }

    private static String createOrder() {
        // Creates an order for prescription 5002 directly through the repository, blocks for the
        // first result and returns its order id.
        return RetrofitManager.create(OrdersRepository.class)
                .createOrder(5002, 0, "陕西省西安市雁塔区科技路1号", "张三", "13800000000").toBlocking().first().getOrderId();
    }

    private static MedicineOrderDetailsActivity orderDetail(String orderId, Integer from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicineOrderDetailsActivity.class).putExtra("orderId", orderId);
        // from is added only when it is not null, so a null call opens the detail without a from
        // extra.
        if (from != null) {
            intent.putExtra("from", (int) from);
        }
        return Robolectric.buildActivity(MedicineOrderDetailsActivity.class, intent).setup().get();
    }

    /** In the pay sheet that is showing: Alipay, which pays this time. */
    private static void payWithAlipay() {
        // Waits until the latest dialog is showing and contains the Alipay radio button, so a
        // sheet that opens after an asynchronous step is still found.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.radioButton_zfb) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Success is forced just before the pay button is clicked.
        PayTask.setPaidForTest(true);
        sheet.findViewById(R.id.radioButton_zfb).performClick();
        sheet.findViewById(R.id.btn_pay_orders).performClick();
    }

    /** Picks 陕西省 and the city at that index in the area picker, then 确定. */
    private static void pickArea(Activity activity, int city) {
        activity.findViewById(R.id.area_layout).performClick();
        // Layout positions: the dialog content's first child holds a header row at index 0, whose
        // child 1 is clicked as 确定, and a pickers row at index 1, whose child 1 picker is set to
        // the city index.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(1)).setValue(city);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
    }

    /** The first shown view with that id in the list's rows. */
    private static View visible(RecyclerView list, int id) {
        // rowCount is called first and its value is not used, as in row.
        rowCount(list);
        // Only children attached to the RecyclerView are searched. The method returns null when no
        // matching view is shown, which the callers' waits treat as not ready yet.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    private static OrdersConfirmActivity confirm(int treatmentId) {
        // Builds the confirm screen directly for a treatment id, without going through the buy
        // pop-up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdersConfirmActivity.class)
                .putExtra("treatmentId", treatmentId);
        return Robolectric.buildActivity(OrdersConfirmActivity.class, intent).setup().get();
    }

    private static AddressManage addAddress(String consignee, String phone, int areaId, String sub) {
        AddressManage address = new AddressManage();
        address.setConsignee(consignee);
        address.setPhoneNumber(phone);
        address.setAreaId(areaId);
        address.setDeliveryAddressSub(sub);
        // Adds the address through UserRepository, blocks, and returns the first AddressManage
        // that the call emits, including its id.
        return RetrofitManager.create(UserRepository.class).addAddress(address).toBlocking().first();
    }

    private static View row(RecyclerView list, int position) {
        rowCount(list);
        // The row at that position must have a view holder; findViewHolderForAdapterPosition
        // returns null for a position with none.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** R4: without a default address, 确认 waits for one and the address row opens the address list. */
    @Test
    public void confirmWithoutDefaultAddressChoosesOne() {
        RetrofitManager.create(UserRepository.class).deleteAddress(1).toBlocking().subscribe();
        OrdersConfirmActivity confirm = confirm(5002);
        waitUntil(() -> "该患者没有默认收货地址".equals(lastToast()));
        // With no address, confirming must not create an order, so the table stays at its two
        // initial orders.
        confirm.findViewById(R.id.confirm_btn).performClick();
        assertEquals(2, backend.table("medicineOrders").size());

        // The address row still opens DeliveryAddressSelectActivity for a result, so an address
        // can be chosen there.
        confirm.findViewById(R.id.address_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(DeliveryAddressSelectActivity.class.getName(), request.intent.getComponent().getClassName());
    }
}
