/*
 * Gathers fixed values shared across the app: versioned API path segments, platform names, the
 * identity of one hospital and city, string keys for passing data between screens, and default
 * base URLs for the backend services. The base URLs end with the same service paths as the formats
 * noted beside the APIConfig fields. The keys only work when the sender and the reader use the
 * same constant.
 */
package com.zy.wenzhen.utils;

public interface Constants {
    /**
     * These path segments have no leading slash. A base URL ending in '/' followed by one of them,
     * such as the wz/ base plus "api/v2/patient", gives exactly one slash at the join.
     */
    String WENZHEN_API_VERSION_V2 = "api/v2/patient";
    String WENZHEN_SMS_VERSION_V2 = "api/v2/sms/patient";
    String API_VERSION_V1 = "api/patient/v1";
    String HUIZHEN_API_VERSION_V1 = "api/v1";
    String HUIZHEN_API_VERSION_V2 = "api/v2";
    String PLATFORM_NAME = "Patient_Phone_Android";
    String PLATFORM_SHORT_NAME = "BXJK_APP";
    String SPACE_SHORT_NAME = "BXJK_HOMEBANNER";
    String BUNDLE = "BUNDLE";
    String MODE = "MODE";
    String ORDERNO="ORDERNO";
    String METHODTYPE="METHODTYPE";
    String PLATFORMTYPE="PLATFORMTYPE";
    String REFERER="REFERER";
    /**
     * The APP_ values describe one hospital and one city and are linked only by convention, so
     * changing the id without the code and names leaves them describing different places.
     */
    int APP_HOSPITAL_ID = 10;
    int APP_CITY_ID = 610100;
    String APP_CITY_NAME = "西安市";
    String APP_HOSPITAL_NAME = "西京医院";
    String APP_HOSPITAL_CODE = "XJ";
    int APP_API_TYPE = 1;
    String DOCTOR_SIGN_SUCCESS = "DOCTOR_SIGN_SUCCESS";
    String DOCTOR_SIGN_REJECT = "DOCTOR_SIGN_REJECT";
    String HOSPITAL_ID = "HOSPITAL_ID";
    String DOCTOR_ID = "DOCTOR_ID";
    String DOCTOR_INFO = "DOCTOR_INFO";
    String RELOAD_MENU = "RELOAD_MENU";
    String INTENT_LOGIN_IN = "INTENT_LOGIN_IN";

    String WEB_DATA = "WEB_DATA";
    String WEB_URL = "WEB_URL";
    String WEB_HTML_DATA = "WEB_HTML_DATA";
    String CONSULTATION_FLOW_URL = "CONSULTATION_FLOW_URL";

    String DOWNLOAD_NAME = "download_name";
    String DOWNLOAD_URI = "download_uri";
    String DOWNLOAD_FILE_SHA1 = "download_file_sha1";

    /**
     * Each base URL ends in '/', which the relative version paths above rely on when joined.
     */
    String SSO_BASE_URL = "http://192.168.5.40:9006/sso/";
    String BAI_XING_JIAN_KANG_BASE_URL = "http://192.168.5.40:9115/bm/";
    String WENZHEN_BASE_URL = "http://192.168.5.40:9103/wz/";
    String HUIZHEN_BASE_URL =  "http://192.168.5.40:9104/ehuizhen/";
    String ZHUANZHEN_BASE_URL = "http://192.168.5.40:9110/ezhuanzhen/";
    String PAY_DEP  = "http://192.168.5.40:9113/dep/";

    String CHECKED_REPORTS = "CHECKED_REPORTS";
    String ACTIVITY_TITLE = "ACTIVITY_TITLE";
    String MEDICAL_RECORD_APPLY_ID = "MEDICAL_RECORD_APPLY_ID";
    String MEDICAL_RECORD_TEXT = "MEDICAL_RECORD_TEXT";
    String MEDICAL_RECORD_TITLE = "MEDICAL_RECORD_TITLE";
    String REGISTER_FORM = "REGISTER_FORM";
    String ADDRESS_MANAGE = "ADDRESS_MANAGE";
    String LOCATION_CHANGED = "LOCATION_CHANGED";
    String HOME_URL = "HOME_URL";
    /**
     * Keys are compared by their string value, not their constant name; this one's value differs
     * from its name by a missing underscore.
     */
    String BXJK_HOME_OPERATE="BXJK_HOMEOPERATE";
}
