/*
 * Groups three custom permission name strings, each under this package's permission prefix, as
 * constants in a nested class so code can refer to them by name.
 */
package com.zy.hospital.patient;

public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.zy.hospital.patient.permission.MIPUSH_RECEIVE";
        public static final String OpenActivity = "com.zy.hospital.patient.permission.OpenActivity";
        public static final String RECEIVE_MSG = "com.zy.hospital.patient.permission.RECEIVE_MSG";
    }
}
