/*
 * Groups medical-record timeline entries under one year, together with a list size and a next-year
 * value. Lombok generates setters, equals, hashCode and toString, while the hand-written getters
 * are used in place of the generated ones.
 */
package com.zy.wenzhen.domain;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class HistoricalRecord {

    /**
     * year
     */
    private int year;
    /**
     * listSize
     */
    private int listSize;
    /**
     * nextYear
     */
    private int nextYear;
    /**
     * 病历时间线记录
     */
    private List<PatientMedicalRecordTimelineListBean> patientMedicalRecordTimelineList;

    /**
     * Lombok skips generating any getter that is already declared, so these explicit getters are
     * the ones callers reach.
     */
    public int getYear() {
        return year;
    }

    public int getListSize() {
        return listSize;
    }

    public int getNextYear() {
        return nextYear;
    }

    /**
     * 记录
     */
    public List<PatientMedicalRecordTimelineListBean> getPatientMedicalRecordTimelineList() {
        return patientMedicalRecordTimelineList;
    }

    /**
     * Being static, an entry can be created without an enclosing HistoricalRecord. Each bean
     * describes one visit record, with its patient, hospital, department, doctor, creation time
     * and flags.
     */
    @Data
    @ToString
    public static class PatientMedicalRecordTimelineListBean {

        /**
         * id
         */
        private int id;
        /**
         * originalId
         */
        private String originalId;
        /**
         * 就诊人ID
         */
        private int patientId;
        /**
         * 就诊人名称
         */
        private String patientName;
        /**
         * 医院ID
         */
        private int hospitalId;
        /**
         * 医院名称
         */
        private String hospitalName;
        /**
         * departmentId
         */
        private int departmentId;
        /**
         * departmentName
         */
        private String departmentName;
        /**
         * doctorId
         */
        private int doctorId;
        /**
         * doctorName
         */
        private String doctorName;
        /**
         * 创建时间
         */
        private long createTime;
        /**
         * 医院卡号
         */
        private String hospitalCard;
        /**
         * 来源类型
         */
        private int sourceType;
        /**
         * 是否私密
         */
        private int isPrivate;
        /**
         * 线上/线下
         */
        private int onlineOffline;

    }
}
