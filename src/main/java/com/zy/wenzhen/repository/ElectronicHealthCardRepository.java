/*
 * Retrofit endpoint that sends a scanned QR code string as a query parameter and returns the
 * parsed health card result.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.ElectronicHealthCardQR;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ElectronicHealthCardRepository {

    @GET("front/electronichealthcard/ScanQRCode")
    Observable<ElectronicHealthCardQR> scanQRCode(@Query("qrCode") String qrCode);
}
