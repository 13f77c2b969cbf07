/*
 * Keeps the signed-in user's profile in the encrypted preferences singleton, one key per UserInfo
 * field. setUserPreferences writes a whole UserInfo at once, and getUserPreferences rebuilds one,
 * filling absent keys with 0 or empty strings. isLogin relies on that default and treats a stored
 * id of 0 as logged out. The single-field setters and getters use the same keys for the token,
 * photo URL and authentication state, so a later full write replaces what they set. The phone is
 * the exception: the full write and read leave it out. Every string passes through trimNullToEmpty
 * before storage.
 */
package com.zy.wenzhen.cache;

import android.content.Context;

import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.zy.wenzhen.domain.UserInfo;

/**
 * 用户存储信息的地方，所有用户信息存取操作只能在此方法里操作
 *
 * 用户的原始信息更改的时候，直接把UserInfo domain传过来更新即可
 *
 */
public class AccountCache {

    /**
     * Key names for the stored fields. Reads and writes must use the same constant, or the value
     * is read back as its default.
     */
    private static String USER_ID = "USER_ID";
    private static String USER_LOGIN_NAME = "USER_LOGIN_NAME";
    private static String TOKEN = "TOKEN";
    private static String USER_NAME = "USER_NAME";
    private static String USER_PHONE = "USER_PHONE";
    private static String USER_PHOTO_URL = "USER_PHOTO_URL";
    private static String SEX = "SEX";
    private static String USER_ID_CARD = "USER_ID_CARD";
    private static String USER_JZ_CARD = "USER_JZ_CARD";
    private static String USER_NATION = "USER_NATION";
    private static String USER_NATIVE_PLACE = "USER_NATIVE_PLACE";
    private static String USER_ADDRESS = "USER_ADDRESS";
    private static String USER_BLOOD_TYPE = "USER_BLOOD_TYPE";
    private static String USER_WEIGHT= "USER_WEIGHT";
    private static String USER_BODY_TYPE = "USER_BODY_TYPE";
    private static String USER_HEIGHT = "USER_HEIGHT";
    private static String USER_BMI = "USER_BMI";
    private static String USER_NETEASE_TOKEN = "USER_NETEASE_TOKEN";
    private static String USER_NETEASE_ACCOUNT = "USER_NETEASE_ACCOUNT";
    private static String USER_AUTHENTICATION_STATE = "USER_AUTHENTICATION_STATE";

    public static boolean isLogin(Context context){
        // A fresh install has no USER_ID key, so getInt falls back to 0 and the user counts as
        // logged out. This call reads every field just to check the id.
        return getUserPreferences(context).getId() != 0;
    }

    /**
     * 把userInfo domain里面的信息写入文件里，只能在成功登录和注册的时候调用以及更改用户信息的时候用
     * @param userInfo
     */
    public static void setUserPreferences(Context context, UserInfo userInfo){
        // A null UserInfo leaves the stored profile unchanged rather than clearing it.
        if (userInfo==null){
            return;
        }
        EncryptedPreferences.EncryptedEditor editor = EncryptedPreferences.getSingletonInstance().edit();
        // isLogin checks this id, so writing an id of 0 makes the user count as logged out.
        editor.putInt(USER_ID, userInfo.getId());
        editor.putString(USER_LOGIN_NAME, trimNullToEmpty(userInfo.getLoginName()));
        editor.putString(TOKEN, trimNullToEmpty(userInfo.getToken()));
        editor.putString(USER_PHOTO_URL,trimNullToEmpty(userInfo.getPhotoUrl()));
        editor.putString(USER_NAME,trimNullToEmpty(userInfo.getPatientName()));
        editor.putString(SEX,trimNullToEmpty(userInfo.getSex()));
        editor.putString(USER_ID_CARD,trimNullToEmpty(userInfo.getIdCard()));
        editor.putString(USER_JZ_CARD,trimNullToEmpty(userInfo.getJzCard()));
        editor.putString(USER_NATION,trimNullToEmpty(userInfo.getNation()));
        editor.putString(USER_NATIVE_PLACE,trimNullToEmpty(userInfo.getNativePlace()));
        editor.putString(USER_ADDRESS,trimNullToEmpty(userInfo.getAddress()));
        editor.putString(USER_BLOOD_TYPE,trimNullToEmpty(userInfo.getBloodType()));
        editor.putString(USER_BODY_TYPE,trimNullToEmpty(userInfo.getBodyType()));
        // Weight, height and BMI are narrowed to float for storage, so they come back with float
        // precision only.
        editor.putFloat(USER_WEIGHT, (float) userInfo.getWeight());
        editor.putFloat(USER_HEIGHT, (float) userInfo.getHeight());
        editor.putFloat(USER_BMI, (float) userInfo.getBmi());
        editor.putString(USER_NETEASE_TOKEN,trimNullToEmpty(userInfo.getNeteaseToken()));
        editor.putString(USER_NETEASE_ACCOUNT,trimNullToEmpty(userInfo.getImAccId()));
        editor.putString(USER_NETEASE_ACCOUNT,trimNullToEmpty(userInfo.getImAccId()));

        editor.putInt(USER_AUTHENTICATION_STATE,userInfo.getAuthenticationState());

        //在提交的时候进行异步
        editor.apply();
    }

    /**
     * 把userInfo里的信息从sharePreference里面拿出来
     * @param context
     * @return
     */
    public static UserInfo getUserPreferences(Context context){
        EncryptedPreferences preferences = EncryptedPreferences.getSingletonInstance();
        int id = preferences.getInt(USER_ID,0);
        String userName = preferences.getString(USER_NAME,"");
        String token = preferences.getString(TOKEN,"");
        String loginName = preferences.getString(USER_LOGIN_NAME,"");
        String photoUrl = preferences.getString(USER_PHOTO_URL,"");
        String sex = preferences.getString(SEX,"");
        String idCard=preferences.getString(USER_ID_CARD,"");
        String jzCard=preferences.getString(USER_JZ_CARD,"");
        String nation=preferences.getString(USER_NATION,"");
        String nativePlace=preferences.getString(USER_NATIVE_PLACE,"");
        String address=preferences.getString(USER_ADDRESS,"");
        String bloodType=preferences.getString(USER_BLOOD_TYPE,"");
        String bodyType=preferences.getString(USER_BODY_TYPE,"");
        float weight=preferences.getFloat(USER_WEIGHT,0.0f);
        float height=preferences.getFloat(USER_HEIGHT,0);
        // BMI is stored as a float and widened back to double, so a value such as 22.3 returns as
        // about 22.2999992.
        double bmi=preferences.getFloat(USER_BMI,0);
        String neteaseToken=preferences.getString(USER_NETEASE_TOKEN,"");
        String imAccId=preferences.getString(USER_NETEASE_ACCOUNT,"");
        int authenticationState=preferences.getInt(USER_AUTHENTICATION_STATE,0);
        UserInfo user=new UserInfo();
        user.setId(id);
        user.setLoginName(loginName);
        user.setToken(token);
        user.setPatientName(userName);
        user.setPhotoUrl(photoUrl);
        user.setSex(sex);
        user.setIdCard(idCard);
        user.setJzCard(jzCard);
        user.setNation(nation);
        user.setNativePlace(nativePlace);
        user.setAddress(address);
        user.setBloodType(bloodType);
        user.setBodyType(bodyType);
        user.setWeight(weight);
        user.setHeight(height);
        user.setBmi(bmi);
        user.setNeteaseToken(neteaseToken);
        user.setImAccId(imAccId);
        user.setAuthenticationState(authenticationState);
        return user;
    }

    /**
     * 获取用户的token
     * @param context
     * @return
     */
    public static String getTokenFromUserPreferences(Context context){
        EncryptedPreferences preferences = EncryptedPreferences.getSingletonInstance();
        // Returns an empty string when no token has been stored.
        return preferences.getString(TOKEN,"");
    }

    /**
     * 设置用户token
     * @param context
     * @param token
     */
    public static void setTokenToUserPreferences(Context context, String token){
        EncryptedPreferences.EncryptedEditor editor = EncryptedPreferences.getSingletonInstance().edit();
        // Only the token key changes; the rest of the profile is kept.
        editor.putString(TOKEN, trimNullToEmpty(token));

        //在提交的时候进行异步
        editor.apply();
    }

    /**
     * 获取用户头像
     * @param context
     * @return
     */
    public static String getPhotoUrlFromUserPreferences(Context context){
        EncryptedPreferences preferences = EncryptedPreferences.getSingletonInstance();
        return preferences.getString(USER_PHOTO_URL,"");//如果头像不存在，设定为空
    }

    /**
     * 设置用户头像
     * @param context
     * @param photoUrl
     */
    public static void setPhotoUrlToUserPreferences(Context context, String photoUrl){
        EncryptedPreferences.EncryptedEditor editor = EncryptedPreferences.getSingletonInstance().edit();
        editor.putString(USER_PHOTO_URL, trimNullToEmpty(photoUrl));

        //在提交的时候进行异步
        editor.apply();
    }



    /**
     * 设置用户手机
     * @param context
     * @param phone
     */
    public static void setPhoneToUserPreferences(Context context, String phone){
        EncryptedPreferences.EncryptedEditor editor = EncryptedPreferences.getSingletonInstance().edit();
        // The phone is stored only under this key. setUserPreferences never writes it, so it
        // survives a full profile write.
        editor.putString(USER_PHONE, trimNullToEmpty(phone));

        //在提交的时候进行异步
        editor.apply();
    }

    /**
     * 获取用户手机
     * @param context
     * @return
     */
    public static String getPhoneUserPreferences(Context context){
        EncryptedPreferences preferences = EncryptedPreferences.getSingletonInstance();
        return preferences.getString(USER_PHONE,"");//如果手机不存在，设定为空
    }


    /**
     * 设置认证状态
     * @param context
     * @param authenticationState
     */
    public static void setUserAuthenticationState(Context context, int authenticationState){
        EncryptedPreferences.EncryptedEditor editor = EncryptedPreferences.getSingletonInstance().edit();
        // The next setUserPreferences call overwrites this, because it writes the same key.
        editor.putInt(USER_AUTHENTICATION_STATE, authenticationState);

        //在提交的时候进行异步
        editor.apply();
    }


    /**
     * Returns the input unchanged, including any whitespace. Only null is turned into an empty
     * string, so stored strings are never null.
     */
    public static String trimNullToEmpty(String input){
        if (input == null){
            return "";
        }
        return input;
    }
}
