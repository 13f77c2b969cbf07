/*
 * Part of the hospital back-end replacement (see HospitalBackend): the wz service (online
 * consultation): doctors and signing, consultation orders and their chat records, payments,
 * prescriptions and medicine orders, delivery addresses, medical records, reports and messages.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static backend.HospitalBackend.Fail;
import static backend.HospitalBackend.Part;
import static backend.HospitalBackend.Req;
import static backend.HospitalBackend.arr;
import static backend.HospitalBackend.bool;
import static backend.HospitalBackend.d;
import static backend.HospitalBackend.empty;
import static backend.HospitalBackend.i;
import static backend.HospitalBackend.l;
import static backend.HospitalBackend.now;
import static backend.HospitalBackend.o;
import static backend.HospitalBackend.page;
import static backend.HospitalBackend.s;
import static backend.HospitalBackend.sorted;

/**
 * Registers the online-consultation HTTP routes on a HospitalBackend, each a lambda that reads the
 * Req (query, path segments, multipart parts or JSON body) and works on the backend's in-memory
 * JSON tables: doctors, signs, consultations, chats, prescriptions, medicineOrders, addresses,
 * records, messages and imageReports. Handlers change found rows in place, return JSON built with
 * o, arr and page, or throw Fail with an HTTP status and a message, and the mine, prescription,
 * record and address helpers give 404 when the row is missing or belongs to another patient. A
 * consultation or medicine order starts at status 0, and the payment routes accept only status-0
 * orders through payable. Records and prescriptions stay hidden from the list and detail routes
 * while flagged pending, until importPending clears that flag on import or sync. The chat-record
 * route prefers text messages queried through MsgService and falls back to the chats table,
 * returning 20 at a time, newest first.
 */
final class ClinicRoutes {
    private static final String P = "api/patient/v1/";
    private static final String PAY = P + "patientPayInfo/{}/";
    private static final String TL = P + "patientMedicalRecordTimeline/";
    private static final String DA = P + "deliveryAddresses/";

    private ClinicRoutes() {
    }

    static void register(HospitalBackend b) {
        // ---- doctors and signing (家庭医生签约)
        b.on("GET", P + "signDoctor/api/v2/doctor/getAreaHospitalDoctors", r -> {
            int city = r.qi("cityId", 0), hospital = r.qi("hospitalId", 0), dep = r.qi("departmentId", 0);
            String name = r.q("doctorName");
            return doctors(b, r, x -> (city <= 0 || i(b.find("hospitals", i(x, "hospitalId")), "cityId") == city)
                    && (hospital <= 0 || i(x, "hospitalId") == hospital) && (dep <= 0 || i(x, "departmentId") == dep)
                    && (empty(name) || s(x, "name").contains(name.trim())), r.qi("pageIndex", 1));
        });
        b.on("GET", P + "DemandDepartmentDoctor/recursionDoctors", r -> {
            int dep = r.qi("departmentId", 0);
            return doctors(b, r, x -> dep <= 0 || i(x, "departmentId") == dep, r.qi("currentPage", 1));
        });
        b.on("GET", P + "DemandDepartmentDoctor/search/doctors", r -> {
            String name = r.q("doctorName");
            if (empty(name)) throw new Fail(400, "请输入医生姓名");
            return doctors(b, r, x -> s(x, "name").contains(name.trim()), r.qi("pageIndex", 1));
        });
        b.on("GET", P + "signDoctor/Doctors", r -> {
            int uid = r.uid();
            return doctors(b, r, x -> b.rows("signs", g -> i(g, "patientId") == uid && i(g, "doctorId") == i(x, "id")
                    && i(g, "status") == 1).size() > 0, r.qi("pageIndex", 1));
        });
        b.on("GET", P + "signDoctor/doctorDetail", r ->
                doctor(b, b.need("doctors", "id", r.qi("doctorId", 0), "未查询到该医生信息"), r.optUser()));
        b.on("GET", P + "signDoctor/myApplication", r -> {
            int uid = r.uid();
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject g : sorted(b.rows("signs", g -> i(g, "patientId") == uid), "applyTime")) {
                JsonObject doc = doctor(b, b.find("doctors", i(g, "doctorId")), null);
                list.add(o("id", i(g, "id"), "patientId", uid, "doctorId", i(g, "doctorId"), "applyExplain", s(g, "applyExplain"),
                        "status", i(g, "status"), "applyTime", l(g, "applyTime"), "updateTime", l(g, "updateTime"),
                        "applyerType", "patient", "doctorName", s(doc, "name"), "hospitalName", s(doc, "hospitalName"),
                        "departmentName", s(doc, "departmentName"), "positionName", s(doc, "positionName"),
                        "photoUrl", s(doc, "photo")));
            }
            return page(list, r.qi("pageIndex", 1), r.qi("pageSize", 10));
        });
        b.on("POST", P + "signDoctor/OrderInfo", r -> {
            JsonObject u = r.user();
            Map<String, Part> parts = r.parts();
            Part id = parts.get("doctorId");
            JsonObject doc = b.need("doctors", "id", id == null ? null : id.text(), "未查询到该医生信息");
            if (i(u, "authenticationState") != 1) throw new Fail(400, "请先完善个人信息并完成实名认证");
            if (!b.rows("signs", g -> i(g, "patientId") == i(u, "id") && i(g, "doctorId") == i(doc, "id")
                    && i(g, "status") >= 0).isEmpty()) {
                throw new Fail(400, "您已向该医生提交过签约申请");
            }
            String explain = null;
            JsonArray images = new JsonArray();
            for (Part p : parts.values()) {
                if (p.filename != null && p.data.length > 0) images.add(b.saveFile("apply-" + b.newId() + ".jpeg", p.data));
                else if (!p.name.equals("doctorId") && explain == null && !p.text().isEmpty()) explain = p.text();
            }
            b.insert("signs", o("patientId", i(u, "id"), "doctorId", i(doc, "id"), "status", 0, "applyExplain", explain,
                    "images", images, "applyTime", now(), "updateTime", now()));
            return null;
        });
        b.on("GET", P + "signDoctor/departmentPictures", r -> arr(b.rows("departments", x -> true).stream()
                .map(x -> o("departmentId", i(x, "id"), "departmentName", s(x, "departmentName"), "status", "1",
                        "pictureUrl", HospitalBackend.BASE + "/files/img-department-" + i(x, "id") + ".png",
                        "doctorCount", b.rows("doctors", doc -> i(doc, "departmentId") == i(x, "id")).size()))
                .collect(Collectors.toList())));
        b.on("GET", P + "DemandDepartmentDoctor/departments", r -> {
            int dep = r.qi("departmentId", 0);
            return arr(b.rows("departments", x -> dep <= 0 || i(x, "id") == dep).stream()
                    .map(x -> o("id", i(x, "id"), "name", s(x, "departmentName"))).collect(Collectors.toList()));
        });

        // ---- consultation orders (在线咨询)
        b.on("POST", P + "consult/saveConsult", r -> {
            JsonObject u = r.user();
            JsonObject doc = b.need("doctors", "id", r.qi("doctorId", 0), "未查询到该医生信息");
            List<JsonObject> mine = b.rows("consultations", c -> i(c, "patientId") == i(u, "id") && i(c, "doctorId") == i(doc, "id"));
            // 400 and 403 are what PayConsultationsPresenterImpl turns into its two dialogs.
            if (mine.stream().anyMatch(c -> i(c, "status") == 1)) throw new Fail(400, "该医生正在为您服务，请勿重复下单");
            if (mine.stream().anyMatch(c -> i(c, "status") == 0)) throw new Fail(403, "您有该医生待支付的咨询订单");
            if (i(doc, "whetherChat") != 1) throw new Fail(409, "该医生暂不接受在线咨询");
            if (empty(r.q("consultExplain"))) throw new Fail(409, "咨询请求信息不能为空");
            if (Math.abs(r.qd("price") - d(doc, "basicPrice")) > 0.001) throw new Fail(409, "咨询价格已变动，请刷新后重试");
            String no = b.orderNo("WZ");
            JsonObject c = b.insert("consultations", o("orderId", no, "patientId", i(u, "id"), "doctorId", i(doc, "id"),
                    "status", 0, "price", d(doc, "basicPrice"), "consultApplyType", r.qi("consultApplyType", 0),
                    "consultType", 1, "consultExplain", r.q("consultExplain"), "createTime", now(), "applyTime", now()));
            b.message(i(u, "id"), 1, 11, "咨询订单待支付", "您向" + s(doc, "name") + "医生发起的咨询待支付", no);
            return o("id", i(c, "id"), "orderId", no, "bussinessId", i(c, "id"), "bussinessType", 1, "payFee", d(c, "price"),
                    "payerId", i(u, "id"), "payer", s(u, "patientName"), "status", 0, "payType", 0);
        });
        b.on("GET", P + "consult/consults", r -> {
            int uid = r.uid();
            List<Integer> st = r.qis("status");
            return page(consults(b, c -> i(c, "patientId") == uid && (st.isEmpty() || st.contains(i(c, "status")))),
                    r.qi("pageIndex", 1), r.qi("pageSize", 10));
        });
        b.on("GET", P + "consult/validConsults", r -> {
            int uid = r.uid();
            return o("isFirstPage", true, "isLastPage", true,
                    "list", arr(consults(b, c -> i(c, "patientId") == uid && i(c, "status") == 1)));
        });
        b.on("GET", P + "consult/historyConsults", r -> {
            int uid = r.uid();
            return page(consults(b, c -> i(c, "patientId") == uid && (i(c, "status") == 2 || i(c, "status") == -6)),
                    r.qi("pageIndex", 1), r.qi("pageSize", 10));
        });
        b.on("GET", PAY + "isEndconsultApply", r -> {
            if (i(mine(b, r, "consultations", r.p(0)), "status") != 1) throw new Fail(400, "本次咨询已结束");
            return null;
        });
        b.on("GET", PAY + "updateOrderStatus", r -> {
            JsonObject order = b.find("consultations", "orderId", r.p(0));
            order = order != null ? mine(b, r, "consultations", r.p(0)) : mine(b, r, "medicineOrders", r.p(0));
            if (i(order, "status") != 0) throw new Fail(400, "当前订单状态不可取消");
            order.addProperty("status", -3);
            order.addProperty("updateTime", now());
            return null;
        });
        b.on("GET", PAY + "patienttreatmentinfoId", r -> {
            JsonObject order = b.find("consultations", "orderId", r.p(0)) != null
                    ? mine(b, r, "consultations", r.p(0)) : mine(b, r, "medicineOrders", r.p(0));
            if (i(order, "treatmentId") == 0 || i(order, "status") == 0) throw new Fail(400, "订单尚未支付成功");
            return i(order, "treatmentId");
        });
        b.on("GET", "api/v1/im/netease/chatrecord/{}", r -> {
            int uid = r.uid(), treatment = r.pi(0);
            JsonObject c = b.find("consultations", "treatmentId", treatment);
            if (c == null || i(c, "patientId") != uid) throw new Fail(404, "未查询到该咨询");
            String time = r.q("getTime");
            long before = empty(time) || Long.parseLong(time.trim()) <= 0 ? Long.MAX_VALUE : Long.parseLong(time.trim());
            List<JsonObject> chats = imChats(b, c, r.user());
            if (chats.isEmpty()) chats = b.rows("chats", m -> i(m, "treatmentId") == treatment);
            List<JsonObject> older = sorted(chats.stream().filter(m -> l(m, "chatTimeStamp") < before)
                    .collect(Collectors.toList()), "chatTimeStamp");
            // newest first: ConsultationHistoryActivity reverses each page and pages on from its oldest message
            List<JsonElement> pageRows = new ArrayList<>();
            for (JsonObject m : older.subList(0, Math.min(20, older.size()))) {
                JsonObject x = m.deepCopy();
                x.addProperty("treatmentId", String.valueOf(treatment));
                x.addProperty("chatDateTime", l(m, "chatTimeStamp"));
                pageRows.add(x);
            }
            return o("isFirstPage", before == Long.MAX_VALUE, "isLastPage", older.size() <= 20, "list", arr(pageRows));
        });
        b.on("POST", "api/v1/checkReport/uploadImg", r -> {
            int uid = r.uid(), treatment = r.qi("treatmentId", 0);
            JsonObject c = b.find("consultations", "treatmentId", treatment);
            if (c == null || i(c, "patientId") != uid || i(c, "status") != 1) throw new Fail(400, "本次咨询已结束，无法上传");
            int n = 0;
            for (Part p : r.parts().values()) {
                if (p.data.length == 0) continue;
                String url = b.saveFile("report-" + treatment + "-" + b.newId() + ".jpeg", p.data);
                b.insert("reportImages", o("treatmentId", treatment, "type", r.q("type"), "url", url, "createTime", now()));
                n++;
            }
            if (n == 0) throw new Fail(400, "请选择要上传的图片");
            return null;
        });

        // ---- payments of consultation and medicine orders
        b.on("POST", PAY + "zeroPay", r -> {
            JsonObject c = mine(b, r, "consultations", r.p(0));
            if (i(c, "status") != 0 || d(c, "price") > 0) throw new Fail(400, "该订单需要支付");
            b.pay(r.p(0));
            return o("treatmentId", String.valueOf(i(c, "treatmentId")));
        });
        b.on("GET", "api/v1/AliPayV2/{}", r -> {
            JsonObject order = payable(b, r);
            return HospitalBackend.aliPay(r.p(0), d(order, order.has("price") ? "price" : "payFee"),
                    order.has("price") ? "在线咨询" : "药品订单");
        });
        b.on("POST", "api/v1/WxPay/{}", r -> b.wxPay(payable(b, r), r.p(0)));
        b.on("GET", "api/v1/queryOrderStatus/{}", r -> {
            JsonObject order = b.find("consultations", "orderId", r.p(0)) != null
                    ? mine(b, r, "consultations", r.p(0)) : mine(b, r, "medicineOrders", r.p(0));
            return o("alreadyPaid", i(order, "status") > 0 || i(order, "status") <= -4, "orderId", r.p(0));
        });
        b.on("POST", "api/v1/AliPayNotify", r -> {
            r.user();
            return null;
        });

        // ---- prescriptions and medicine orders
        b.on("GET", P + "prescriptions/prescriptionsList", r -> {
            int uid = r.uid();
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject p : sorted(b.rows("prescriptions", p -> i(p, "patientId") == uid && !bool(p, "pending")), "createTime")) {
                JsonObject doc = doctor(b, b.find("doctors", i(p, "doctorId")), null);
                boolean gray = paid(b, p) || l(p, "exceedTime") < now();
                list.add(o("id", i(p, "id"), "notifyFlag", i(p, "notifyFlag"), "isGray", gray ? "1" : "0",
                        "hospitalName", s(doc, "hospitalName"), "doctorHeadImage", s(doc, "photo"), "doctorName", s(doc, "name"),
                        "departmentName", s(doc, "departmentName"), "createTime", l(p, "createTime")));
            }
            return page(list, r.qi("pageIndex", 1), r.qi("pageSize", 10));
        });
        b.on("GET", P + "prescriptions/prescription/{}/detail", r -> {
            JsonObject p = prescription(b, r, r.pi(0));
            JsonObject doc = doctor(b, b.find("doctors", i(p, "doctorId")), null);
            JsonArray rxs = new JsonArray();
            for (JsonElement rx : p.getAsJsonArray("rxs")) {
                JsonObject x = rx.getAsJsonObject().deepCopy();
                for (JsonElement m : x.getAsJsonArray("medicines")) {
                    m.getAsJsonObject().addProperty("price", String.format("%.2f", d(m.getAsJsonObject(), "price")));
                }
                rxs.add(x);
            }
            return o("id", i(p, "id"), "createTime", l(p, "createTime"), "exceedTime", l(p, "exceedTime"),
                    "prescriptionCounts", rxs.size(), "orgCode", s(p, "orgCode"), "departmentName", s(doc, "departmentName"),
                    "diagnose", s(p, "diagnose"), "doctorName", s(doc, "name"), "medicineTotalPrice", String.format("%.2f", total(p)),
                    "pharmacist", s(p, "pharmacist"), "alreadyPaid", paid(b, p), "exsitValidOrder", !validOrders(b, p).isEmpty(),
                    "sign", s(doc, "name"), "doctorSignUrl", HospitalBackend.BASE + "/files/img-sign-" + i(doc, "id") + ".png",
                    "rxs", rxs);
        });
        b.on("POST", P + "prescriptions/prescription/{}/openMedicineNotify", r -> {
            prescription(b, r, r.pi(0)).addProperty("notifyFlag", 1);
            return null;
        });
        b.on("POST", P + "prescriptions/prescription/{}/closeMedicineNotify", r -> {
            prescription(b, r, r.pi(0)).addProperty("notifyFlag", 0);
            return null;
        });
        b.on("GET", PAY + "payOrderInit", r -> {
            JsonObject p = prescription(b, r, r.pi(0));
            if (l(p, "exceedTime") < now()) throw new Fail(400, "处方已过期，请重新就诊");
            double freight = freight(b, r.qi("cityId", 0)), total = total(p);
            return o("freight", freight, "medicineTotalPrice", total, "payFee", total + freight,
                    "prescriptionDetails", medicines(p));
        });
        b.on("GET", PAY + "savePayOrder", r -> {
            JsonObject u = r.user(), p = prescription(b, r, r.pi(0));
            if (l(p, "exceedTime") < now()) throw new Fail(400, "处方已过期，请重新就诊");
            if (!validOrders(b, p).isEmpty()) throw new Fail(400, "该处方已生成订单，请在药品订单中查看");
            if (empty(r.q("deliveryAddress")) || empty(r.q("consignee")) || empty(r.q("consigneePhone"))) {
                throw new Fail(400, "请填写收货信息");
            }
            // the freight must be the one payOrderInit gave for the area of the chosen address
            double freight = r.qd("freight");
            JsonObject addr = b.rows("addresses", a -> i(a, "patientId") == i(u, "id")
                    && r.q("deliveryAddress").equals(s(a, "deliveryAddress"))).stream().findFirst().orElse(null);
            if (addr != null && Math.abs(freight - freight(b, i(addr, "areaId"))) > 0.001) {
                throw new Fail(409, "运费已变动，请刷新后重试");
            }
            String no = b.orderNo("YP");
            JsonObject m = b.insert("medicineOrders", o("orderId", no, "patientId", i(u, "id"), "treatmentId", i(p, "id"),
                    "doctorId", i(p, "doctorId"), "bussinessType", 2, "bussinessId", i(p, "id"), "status", 0, "freight", freight,
                    "medicineTotalPrice", total(p), "payFee", total(p) + freight, "payerId", i(u, "id"),
                    "payer", s(u, "patientName"), "deliveryAddress", r.q("deliveryAddress"), "consignee", r.q("consignee"),
                    "consigneePhone", r.q("consigneePhone"), "createTime", now(), "updateTime", now()));
            b.message(i(u, "id"), 1, 21, "药品订单待付款", "您的药品订单" + no + "已生成，请在24小时内支付", no);
            return o("id", i(m, "id"), "orderId", no, "bussinessType", 2, "bussinessId", i(p, "id"), "payFee", d(m, "payFee"),
                    "payerId", i(u, "id"), "payer", s(u, "patientName"), "createTime", l(m, "createTime"), "status", 0,
                    "deliveryAddress", s(m, "deliveryAddress"), "consignee", s(m, "consignee"),
                    "consigneePhone", s(m, "consigneePhone"));
        });
        b.on("GET", P + "EMR/getPrescriptionDetails", r -> {
            int uid = r.uid();
            List<Integer> st = r.qis("status");
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject m : sorted(b.rows("medicineOrders", m -> i(m, "patientId") == uid
                    && (st.isEmpty() || st.contains(i(m, "status")))), "createTime")) {
                list.add(medicineOrder(b, m));
            }
            return page(list, r.qi("pageIndex", 1), r.qi("pageSize", 10));
        });
        b.on("GET", PAY + "orderDetail", r -> medicineOrder(b, mine(b, r, "medicineOrders", r.p(0))));
        b.on("GET", PAY + "orderStatus", r -> medicineOrder(b, mine(b, r, "medicineOrders", r.p(0))));

        // ---- delivery addresses
        b.on("GET", DA + "deliveryAddress", r -> {
            int uid = r.uid();
            return arr(b.rows("addresses", a -> i(a, "patientId") == uid).stream()
                    .sorted((x, y) -> bool(x, "defaultFlag") != bool(y, "defaultFlag") ? (bool(x, "defaultFlag") ? -1 : 1)
                            : i(y, "id") - i(x, "id")).collect(Collectors.toList()));
        });
        b.on("GET", DA + "deliveryAddress/default", r -> {
            int uid = r.uid();
            return b.rows("addresses", a -> i(a, "patientId") == uid && bool(a, "defaultFlag")).stream().findFirst()
                    .orElseThrow(() -> new Fail(400, "该患者没有默认收货地址"));
        });
        b.on("POST", DA + "addDeliveryAddress", r -> {
            int uid = r.uid();
            JsonObject body = r.json(), a = addressFields(b, body);
            a.addProperty("patientId", uid);
            b.insert("addresses", a);
            if (b.rows("addresses", x -> i(x, "patientId") == uid).size() == 1 || bool(body, "defaultFlag")) makeDefault(b, a);
            return a;
        });
        b.on("POST", DA + "updateDeliveryAddress", r -> {
            JsonObject body = r.json(), a = address(b, r, i(body, "id"));
            boolean wasDefault = bool(a, "defaultFlag");
            for (Map.Entry<String, JsonElement> e : addressFields(b, body).entrySet()) a.add(e.getKey(), e.getValue());
            if (wasDefault || bool(body, "defaultFlag")) makeDefault(b, a);
            return a;
        });
        b.on("POST", DA + "deliveryAddress/default/{}", r -> {
            JsonObject a = address(b, r, r.pi(0));
            makeDefault(b, a);
            return null;
        });
        b.on("DELETE", DA + "deliveryAddress/{}", r -> {
            JsonObject a = address(b, r, r.pi(0));
            b.remove("addresses", a);
            List<JsonObject> rest = b.rows("addresses", x -> i(x, "patientId") == i(a, "patientId"));
            if (bool(a, "defaultFlag") && !rest.isEmpty()) makeDefault(b, rest.get(rest.size() - 1));
            return null;
        });

        // ---- medical records (电子病历)
        b.on("GET", TL + "getMyselfMedicalRecordTimelineList", r -> {
            int uid = r.uid(), year = r.qi("year", 0);
            List<JsonObject> mine = b.rows("records", x -> i(x, "patientId") == uid && !bool(x, "pending"));
            TreeSet<Integer> years = new TreeSet<>();
            mine.forEach(x -> years.add(year(l(x, "createTime"))));
            Integer y = years.floor(year);
            if (y == null) return new JsonArray();
            Integer next = years.lower(y);
            List<JsonElement> beans = new ArrayList<>();
            for (JsonObject x : sorted(mine, "createTime")) {
                if (year(l(x, "createTime")) != y) continue;
                JsonObject doc = doctor(b, b.find("doctors", i(x, "doctorId")), null);
                beans.add(o("id", i(x, "id"), "originalId", "EMR" + i(x, "id"), "patientId", uid,
                        "patientName", s(b.find("users", uid), "patientName"), "hospitalId", i(doc, "hospitalId"),
                        "hospitalName", s(doc, "hospitalName"), "departmentId", i(doc, "departmentId"),
                        "departmentName", s(doc, "departmentName"), "doctorId", i(doc, "id"), "doctorName", s(doc, "name"),
                        "createTime", l(x, "createTime"), "hospitalCard", s(x, "hospitalCard"), "sourceType", i(x, "sourceType"),
                        "isPrivate", i(x, "isPrivate"), "onlineOffline", i(x, "onlineOffline")));
            }
            JsonArray out = new JsonArray();
            out.add(o("year", y, "listSize", beans.size(), "nextYear", next == null ? -1 : next,
                    "patientMedicalRecordTimelineList", arr(beans)));
            return out;
        });
        b.on("GET", TL + "changePatientRecordAuthStatus", r -> {
            JsonObject x = record(b, r, r.qi("recordId", 0));
            x.addProperty("isPrivate", i(x, "isPrivate") == 1 ? 0 : 1);
            return null;
        });
        b.on("GET", TL + "handleDoctorApply", r -> {
            int uid = r.uid(), status = r.qi("status", 0);
            JsonObject apply = b.find("recordApplies", r.qi("applyLogId", 0));
            if (apply == null || i(apply, "patientId") != uid) throw new Fail(404, "未查询到该申请");
            if (i(apply, "status") != 0) throw new Fail(400, "该申请已处理");
            if (status != 1 && status != -1) throw new Fail(400, "处理状态错误");
            apply.addProperty("status", status);
            apply.addProperty("handleTime", now());
            return null;
        });
        b.on("GET", TL + "importMyselfData", r -> o("code", 200, "msg", "导入成功", "count", importPending(b, r.uid())[0]));
        HospitalBackend.Handler sync = r -> {
            int uid = r.uid();
            int[] n = importPending(b, uid);
            return o("code", "200", "message", "同步成功", "emrCount", n[0], "prescriptionCount", n[1],
                    "signDoctorCount", b.rows("signs", g -> i(g, "patientId") == uid && i(g, "status") == 1).size());
        };
        b.on("POST", P + "SyncHistorySeeDoctorData/Sync", sync);
        b.on("GET", P + "EMR/My/EMRList", r -> {
            int uid = r.uid();
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject x : sorted(b.rows("records", x -> i(x, "patientId") == uid && !bool(x, "pending")), "createTime")) {
                JsonObject doc = doctor(b, b.find("doctors", i(x, "doctorId")), null);
                JsonObject p = b.find("prescriptions", i(x, "id"));
                list.add(o("treatmentId", i(x, "id"), "status", 2, "doctorId", i(doc, "id"), "doctorName", s(doc, "name"),
                        "hospitalName", s(doc, "hospitalName"), "departmentName", s(doc, "departmentName"),
                        "medicineTotalPrice", p == null ? 0 : (int) Math.round(total(p)), "emrCreateTime", date(l(x, "createTime")),
                        "photo", s(doc, "photo"), "doctorPhotoUrl", s(doc, "photo")));
            }
            return page(list, r.qi("pageIndex", 1), r.qi("pageSize", 10));
        });
        b.on("GET", P + "EMR/{}/EMRDetail", r -> {
            JsonObject x = record(b, r, r.pi(0)), u = r.user();
            JsonObject doc = doctor(b, b.find("doctors", i(x, "doctorId")), null);
            JsonObject p = b.find("prescriptions", i(x, "id"));
            JsonArray rxs = new JsonArray();
            if (p != null) {
                for (JsonElement rx : p.getAsJsonArray("rxs")) {
                    JsonArray details = new JsonArray();
                    for (JsonElement m : rx.getAsJsonObject().getAsJsonArray("medicines")) details.add(medicine(m, rx));
                    rxs.add(o("id", i(rx.getAsJsonObject(), "id"), "prescriptionNo", "CF" + i(rx.getAsJsonObject(), "id"),
                            "listPrescriptionDetailInfoResponseModels", details));
                }
            }
            int age = empty(s(u, "birthday")) ? 0 : year(now()) - Integer.parseInt(s(u, "birthday").substring(0, 4));
            return o("medicineTotalPrice", p == null ? 0 : total(p), "listPrescriptionInfoResponseModels", rxs,
                    "patientDiagnosisBasicResponseModel", o("emrCreateTime", date(l(x, "createTime")),
                            "patientName", s(u, "patientName"), "patientSex", empty(s(u, "sex")) ? "" : "男".equals(s(u, "sex")) ? "1" : "2", "patientAge", String.valueOf(age),
                            "doctorName", s(doc, "name"), "hospitalId", String.valueOf(i(doc, "hospitalId")),
                            "hospitalName", s(doc, "hospitalName"), "departmentName", s(doc, "departmentName"),
                            "hospitalNo", s(x, "hospitalCard"), "sign", s(doc, "name"),
                            "doctorSignUrl", HospitalBackend.BASE + "/files/img-sign-" + i(doc, "id") + ".png"),
                    "patientDiagnosisRowsResponseModel", x.getAsJsonObject("diagnosis"));
        });
        b.on("POST", "api/v1/medicalTechReport/getReport", r -> {
            JsonObject u = r.user();
            String idCard = s(r.json(), "idCardNo");
            if (empty(idCard) || !idCard.equalsIgnoreCase(s(u, "idCard"))) return new JsonArray();
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject x : b.rows("imageReports", x -> idCard.equalsIgnoreCase(s(x, "idCardNo")))) {
                // the app opens checkReport as the report page, adding "&APIType=0&token=..."
                JsonObject copy = x.deepCopy();
                copy.addProperty("checkReport", HospitalBackend.BASE + "/wz/api/v1/medicalTechReport/reportPage?checkNo=" + s(x, "checkNo"));
                out.add(copy);
            }
            return arr(out);
        });
        b.on("GET", "api/v1/medicalTechReport/reportPage", r -> {
            Integer uid = empty(r.q("token")) ? null : b.tokens.get(r.q("token").trim());
            JsonObject u = uid == null ? null : b.find("users", uid), x = b.find("imageReports", "checkNo", r.q("checkNo"));
            if (u == null) throw new Fail(401, "登录已失效，请重新登录");
            if (x == null || !s(x, "idCardNo").equalsIgnoreCase(s(u, "idCard"))) throw new Fail(404, "未查询到该报告");
            r.outType = "text/html; charset=utf-8";
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(x, "reportTitle") + "</title></head><body><h1>"
                    + s(x, "reportTitle") + "</h1><p>" + s(x, "imageFindings") + "</p><p>" + s(x, "checkReport") + "</p></body></html>";
        });

        // ---- messages (type 1 order, 2 examine, 3 health, 4 system)
        b.on("GET", P + "message/getFirstMessages", r -> {
            int uid = r.uid();
            JsonArray out = new JsonArray();
            for (int type = 1; type <= 4; type++) {
                int t = type;
                messages(b, uid, t).stream().findFirst().ifPresent(out::add);
            }
            return out;
        });
        String[] lists = {"orderMessages", "auditMessages", "healthyMessages", "systemmessagedetial"};
        for (int k = 0; k < lists.length; k++) {
            int type = k + 1;
            b.on("GET", P + "message/" + lists[k], r -> {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject m : messages(b, r.uid(), type)) {
                    JsonObject x = m.deepCopy();
                    // In the health list "type" is the detail kind (0 inpatient, 1 outpatient...).
                    if (type == 3) x.addProperty("type", i(m, "subType"));
                    rows.add(x);
                }
                return page(rows, r.qi("pageIndex", 1), r.qi("pageSize", 10));
            });
        }
    }

    // ---- builders and lookups ---------------------------------------------------------------

    /** The Doctor the app reads; sign and chat status are the given user's. */
    static JsonObject doctor(HospitalBackend b, JsonObject doc, JsonObject u) {
        JsonObject out = doc.deepCopy();
        JsonObject h = b.find("hospitals", i(doc, "hospitalId")), dep = b.find("departments", i(doc, "departmentId"));
        out.addProperty("hospitalName", s(h, "hospitalName"));
        out.addProperty("departmentName", s(dep, "departmentName"));
        int uid = u == null ? 0 : i(u, "id");
        List<JsonObject> signs = sorted(b.rows("signs", g -> uid != 0 && i(g, "patientId") == uid
                && i(g, "doctorId") == i(doc, "id")), "applyTime");
        JsonObject active = b.rows("consultations", c -> uid != 0 && i(c, "patientId") == uid
                && i(c, "doctorId") == i(doc, "id") && i(c, "status") == 1).stream().findFirst().orElse(null);
        out.addProperty("signStatus", signs.isEmpty() ? -2 : i(signs.get(0), "status"));
        out.addProperty("signingStatus", signs.isEmpty() ? -2 : i(signs.get(0), "status"));
        if (!signs.isEmpty()) out.addProperty("addTime", l(signs.get(0), "updateTime"));
        out.addProperty("isChating", active != null ? 1 : 2);
        out.addProperty("treatmentId", active == null ? 0 : i(active, "treatmentId"));
        out.addProperty("isFinishPatient", u != null && i(u, "authenticationState") == 1 ? 1 : 0);
        out.addProperty("qrcode", "https://images.example/DoctorHeader/openWithApp.png?type=doctor&id=" + i(doc, "id"));
        return out;
    }

    private static JsonObject doctors(HospitalBackend b, Req r, java.util.function.Predicate<JsonObject> filter, int pageNum) {
        JsonObject u = r.optUser();
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject x : b.rows("doctors", filter)) list.add(doctor(b, x, u));
        return page(list, pageNum, r.qi("pageSize", 10));
    }

    private static List<JsonElement> consults(HospitalBackend b, java.util.function.Predicate<JsonObject> filter) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : sorted(b.rows("consultations", filter), "createTime")) {
            JsonObject x = c.deepCopy(), doc = doctor(b, b.find("doctors", i(c, "doctorId")), null);
            for (String k : new String[]{"hospitalId", "hospitalName", "departmentId", "departmentName", "positionId",
                    "positionName", "imAccount"}) {
                if (doc.has(k)) x.add(k, doc.get(k));
            }
            x.addProperty("doctorName", s(doc, "name"));
            x.addProperty("doctorPhotoUrl", s(doc, "photo"));
            x.addProperty("photo", s(doc, "photo"));
            List<JsonObject> chat = sorted(b.rows("chats", m -> i(c, "treatmentId") != 0
                    && i(m, "treatmentId") == i(c, "treatmentId")), "chatTimeStamp");
            x.addProperty("chatNum", chat.size());
            if (!chat.isEmpty()) x.addProperty("lastChatContent", s(chat.get(0), "chatContent"));
            out.add(x);
        }
        return out;
    }

    /** The caller's row of that table by order number; 404 otherwise. */
    private static JsonObject mine(HospitalBackend b, Req r, String table, String orderId) {
        JsonObject row = b.find(table, "orderId", orderId);
        if (row == null || i(row, "patientId") != r.uid()) throw new Fail(404, "订单不存在");
        return row;
    }

    private static JsonObject payable(HospitalBackend b, Req r) {
        JsonObject order = b.find("consultations", "orderId", r.p(0)) != null
                ? mine(b, r, "consultations", r.p(0)) : mine(b, r, "medicineOrders", r.p(0));
        if (i(order, "status") != 0) throw new Fail(400, "订单已支付或已失效");
        return order;
    }

    private static JsonObject prescription(HospitalBackend b, Req r, int id) {
        JsonObject p = b.find("prescriptions", id);
        if (p == null || i(p, "patientId") != r.uid() || bool(p, "pending")) throw new Fail(404, "未查询到处方信息");
        return p;
    }

    private static JsonObject record(HospitalBackend b, Req r, int id) {
        JsonObject x = b.find("records", id);
        if (x == null || i(x, "patientId") != r.uid() || bool(x, "pending")) throw new Fail(404, "未查询到病历信息");
        return x;
    }

    private static JsonObject address(HospitalBackend b, Req r, int id) {
        JsonObject a = b.find("addresses", id);
        if (a == null || i(a, "patientId") != r.uid()) throw new Fail(404, "收货地址不存在");
        return a;
    }

    private static JsonObject addressFields(HospitalBackend b, JsonObject body) {
        String consignee = s(body, "consignee"), phone = s(body, "phoneNumber"), sub = s(body, "deliveryAddressSub");
        String area = PortalRoutes.areaName(b, i(body, "areaId"));
        if (empty(consignee) || phone == null || !phone.matches("1\\d{10}") || empty(sub) || area.isEmpty()) {
            throw new Fail(400, "收货信息不完整或格式错误");
        }
        return o("consignee", consignee, "phoneNumber", phone, "areaId", i(body, "areaId"), "areaName", area,
                "deliveryAddressSub", sub, "deliveryAddress", area + sub, "defaultFlag", false);
    }

    private static void makeDefault(HospitalBackend b, JsonObject a) {
        for (JsonObject x : b.rows("addresses", x -> i(x, "patientId") == i(a, "patientId"))) {
            x.addProperty("defaultFlag", x == a);
        }
    }

    private static double total(JsonObject p) {
        double sum = 0;
        for (JsonElement rx : p.getAsJsonArray("rxs")) {
            for (JsonElement m : rx.getAsJsonObject().getAsJsonArray("medicines")) {
                sum += d(m.getAsJsonObject(), "price") * i(m.getAsJsonObject(), "amount");
            }
        }
        return Math.round(sum * 100) / 100.0;
    }

    private static JsonObject medicine(JsonElement m, JsonElement rx) {
        JsonObject x = m.getAsJsonObject().deepCopy();
        x.addProperty("id", i(x, "medicineId") * 100 + i(rx.getAsJsonObject(), "id") % 100);
        x.addProperty("prescriptionInfoId", i(rx.getAsJsonObject(), "id"));
        return x;
    }

    private static JsonArray medicines(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement rx : p.getAsJsonArray("rxs")) {
            for (JsonElement m : rx.getAsJsonObject().getAsJsonArray("medicines")) out.add(medicine(m, rx));
        }
        return out;
    }

    private static List<JsonObject> validOrders(HospitalBackend b, JsonObject p) {
        return b.rows("medicineOrders", m -> i(m, "treatmentId") == i(p, "id") && i(m, "status") >= 0);
    }

    private static boolean paid(HospitalBackend b, JsonObject p) {
        return validOrders(b, p).stream().anyMatch(m -> i(m, "status") > 0);
    }

    private static JsonObject medicineOrder(HospitalBackend b, JsonObject m) {
        JsonObject x = m.deepCopy();
        JsonObject p = b.find("prescriptions", i(m, "treatmentId"));
        x.add("prescriptionDetails", p == null ? new JsonArray() : medicines(p));
        return x;
    }

    private static double freight(HospitalBackend b, int areaId) {
        JsonObject table = b.db.getAsJsonObject("freight");
        String city = String.valueOf(areaId / 100 * 100);
        return table.has(city) ? d(table, city) : d(table, "default");
    }

    /** Brings in the records and prescriptions the hospitals hold but the app has not shown yet. */
    private static int[] importPending(HospitalBackend b, int uid) {
        int[] n = new int[2];
        for (JsonObject x : b.rows("records", x -> i(x, "patientId") == uid && bool(x, "pending"))) {
            x.addProperty("pending", false);
            n[0]++;
        }
        for (JsonObject x : b.rows("prescriptions", x -> i(x, "patientId") == uid && bool(x, "pending"))) {
            x.addProperty("pending", false);
            n[1]++;
        }
        return n;
    }

    /**
     * The consultation's chat as the IM cloud (the IM stand-in) holds it, newest first: the text messages between its
     * patient and doctor that name it (data.treatmentId of the remote extension the chat adds).
     */
    private static List<JsonObject> imChats(HospitalBackend b, JsonObject c, JsonObject u) {
        JsonObject doc = b.find("doctors", i(c, "doctorId"));
        List<JsonObject> out = new ArrayList<>();
        for (IMMessage m : MsgService.INSTANCE.queryMessageListBlock(s(doc, "imAccount"), SessionTypeEnum.P2P, 0, Integer.MAX_VALUE)) {
            Object data = m.getRemoteExtension() == null ? null : m.getRemoteExtension().get("data");
            boolean fromDoctor = s(doc, "imAccount").equals(m.getFromAccount());
            if (m.getMsgType() == MsgTypeEnum.text && m.getStatus() == MsgStatusEnum.success
                    && (fromDoctor || s(u, "imAccId").equals(m.getFromAccount())) && data instanceof Map
                    && String.valueOf(i(c, "treatmentId")).equals(String.valueOf(((Map<?, ?>) data).get("treatmentId")))) {
                out.add(0, o("chatContent", m.getContent(), "contentType", "0", "isDoctorMsg", fromDoctor ? "1" : "0",
                        "chatPersonId", m.getFromAccount(), "chatPersonName", fromDoctor ? s(doc, "name") : s(u, "patientName"),
                        "chatTimeStamp", m.getTime()));
            }
        }
        return out;
    }

    private static List<JsonObject> messages(HospitalBackend b, int uid, int type) {
        return b.rows("messages", m -> i(m, "receiverId") == uid && i(m, "type") == type).stream()
                .sorted((x, y) -> Long.compare(l(y, "sendTime"), l(x, "sendTime"))).collect(Collectors.toList());
    }

    static int year(long millis) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR);
    }

    static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(millis));
    }
}
