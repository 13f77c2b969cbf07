/*
 * Part of the hospital back-end replacement (see HospitalBackend): the bm service (home banners,
 * service menus, health news and headlines, read logs, H5 page links, e-health-card QR codes), the
 * cities, the theme icons, the ehuizhen service (remote consultation: areas, hospitals, doctors,
 * ratings, orders and their payment) and the ezhuanzhen service (transfers and their deposits).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.HospitalBackend.BASE;
import static backend.HospitalBackend.Fail;
import static backend.HospitalBackend.Req;
import static backend.HospitalBackend.arr;
import static backend.HospitalBackend.d;
import static backend.HospitalBackend.empty;
import static backend.HospitalBackend.i;
import static backend.HospitalBackend.l;
import static backend.HospitalBackend.now;
import static backend.HospitalBackend.o;
import static backend.HospitalBackend.page;
import static backend.HospitalBackend.s;
import static backend.HospitalBackend.sorted;

final class PortalRoutes {
    private static final int HZ_PAGE = 10;

    private PortalRoutes() {
    }

    static void register(HospitalBackend b) {
        // ---- home
        b.on("GET", "areaInfo/cities", r -> {
            TreeMap<Integer, String> cities = new TreeMap<>();
            for (JsonObject city : cities(b)) cities.put(i(city, "cityId"), s(city, "cityName"));
            return cities;
        });
        b.on("GET", "api/patient/v1/app/bxjk/banner", r -> {
            int area = r.qi("areaId", 0);
            String space = r.q("spaceShortName"), platform = r.q("platformShortName");
            return o("homeImgs", banners(b, x -> s(x, "spaceShortName").equals(space)
                    && (empty(platform) || platform.equals(s(x, "platformShortName")))
                    && (area == 0 || i(x, "areaId") == 0 || i(x, "areaId") == area)));
        });
        b.on("GET", "api/patient/v1/app/appInit", r -> {
            JsonObject u = r.optUser();
            int signed = u == null ? 0 : b.rows("signs", g -> i(g, "patientId") == i(u, "id") && i(g, "status") == 1).size();
            return o("signDoctorCount", signed, "initUrl", b.db.getAsJsonObject("homeUrls"),
                    "homeImgs", banners(b, x -> s(x, "spaceShortName").equals("BXJK_HOMEBANNER")));
        });
        b.on("GET", "front/homepage/findPersonalisedMenus", r -> {
            int city = r.qi("cityId", 0);
            JsonObject u = r.optUser();
            int uid = u == null ? 0 : i(u, "id");
            // personalised: the caller's most used menus first, then the hospital's order
            return arr(b.rows("menus", m -> i(m, "status") == 1 && (i(m, "cityid") == 0 || city == 0 || i(m, "cityid") == city))
                    .stream().sorted(Comparator.comparingInt((JsonObject m) -> -clicks(b, uid, i(m, "uid")))
                            .thenComparingInt(m -> i(m, "sort"))).collect(Collectors.toList()));
        });
        b.on("POST", "front/homepage/updateList", r -> {
            JsonObject menu = b.need("menus", "uid", s(r.json(), "sid"), "菜单不存在");
            JsonObject u = r.optUser();
            int uid = u == null ? 0 : i(u, "id");
            JsonObject c = b.rows("menuClicks", x -> i(x, "userId") == uid && i(x, "menuUid") == i(menu, "uid"))
                    .stream().findFirst().orElseGet(() -> b.insert("menuClicks", o("userId", uid, "menuUid", i(menu, "uid"), "count", 0)));
            c.addProperty("count", i(c, "count") + 1);
            return null;
        });
        b.on("GET", "front/sys/columnList", r -> arr(b.rows("columns", c -> i(c, "status") == 1)));
        b.on("GET", "front/sys/healthList", r -> {
            int column = r.qi("uid", 0);
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject n : sorted(b.rows("news", n -> column == 0 || i(n, "columnUid") == column), "createdatetime")) {
                list.add(news(n));
            }
            return page(list, r.qi("pageIndex", 1), r.qi("pageSize", 10));
        });
        b.on("GET", "front/homepage/healthHeadLinesAndLectureHall", r -> {
            int city = r.qi("cityid", 0), type = r.qi("informationtype", 1);
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject n : sorted(b.rows("news", n -> i(n, "headline") == type
                    && (city == 0 || i(n, "cityid") == 0 || i(n, "cityid") == city)), "createdatetime")) {
                list.add(news(n));
            }
            return o("list", arr(list));
        });
        b.on("POST", "front/readlog/readLogRecords", r -> {
            JsonObject log = r.json();
            JsonObject n = b.need("news", "uid", s(log, "informationuid"), "资讯不存在");
            n.addProperty("readCount", i(n, "readCount") + 1);
            log.addProperty("time", now());
            b.insert("readLogs", log);
            return null;
        });
        b.on("GET", "front/electronichealthcard/ScanQRCode", r -> {
            String code = r.q("qrCode");
            JsonObject t = empty(code) ? null : b.rows("terminals", x -> code.contains(s(x, "terminalMachineNo")))
                    .stream().findFirst().orElse(null);
            if (t == null) throw new Fail(400, "无法识别的电子健康卡二维码");
            return t;
        });
        b.on("POST", "front/homepage/generateFamilyPlanUrl", r -> ticket(b, r, "familyPlan"));
        b.on("POST", "front/fuyou/generateUrl", r -> ticket(b, r, "childHealthManual"));
        b.on("GET", "h5/{}", r -> {
            String title = s(b.db.getAsJsonObject("pages"), r.p(0)), text = "";
            JsonObject n = r.p(0).equals("news") ? b.find("news", "uid", r.q("uid")) : null;
            JsonObject t = b.find("tickets", "ticket", r.q("ticket"));
            if (n != null) {
                title = s(n, "maintitle");
                text = s(n, "content");
            } else if (t != null && s(t, "page").equals(r.p(0))) {
                text = s(t, "xm") + "，您好";
            }
            if (title == null) throw new Fail(404, "页面不存在");
            r.outType = "text/html; charset=utf-8";
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + text + "</p></body></html>";
        });
        b.on("GET", "demo/icons", r -> {
            int dpi = r.qi("densityDpi", 320);
            String bucket = dpi >= 480 ? "xxhdpi" : dpi >= 320 ? "xhdpi" : "hdpi";
            JsonObject theme = b.db.getAsJsonObject("theme");
            JsonArray icons = new JsonArray();
            for (JsonElement e : theme.getAsJsonArray("icons")) {
                JsonObject x = e.getAsJsonObject();
                icons.add(o("code", i(x, "code"), "type", s(x, "type"), "themeName", s(theme, "themeName"),
                        "url", BASE + "/files/img-theme-" + bucket + "-" + s(x, "type") + ".png"));
            }
            return o("themeName", s(theme, "themeName"), "icons", icons);
        });
        b.on("GET", "api/payrouter/querypay", r -> {
            String no = r.h("orderNo") != null ? r.h("orderNo") : r.h("ORDERNO");
            JsonObject order = b.findOrder(no);
            if (order == null) throw new Fail(404, "订单不存在");
            boolean paid = order.has("payStatus") ? depositStatus(order) == 1 : i(order, "status") > 0;
            return o("orderNo", no, "status", paid ? "1" : "0", "message", paid ? "支付成功" : "未支付");
        });

        // ---- remote consultation (会诊)
        b.on("GET", "api/v1/init_v2", r -> {
            int asked = r.h("city") == null ? 0 : HospitalBackend.toInt(r.h("city"));
            int current = cities(b).stream().anyMatch(c -> i(c, "cityId") == asked) ? asked : 610100;
            JsonArray areas = new JsonArray();
            for (JsonElement p : b.db.getAsJsonArray("provinces")) {
                JsonArray citys = new JsonArray();
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("citys")) {
                    citys.add(o("cityId", i(c.getAsJsonObject(), "cityId"), "cityName", s(c.getAsJsonObject(), "cityName")));
                }
                areas.add(o("provinceId", i(p.getAsJsonObject(), "provinceId"),
                        "provinceName", s(p.getAsJsonObject(), "provinceName"), "citys", citys));
            }
            return o("currentProvinceId", current / 10000 * 10000, "currentCityId", current, "currentHospitalId", -1,
                    "currentDepartmentId", -1, "areas", areas, "hospitals", hospitals(b, current),
                    "deparments", arr(b.rows("departments", x -> true)));
        });
        b.on("GET", "api/v1/staticurl", r -> o("help", BASE + "/ehuizhen/h5/help", "flow", BASE + "/ehuizhen/h5/flow"));
        b.on("GET", "api/v2/consultation/index", r -> o("doctorCount", b.rows("doctors", x -> HospitalBackend.bool(x, "remote")).size(),
                "helpUrl", BASE + "/files/img-consultation-flow.png"));
        b.on("GET", "api/v1/city/{}/hospitals", r -> hospitals(b, r.pi(0)));
        b.on("GET", "api/v1/hospital/{}/departments", r -> {
            JsonObject h = b.need("hospitals", "id", r.pi(0), "医院不存在");
            List<Integer> ids = new ArrayList<>();
            h.getAsJsonArray("departments").forEach(e -> ids.add(e.getAsInt()));
            return arr(b.rows("departments", x -> ids.contains(i(x, "id"))));
        });
        b.on("GET", "api/v1/city/{}/doctors", r -> {
            int city = r.pi(0), dep = r.qi("departmentId", -1);
            return remoteDoctors(b, r, x -> i(b.find("hospitals", i(x, "hospitalId")), "cityId") == city
                    && (dep <= 0 || i(x, "departmentId") == dep));
        });
        b.on("GET", "api/v1/hospital/{}/doctors", r -> {
            int hospital = r.pi(0), dep = r.qi("departmentId", -1);
            return remoteDoctors(b, r, x -> i(x, "hospitalId") == hospital && (dep <= 0 || i(x, "departmentId") == dep));
        });
        b.on("GET", "api/v1/search", r -> {
            String key = r.q("key");
            if (empty(key)) throw new Fail(400, "请输入医生姓名");
            return remoteDoctors(b, r, x -> s(x, "name").contains(key.trim()));
        });
        b.on("GET", "api/v1/doctor/{}", r -> {
            JsonObject doc = b.need("doctors", "id", r.pi(0), "未查询到该医生信息");
            if (!HospitalBackend.bool(doc, "remote")) throw new Fail(404, "该医生未开通远程会诊");
            JsonObject x = remoteDoctor(b, doc);
            x.addProperty("email", s(doc, "email"));
            x.addProperty("editDate", now());
            return x;
        });
        b.on("GET", "api/v1/doctor/{}/evaluate", r -> {
            JsonObject doc = b.need("doctors", "id", r.pi(0), "未查询到该医生信息");
            List<JsonObject> ratings = b.rows("evaluations", e -> i(e, "doctorId") == i(doc, "id"));
            JsonArray items = b.db.getAsJsonArray("evaluateItems"), list = new JsonArray();
            for (int k = 0; k < items.size(); k++) {
                int n = k;
                double avg = ratings.stream().mapToDouble(e -> e.getAsJsonArray("grades").get(n).getAsDouble()).average().orElse(0);
                list.add(o("evaluateItemId", k + 1, "evaluateItemName", items.get(k).getAsString(),
                        "grade", Math.round(avg * 10) / 10.0));
            }
            JsonObject latest = sorted(ratings, "time").stream().findFirst().orElse(null);
            return o("doctorId", i(doc, "id"), "callerId", i(latest, "callerId"), "orderId", s(latest, "orderId"),
                    "evaluateContent", s(latest, "content"), "listEvaluate", list);
        });
        b.on("GET", "api/v1/patient/patientConsultationorder/activeConsultationOrders", r -> {
            int uid = r.uid(), type = r.qi("type", 1);
            List<Integer> active = java.util.Arrays.asList(0, 2, 3, 4);
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject h : sorted(b.rows("huizhenOrders", h -> i(h, "patientId") == uid
                    && (type == 2) != active.contains(i(h, "status"))), "createTime")) {
                list.add(huizhenOrder(b, h));
            }
            return page(list, r.qi("currentPage", 1), r.qi("pageSize", 10));
        });
        b.on("POST", "api/v1/patient/AliAppPay/{}", r -> {
            JsonObject h = payableHuizhen(b, r);
            return HospitalBackend.aliPay(r.p(0), d(h, "amt"), "远程会诊");
        });
        b.on("POST", "api/v1/patient/WXAppPay/{}", r -> b.wxPay(payableHuizhen(b, r), r.p(0)));
        b.on("GET", "api/v1/patient/AliAppPay/{}/orderPayResult", r -> {
            if (i(mineHuizhen(b, r), "status") == 2) throw new Fail(400, "订单尚未支付");
            return null;
        });
        b.on("GET", "api/v1/patient/WXAppPay/queryOrderStatus/{}", r ->
                o("alreadyPaid", i(mineHuizhen(b, r), "status") >= 3, "orderId", r.p(0)));

        // ---- transfers (转诊) and their deposits (担保金)
        b.on("GET", "api/v1/patient/transfer/in/trlist", r -> {
            int uid = r.uid(), pay = r.qi("payStatus", -1);
            boolean history = r.qi("isHistory", 0) == 1;
            return page(transfers(b, x -> i(x, "patientId") == uid && history != "03".contains(s(x, "trStatus"))
                    && (pay < 0 || depositStatus(x) == pay)), r.qi("pageIndex", 1), r.qi("pageSize", 10));
        });
        b.on("GET", "api/v1/patient/transfer/in/orders", r -> {
            int uid = r.uid(), pay = r.qi("payStatus", -1);
            return page(transfers(b, x -> i(x, "patientId") == uid && i(x, "isAssureMoney") == 1
                    && (pay < 0 || depositStatus(x) == pay)), r.qi("pageIndex", 1), r.qi("pageSize", 10));
        });
        b.on("GET", "api/v1/transfer/previewPdfApp/details/{}", r -> {
            JsonObject x = b.find("transfers", r.pi(0));
            if (x == null || i(x, "patientId") != r.uid()) throw new Fail(404, "转诊单不存在");
            return o("pdf", Base64.getEncoder().encodeToString(HospitalBackend.png("transfer-" + s(x, "transferNo"), 300, 420)));
        });
        b.on("GET", "api/v3/bondPay/{}/payType", r -> depositStatus(deposit(b, r)) == 0
                ? arr(java.util.Arrays.asList(o("payType", 1, "payName", "微信支付"), o("payType", 2, "payName", "支付宝")))
                : new JsonArray());
        b.on("POST", "api/v3/bondWxAppPay/{}/app", r -> b.wxPay(payableDeposit(b, r), r.p(0)));
        b.on("POST", "api/v3/bondAliAppPay/{}/app", r -> HospitalBackend.aliPay(r.p(0), d(payableDeposit(b, r), "assureMoney"), "转诊担保金"));
        b.on("POST", "api/v3/bondPay/{}/applyRefund", r -> {
            JsonObject x = deposit(b, r);
            if (depositStatus(x) != 1) throw new Fail(400, "当前订单不可退款");
            x.addProperty("payStatus", 3);
            x.addProperty("refundFlag", 0);
            return null;
        });
    }

    // ---- helpers ----------------------------------------------------------------------------

    static List<JsonObject> cities(HospitalBackend b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement p : b.db.getAsJsonArray("provinces")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("citys")) out.add(c.getAsJsonObject());
        }
        return out;
    }

    /** "陕西省西安市雁塔区" for a district code, "陕西省西安市" for a city code, "" when unknown. */
    static String areaName(HospitalBackend b, int code) {
        for (JsonElement p : b.db.getAsJsonArray("provinces")) {
            String province = s(p.getAsJsonObject(), "provinceName");
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("citys")) {
                JsonObject city = c.getAsJsonObject();
                if (i(city, "cityId") == code) return province + s(city, "cityName");
                for (JsonElement a : city.getAsJsonArray("areas")) {
                    if (i(a.getAsJsonObject(), "area_code") == code) {
                        return province + s(city, "cityName") + s(a.getAsJsonObject(), "area_name");
                    }
                }
            }
        }
        return "";
    }

    private static JsonArray banners(HospitalBackend b, Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        for (JsonObject x : b.rows("banners", filter)) {
            JsonObject img = x.deepCopy();
            img.addProperty("imgUrl", BASE + "/files/img-banner-" + i(x, "id") + ".png");
            img.addProperty("status", "1");
            out.add(img);
        }
        return out;
    }

    private static int clicks(HospitalBackend b, int uid, int menuUid) {
        return b.rows("menuClicks", x -> uid != 0 && i(x, "userId") == uid && i(x, "menuUid") == menuUid)
                .stream().mapToInt(x -> i(x, "count")).sum();
    }

    private static JsonObject news(JsonObject n) {
        JsonObject x = n.deepCopy();
        x.addProperty("healthNewDetailsUrl", BASE + "/bm/h5/news?uid=" + i(n, "uid"));
        JsonArray images = new JsonArray();
        for (int k = 1; k <= i(n, "images"); k++) {
            images.add(o("imageno", k, "imageurl", BASE + "/files/img-news-" + i(n, "uid") + "-" + k + ".png",
                    "informationuid", i(n, "uid"), "uid", i(n, "uid") * 10 + k));
        }
        x.add("infoImages", images);
        x.remove("content");
        return x;
    }

    /** The H5 link of the birth-registration and child-health pages, for a verified identity. */
    private static JsonObject ticket(HospitalBackend b, Req r, String page) {
        JsonObject body = r.json();
        String idCard = s(body, "sfzh"), phone = s(body, "sjh"), name = s(body, "xm");
        if (empty(name) || empty(phone) || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            throw new Fail(400, "请先完成实名认证");
        }
        String ticket = b.randomHex(24);
        b.insert("tickets", o("ticket", ticket, "page", page, "sfzh", idCard, "sjh", phone, "xm", name, "time", now()));
        return o("result", BASE + "/bm/h5/" + page + "?ticket=" + ticket);
    }

    private static JsonArray hospitals(HospitalBackend b, int city) {
        return arr(b.rows("hospitals", h -> i(h, "cityId") == city).stream()
                .map(h -> o("id", i(h, "id"), "hospitalName", s(h, "hospitalName"), "cityId", i(h, "cityId"),
                        "level", s(h, "level")))
                .collect(Collectors.toList()));
    }

    private static JsonObject remoteDoctor(HospitalBackend b, JsonObject doc) {
        JsonObject h = b.find("hospitals", i(doc, "hospitalId")), dep = b.find("departments", i(doc, "departmentId"));
        List<JsonObject> ratings = b.rows("evaluations", e -> i(e, "doctorId") == i(doc, "id"));
        double avg = ratings.stream().mapToDouble(e -> {
            JsonArray g = e.getAsJsonArray("grades");
            double sum = 0;
            for (JsonElement x : g) sum += x.getAsDouble();
            return sum / g.size();
        }).average().orElse(0);
        return o("id", i(doc, "id"), "doctorName", s(doc, "name"), "sex", s(doc, "sex"), "type", "1",
                "hospitalId", i(doc, "hospitalId"), "hospitalName", s(h, "hospitalName"), "hospitalDescription", s(h, "level"),
                "departmentId", i(doc, "departmentId"), "departmentName", s(dep, "departmentName"),
                "position", i(doc, "positionId"), "positionName", s(doc, "positionName"), "photo", s(doc, "photo"),
                "description", s(doc, "intro"), "skilledField", s(doc, "skilledField"), "amt", d(doc, "amt"),
                "expertAmt", d(doc, "amt"), "doctorAmt", d(doc, "amt"), "avgScore", Math.round(avg * 10) / 10.0,
                "evaluateCount", ratings.size(), "status", "1", "isRecommend", "0", "isVideo", true, "isAudio", true,
                "orderCount", b.rows("huizhenOrders", x -> i(x, "doctorId") == i(doc, "id")).size(),
                "consultants", b.rows("huizhenOrders", x -> i(x, "doctorId") == i(doc, "id") && i(x, "status") == 3).size(),
                "authenticationState", 1, "isIndependentlyFee", "0");
    }

    private static JsonArray remoteDoctors(HospitalBackend b, Req r, Predicate<JsonObject> filter) {
        List<JsonObject> all = b.rows("doctors", x -> HospitalBackend.bool(x, "remote") && filter.test(x));
        int from = (Math.max(r.qi("currentPage", 1), 1) - 1) * HZ_PAGE;
        JsonArray out = new JsonArray();
        for (int k = from; k < Math.min(from + HZ_PAGE, all.size()); k++) out.add(remoteDoctor(b, all.get(k)));
        return out;
    }

    private static JsonObject huizhenOrder(HospitalBackend b, JsonObject h) {
        JsonObject x = h.deepCopy(), doc = b.find("doctors", i(h, "doctorId")), u = b.find("users", i(h, "patientId"));
        x.addProperty("doctorName", s(doc, "name"));
        x.addProperty("photo", s(doc, "photo"));
        x.addProperty("patientName", s(u, "patientName"));
        x.addProperty("patientSex", "男".equals(s(u, "sex")) ? "1" : "0");
        x.addProperty("patientPhoneNum", s(u, "loginName"));
        String birthday = s(u, "birthday");
        x.addProperty("patientAge", empty(birthday) ? 0 : ClinicRoutes.year(now()) - Integer.parseInt(birthday.substring(0, 4)));
        return x;
    }

    private static JsonObject mineHuizhen(HospitalBackend b, Req r) {
        JsonObject h = b.find("huizhenOrders", "orderId", r.p(0));
        if (h == null || i(h, "patientId") != r.uid()) throw new Fail(404, "订单不存在");
        return h;
    }

    private static JsonObject payableHuizhen(HospitalBackend b, Req r) {
        JsonObject h = mineHuizhen(b, r);
        if (i(h, "status") != 2) throw new Fail(400, "当前订单状态不可支付");
        return h;
    }

    /** 0 unpaid, 1 paid, 2 expired (unpaid past orderOverTime), 3 refund. */
    static int depositStatus(JsonObject x) {
        int pay = i(x, "payStatus");
        return pay == 0 && l(x, "orderOverTime") < now() ? 2 : pay;
    }

    private static List<JsonElement> transfers(HospitalBackend b, Predicate<JsonObject> filter) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject x : sorted(b.rows("transfers", filter), "trApplyTime")) {
            JsonObject t = x.deepCopy(), u = b.find("users", i(x, "patientId"));
            t.addProperty("payStatus", depositStatus(x));
            t.addProperty("patientName", s(u, "patientName"));
            t.addProperty("patientPhoneNum", s(u, "loginName"));
            t.addProperty("patientIdCard", s(u, "idCard"));
            t.addProperty("patientSex", "男".equals(s(u, "sex")) ? 1 : 0);
            t.addProperty("printPDFUrl", "api/v1/transfer/previewPdfApp/details/" + i(x, "id"));
            out.add(t);
        }
        return out;
    }

    private static JsonObject deposit(HospitalBackend b, Req r) {
        JsonObject x = b.find("transfers", "orderNo", r.p(0));
        if (x == null || i(x, "patientId") != r.uid()) throw new Fail(404, "担保金订单不存在");
        return x;
    }

    private static JsonObject payableDeposit(HospitalBackend b, Req r) {
        JsonObject x = deposit(b, r);
        if (depositStatus(x) != 0) throw new Fail(400, "当前订单状态不可支付");
        return x;
    }
}
