/*
 * Downloads nothing itself: declares the Retrofit HTTP endpoints for patient accounts, covering
 * login and third-party account binding, SMS verification codes, password and phone-number
 * changes, delivery addresses, visit cards, profile data and account removal. Retrofit builds the
 * implementation at runtime and resolves each relative path against the base URL of the Retrofit
 * instance that creates it. Every method returns an RxJava 1 Observable that runs the call when
 * subscribed. Braced path segments are filled from @Path arguments, @Query arguments become URL
 * parameters, and @Body objects are serialized by that instance's converter.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.domain.AuthenticationState;
import com.zy.wenzhen.domain.JzCardList;
import com.zy.wenzhen.domain.ModifyUserInfo;
import com.zy.wenzhen.domain.NimUser;
import com.zy.wenzhen.domain.RegisterForm;
import com.zy.wenzhen.domain.SNSAccount;
import com.zy.wenzhen.domain.Sync;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.domain.UserInfoAES;
import com.zy.wenzhen.domain.UserInfoNoToken;
import com.zy.wenzhen.domain.WxLogin;
import com.zy.wenzhen.domain.WxLoginUserInfo;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Two methods named forgetPassword and two named getForgetPasswordVerifyCode are overloads told
 * apart only by their parameters. The Body-map and three-argument forms are marked Deprecated, and
 * the multipart forgetPassword sends the code, phone number and new password as query parameters
 * beside its file part.
 */
public interface UserRepository {

    //登录
    @POST("api/v2/patient/login")
    Observable<UserInfoAES> login(@HeaderMap Map<String, String> headers, @Query("encrypt") String encrypt);

    //绑定微信后获取用户信息
    @POST("api/v2/patient/thirdAccountLogin")
    Observable<WxLoginUserInfo> wxLogin(@Body WxLogin wxLogin);

    //获取第三方账号列表
    @POST("api/v2/patient/myThirdAccountList")
    Observable<List<SNSAccount>> getMyThirdAccountList();

    //登录校验码
    @GET("api/v2/patient/loginRepeatCode")
    Observable<UserInfoAES> getLoginRepeatCode();

    //退出登录
    @GET("api/v2/patient/loginout")
    Observable<Void> logout();

    // 获取验证码
    @GET("api/v2/sms/patient/send/{mobile}")
    Observable<Void> getVerifyCode(@HeaderMap Map<String, String> headers, @Path("mobile") String mobile, @Query("systemId") int systemId);

    //校验验证码
    @POST("api/v2/sms/patient/checkVerifyCodeForResetPasswd")
    @Multipart
    Observable<Void> forgetPassword(@Part("file\"; filename=\"motionLivenessResult\" ") RequestBody file,
                                    @Query("verifyCode") String code,
                                    @Query("phoneNum") String mobile,
                                    @Query("newPassword") String password);

    /**
     * Sent as an HTTP DELETE with the id placed in the path; Void means no response body is read.
     */
    @DELETE("api/patient/v1/deliveryAddresses/deliveryAddress/{deliveryAddressId}")
    Observable<Void> deleteAddress(@Path("deliveryAddressId") int addressId);

    /**
     * Add and update both post the whole AddressManage object and get an AddressManage back, so
     * the caller can use the server's copy rather than its own.
     */
    @POST("api/patient/v1/deliveryAddresses/addDeliveryAddress")
    Observable<AddressManage> addAddress(@Body AddressManage addressParams);

    @POST("api/patient/v1/deliveryAddresses/updateDeliveryAddress")
    Observable<AddressManage> modifyAddress(@Body AddressManage addressParams);

    @GET("api/patient/v1/deliveryAddresses/deliveryAddress/default")
    Observable<AddressManage> getDefaultAddress();

    /**
     * Returns every saved address as a list, while getDefaultAddress above returns only the single
     * default one.
     */
    @GET("api/patient/v1/deliveryAddresses/deliveryAddress")
    Observable<List<AddressManage>> getAddressList();

    /**
     * Uses POST with no body, so the address id in the path is the only input the server gets.
     */
    @POST("api/patient/v1/deliveryAddresses/deliveryAddress/default/{deliveryAddressId}")
    Observable<Void> setDefaultAddress(@Path("deliveryAddressId") int addressId);

    //修改密码
    @POST("api/v2/patient/editPassword")
    Observable<UserInfo> modifyPassword(@Body Map<String, String> body);

    //忘记密码
    @POST("api/v2/patient/forgetPassword")
    @Deprecated
    Observable<Void> forgetPassword(@Body Map<String, String> body);

    //忘记密码（发验证码）
    @GET("api/v2/sms/patient/send/forgetPasswordVerifyCode/{mobile}")
    @Deprecated
    Observable<Void> getForgetPasswordVerifyCode(@HeaderMap Map<String, String> headers, @Path("mobile") String mobile, @Query("systemId") int systemId);

    //修改注册账号（旧手机号发验证码）
    @GET("api/v2/sms/patient/modifyPhoneNum/originPhoneNum/{phoneNum}/verifyCode")
    Observable<Void> getOriginPhoneVerifyCode(@HeaderMap Map<String, String> headers, @Path("phoneNum") String mobile, @Query("systemId") int systemId);

    //校验旧手机的验证码
    @GET("api/v2/sms/patient/modifyPhoneNum/check/originPhoneNum/{phoneNum}")
    Observable<Void> checkOriginPhoneVerifyCode(@Path("phoneNum") String mobile, @Query("verifyCode") String code);

    //修改注册账号（新手机号发验证码）
    @GET("api/v2/sms/patient/modifyPhoneNum/{newPhoneNum}/senVerifyCode")
    Observable<Void> getNewPhoneVerifyCode(@HeaderMap Map<String, String> headers, @Path("newPhoneNum") String mobile);

    //修改注册账号（提交）
    @POST("api/v2/patient/modifyPhoneNum/checkVerifyCode")
    Observable<UserInfo> bindNewPhoneSubmit(@Query("newPhoneNum") String newPhoneNum, @Query("verifyCode") String code);

    // 注销账号时获取验证码(已登录)
    @GET("api/v2/sms/patient/send/destroyData/verifycode")
    Observable<Void> getVerifyCodeForDeleteUser();

    // 获取绑定第三方账号验证码
    @GET("api/v2/sms/patient/sendSmsBindThirdAccount/{mobile}")
    Observable<Void> getBindThirdAccountVerifyCode(@HeaderMap Map<String, String> headers, @Path("mobile") String mobile, @Query("openid") String openid);

    // 注销账号
    @POST("api/v2/patient/destroyData")
    Observable<Void> destroyData(@Query("verifyCode") String verifyCode);

    /**
     * The body is an untyped map, so the keys and value types are decided entirely by the caller.
     * A single JzCardList.JzCard comes back.
     */
    @POST("api/v2/patient/add/addPatientCardInfo")
    Observable<JzCardList.JzCard> addJzCard(@Body Map<String, Object> params);

    /**
     * Paged: currentPage and pageSize select which slice of the card list the server returns.
     */
    @GET("api/v2/patient/query/patientCardInfo")
    Observable<JzCardList> getJzCards(@Query("currentPage") int currentPage, @Query("pageSize") int pageSize);

    /**
     * Deletion goes through a GET with the card id as a query parameter, and the reply is read as
     * a string-to-string map.
     */
    @GET("api/v2/patient/delete/deletePatientCardInfoId")
    Observable<Map<String, String>> deleteJzCard(@Query("id") int cardId);

    /**
     * The part name closes its own quote and appends a filename, so the multipart
     * Content-Disposition header carries filename="head.jpeg". The multipart forgetPassword uses
     * the same form with motionLivenessResult.
     */
    @Multipart
    @POST("api/v2/patient/uploadPatientPhoto")
    Observable<UserInfo> uploadPhoto(@Part("file\"; filename=\"head.jpeg\" ") RequestBody file);

    @GET("api/v2/patient/selectPatientModel")
    Observable<UserInfo> getUserInfo();

    /**
     * The path sits outside the api/v2 prefix the other profile calls use, and the reply is read
     * as UserInfoNoToken rather than UserInfo.
     */
    @GET("patient/selectPatientByToken")
    Observable<UserInfoNoToken> getUserInfoByToken();

    @GET
    Observable<String> getWxAccessToken(@Url String url, @Query("appid") String appid, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String authorization_code);


    /**
     * The after-login binding takes a type, openId and access_token. The before-login form below
     * instead ties openId to a mobile checked by SMS code, plus the device value sent as
     * mobileImei, and returns UserInfo.
     */
    @POST("api/v2/patient/bindThirdAccountAfterLogin")
    Observable<Void> bindThirdAccountAfterLogin(@Query("type") int type, @Query("openId") String openId, @Query("access_token") String access_token);

    @POST("api/v2/patient/bindThirdAccountBeforeLogin")
    Observable<UserInfo> bindThirdAccountBeforeLogin(@Query("openId") String openId, @Query("mobile") String mobile, @Query("verifyCode") String verifyCode, @Query("mobileImei") String device);

    /**
     * The live overload of getForgetPasswordVerifyCode takes no systemId and returns
     * AuthenticationState instead of Void.
     */
    @GET("api/v2/sms/patient/sendForgetPassword/{mobile}")
    Observable<AuthenticationState> getForgetPasswordVerifyCode(@HeaderMap Map<String, String> headers, @Path("mobile") String phoneNum);

    //校验短信验证码
    @GET("api/v2/sms/patient/checkVerifyCode")
    Observable<Void> checkVerifyCode(@Query("verifyCode") String verifyCode,@Query("phoneNum") String mobile);

    /**
     * Three registration endpoints at different paths all post the same RegisterForm body.
     */
    @POST("wz/patient/registerWithJzCard")
    Observable<Void> registerWithJzCard(@Body RegisterForm registerForm);

    @POST("front/homepage/register")
    Observable<Void> userRegister(@Body RegisterForm registerForm);

    @POST("api/v2/patient/register")
    Observable<Void> register(@Body RegisterForm registerForm);

    // 上传脸部信息
    @POST("front/faceVerified/temp/verificationIdentity")
    @Multipart
    Observable<Void> verificationIdentity(@PartMap Map<String, RequestBody> fileMap);

    /**
     * The query key here is lowercase openid, while both bind calls above send openId.
     */
    @POST("api/v2/patient/unbindThirdAccount")
    Observable<Void> unbindThirdAccount(@Query("openid") String openId);

    @POST("api/v2/patient/updatePatientModel")
    Observable<UserInfo> updateUserInfo(@Body ModifyUserInfo params);



    /**
     * A POST with no body or parameters; the result arrives as a Sync object.
     */
    @POST("api/patient/v1/SyncHistorySeeDoctorData/Sync")
    Observable<Sync> syncPatientData();

    @GET("api/v2/netease/imtoken/patient/refresh")
    Observable<NimUser> updateNimToken();
}
