/*
 * Retrofit service for medicine orders: listing prescription orders, querying an order's treatment
 * id, status and details, fetching the default delivery address, building a pre-order for a
 * treatment, creating the order and cancelling it.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.domain.CreatedOrder;
import com.zy.wenzhen.domain.MedicineOrderDetails;
import com.zy.wenzhen.domain.MedicineOrderStatus;
import com.zy.wenzhen.domain.MedicineOrdersList;
import com.zy.wenzhen.domain.OrdersConfirm;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface OrdersRepository {

    @GET("api/patient/v1/EMR/getPrescriptionDetails")
    Observable<MedicineOrdersList> getMedicineOrders(
            @Query(value = "pageIndex") int pageIndex,
            @Query(value = "pageSize") int pageSize
    );

    /**
     * Uses the same path as getMedicineOrders and sends the int array as a repeated status query
     * parameter, one per element; for example, {1, 3} adds status=1&status=3.
     */
    @GET("api/patient/v1/EMR/getPrescriptionDetails")
    Observable<MedicineOrdersList> getSpecifiedMedicineOrders(
            @Query(value = "pageIndex") int pageIndex,
            @Query(value = "pageSize") int pageSize,
            @Query(value = "status") int[] status
    );

    /**
     * Retrofit URL-encodes the order id string into the path segment, and the response body is
     * read as a single Integer.
     */
    @GET("api/patient/v1/patientPayInfo/{orderId}/patienttreatmentinfoId")
    Observable<Integer> getTreatmentId(@Path(value = "orderId") String orderId);

    @GET("api/patient/v1/patientPayInfo/{orderId}/orderStatus")
    Observable<MedicineOrderStatus> getMedicineOrderStatus(@Path(value = "orderId") String orderId);

    @GET("api/patient/v1/patientPayInfo/{orderId}/orderDetail")
    Observable<MedicineOrderDetails> getMedicineOrderDetails(@Path(value = "orderId") String orderId);

    @GET("api/patient/v1/deliveryAddresses/deliveryAddress/default")
    Observable<AddressManage> getDefaultAddress();

    @GET("api/patient/v1/patientPayInfo/{treatmentId}/payOrderInit")
    Observable<OrdersConfirm> getPreOrder(@Path(value = "treatmentId") int treatmentId, @Query(value = "cityId") int cityId);

    /**
     * Creating the order is a GET with every field in the query string, and the freight value
     * comes from the Java parameter named price.
     */
    @GET("api/patient/v1/patientPayInfo/{treatmentId}/savePayOrder")
    Observable<CreatedOrder> createOrder(
            @Path(value = "treatmentId") int treatmentId,
            @Query(value = "freight") double price,
            @Query(value = "deliveryAddress") String deliveryAddre,
            @Query(value = "consignee") String consignee,
            @Query(value = "consigneePhone") String consigneePhone);

    /**
     * ConsultationRepository declares the same path with the same signature.
     */
    @GET("api/patient/v1/patientPayInfo/{orderId}/updateOrderStatus")
    Observable<Void> cancelOrder(@Path(value = "orderId") String orderId);
}
