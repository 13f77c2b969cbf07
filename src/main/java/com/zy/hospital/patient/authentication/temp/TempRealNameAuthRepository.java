package com.zy.hospital.patient.authentication.temp;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit service. The paths are relative to the base URL the caller supplies.
 */
public interface TempRealNameAuthRepository {

    /**
     * 实名认证
     *
     * @param photo       头像文件
     * @param name        姓名
     * @param idCard      身份证号
     * @param liveAddress 详细地址
     * @param gender      性别
     * @param nation      民族
     * @param verifyCode  以 image 参数提交
     **/
    @Multipart
    @POST("front/faceVerified/temp/verificationIdentity/v2")
    Observable<String> verifyRealNameAuth(@PartMap Map<String, RequestBody> photo, @Query("name") String name,
                                          @Query("idCard") String idCard, @Query("address") String liveAddress,
                                          @Query("sex") String gender, @Query("nation") String nation,
                                          @Query("image") String verifyCode);

    /**
     * 身份证识别
     */

    @Multipart
    @POST("front/OpenPlatform/idCardOCR/v2")
    Observable<TempIdCard> idCardOCR(@PartMap Map<String, RequestBody> photo);
}
