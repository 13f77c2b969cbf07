/*
 * Collects the key strings used to put and read Intent extras. A sender and a receiver only find
 * each other's value when both use the same constant, so changing a value affects both sides.
 */
package com.zy.wenzhen.utils;

public class Extras {
    //--------------------- android intent extra ---------------------

    public static final String EXTRA_ACCOUNT = "account";

    public static final String EXTRA_FAMILY_DOCTOR = "family_doctor";

    public static final String EXTRA_TREATMENT_ID = "treatment_id";

    public static final String EXTRA_FROM = "from";

    public static final String EXTRA_DATA = "data";

    public static final String EXTRA_SIGNROCORD_ID = "signedRecord";

    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";

    public static final String EXTRA_ORDER_CREATED_TIME = "created_time";

    /**
     * 是否立刻跳转会话界面
     */
    public static final String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";
}
