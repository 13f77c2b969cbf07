/*
 * Flattens order summaries into a single mixed List<Object> for display. For each summary it emits
 * a header, then that summary's medicine items, then a trailer with prices, ids and times. It
 * changes the medicine items passed in by copying the summary's order id, status and refund type
 * onto each one. A summary with two medicines yields four entries: header, medicine, medicine,
 * trailer.
 */
package com.zy.wenzhen.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MedicineOrderDataHelper {
    /**
     * 把数据进行转换
     */
    public static List<Object> getSetupData(List<MedicineOrderListSummary> data){
        //先遍历所有数据，创建一个新的集合来装，数据的类型，首先是一个抬头，和一个数据，最后是一个其他的信息
        List<Object> newlist = new ArrayList<>();
        // A null input returns null, while an empty list returns an empty list.
        if(data == null){
            return  null;
        }
        for(MedicineOrderListSummary summary:data){
            //把抬头的信息放到头部
            MedicineOrderListHeaderInfo header = new MedicineOrderListHeaderInfo();
            header.setStatus(summary.getStatus());
            header.setRefundType(summary.getRefundType());
            header.setOrderId(summary.getOrderId());
            //把其他的信息放到尾部
            MedicineOrderListOthersInfo others = new MedicineOrderListOthersInfo();
            others.setOrderId(summary.getOrderId());
            others.setCreateTime(summary.getCreateTime());
            others.setDoctorId(summary.getDoctorId());
            others.setFreight(summary.getFreight());
            others.setId(summary.getId());
            others.setMedicineTotalPrice(summary.getMedicineTotalPrice());
            others.setPatientId(summary.getPatientId());
            others.setPayFee(summary.getPayFee());
            others.setPayId(summary.getPayId());
            others.setStatus(summary.getStatus());
            others.setUpdateTime(summary.getUpdateTime());
            others.setRefundCreateDateTime(summary.getRefundCreateDateTime());
            others.setRefundOverDateTime(summary.getRefundOverDateTime());
            // Counts the prescription detail entries before they are regrouped.
            others.setMedicineNumberCount(summary.getPrescriptionDetails().size());
            //把借口的数组里的每一项的订单编号赋值给他自己,主要是用于集合
            List<MedicineOrderListMedicineInfo> medicines = summary.getPrescriptionDetails();
            // Both maps are rebuilt for each summary, so grouping never mixes medicines from
            // different summaries.
            Map<String,List<MedicineOrderListMedicineInfo>> listmap = new HashMap<>();
            Map<String,MedicineOrderListHeaderInfo> headmap = new HashMap<>();
            // Stamps every item with the summary's order id, status and refund type, which the
            // grouping and the per-group header rely on.
            for(int i =0 ;i<medicines.size();i++){
                medicines.get(i).setOrderId(header.getOrderId());
            }
            for(int i =0 ;i<medicines.size();i++){
                medicines.get(i).setStatus(header.getStatus());
            }
            for(int i =0 ;i<medicines.size();i++){
                medicines.get(i).setRefundType(header.getRefundType());
            }
            // Every item now has the same order id, so this loop builds at most one group.
            for(MedicineOrderListMedicineInfo medicine:medicines){
                String id = medicine.getOrderId();
                List<MedicineOrderListMedicineInfo> infos = listmap.get(id);
                if(infos == null){
                    infos = new ArrayList<>();
                    listmap.put(id,infos);
                }
                infos.add(medicine);
                MedicineOrderListHeaderInfo header1 = headmap.get(id);
                // 如果为空
                if(header1==null){
                    header1 = new MedicineOrderListHeaderInfo();
                    header1.setOrderId(id);
                    header1.setStatus(medicine.getStatus());
                    header1.setRefundType(medicine.getRefundType());
                    headmap.put(id,header1);
                }
            }
            //遍历map 把map中的内容填充
            Set<String> keys = listmap.keySet();
            // HashMap order is unspecified, but with one key the output order is fixed.
            for(String s:keys){
                newlist.add(headmap.get(s));
                newlist.addAll(listmap.get(s));

            }
            // The trailer is always added, so a summary with no medicines adds only this entry and
            // no header.
            newlist.add(others);
        }
        return newlist;
    }
}
