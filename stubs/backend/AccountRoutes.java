/*
 * Part of the hospital back-end replacement (see HospitalBackend): the sso service's account
 * endpoints (login with AES, register, SMS codes, passwords, phone change, WeChat binding, profile,
 * photo, visiting cards, real-name check, IM token), the app update check and the start-up data.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.List;

import static backend.HospitalBackend.Fail;
import static backend.HospitalBackend.Part;
import static backend.HospitalBackend.aesDecrypt;
import static backend.HospitalBackend.aesEncrypt;
import static backend.HospitalBackend.d;
import static backend.HospitalBackend.empty;
import static backend.HospitalBackend.i;
import static backend.HospitalBackend.now;
import static backend.HospitalBackend.o;
import static backend.HospitalBackend.page;
import static backend.HospitalBackend.s;
import static backend.HospitalBackend.userInfo;

/**
 * Registers handlers on a HospitalBackend for the patient account paths, each under an HTTP method
 * and path. The handlers read and change the backend's users, thirdAccounts, jzCards and idCards
 * rows in place, and they reject a request by throwing Fail with a status and a message. One
 * register handler serves three paths and one forgetCode handler serves two, so those paths expect
 * the same form. A new account gets an IM account named p_ plus its id, with a randomHex(32) token
 * passed to AuthService.registerToken. The profile paths recompute bmi and body type from the
 * stored weight and height (height in centimetres) before answering. The update paths answer
 * needUpdate false unless the stored update's code is greater than the versionCode sent.
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(HospitalBackend b) {
        b.on("POST", "api/v2/patient/login", r -> {
            r.signed();
            JsonObject login;
            try {
                login = new JsonParser().parse(aesDecrypt(r.q("encrypt"))).getAsJsonObject();
            } catch (Exception e) {
                throw new Fail(400, "登录数据无法解密");
            }
            JsonObject u = b.find("users", "loginName", s(login, "loginName"));
            if (u == null || empty(s(u, "password")) || !s(u, "password").equalsIgnoreCase(s(login, "password"))) {
                throw new Fail(400, "用户名或密码错误");
            }
            u.addProperty("mobileImei", s(login, "mobileImei"));
            return o("encrypt", aesEncrypt(HospitalBackend.GSON.toJson(b.session(u))));
        });
        b.on("GET", "api/v2/patient/loginRepeatCode", r ->
                o("encrypt", aesEncrypt(HospitalBackend.GSON.toJson(userInfo(r.user(), r.token())))));
        b.on("GET", "api/v2/patient/loginout", r -> {
            r.user();
            b.tokens.remove(r.token());
            return null;
        });

        // Registration (the app uses the bm one; the other two take the same form).
        HospitalBackend.Handler register = r -> {
            JsonObject form = r.json();
            String phone = s(form, "loginName");
            if (b.find("users", "loginName", phone) != null) throw new Fail(400, "该手机号已注册");
            if (empty(s(form, "password"))) throw new Fail(400, "请输入密码");
            b.checkSms(phone, s(form, "verifyCode"), true);
            newUser(b, phone, s(form, "password"));
            return null;
        };
        b.on("POST", "front/homepage/register", register);
        b.on("POST", "api/v2/patient/register", register);
        b.on("POST", "wz/patient/registerWithJzCard", register);

        // SMS codes
        b.on("GET", "api/v2/sms/patient/send/{}", r -> {
            r.signed();
            if (b.find("users", "loginName", r.p(0)) != null) throw new Fail(400, "该手机号已注册，请直接登录");
            b.sendSms(r.p(0));
            return null;
        });
        b.on("GET", "api/v2/sms/patient/checkVerifyCode", r -> {
            b.checkSms(r.q("phoneNum"), r.q("verifyCode"), false);
            return null;
        });
        HospitalBackend.Handler forgetCode = r -> {
            r.signed();
            JsonObject u = registered(b, r.p(0));
            b.sendSms(r.p(0));
            return o("authenticationState", i(u, "authenticationState"));
        };
        b.on("GET", "api/v2/sms/patient/sendForgetPassword/{}", forgetCode);
        b.on("GET", "api/v2/sms/patient/send/forgetPasswordVerifyCode/{}", forgetCode);
        b.on("POST", "api/v2/sms/patient/checkVerifyCodeForResetPasswd", r -> {
            r.parts();
            String phone = r.q("phoneNum");
            JsonObject u = registered(b, phone);
            if (empty(r.q("newPassword"))) throw new Fail(400, "请输入新密码");
            b.checkSms(phone, r.q("verifyCode"), true);
            u.addProperty("password", r.q("newPassword"));
            return null;
        });
        b.on("POST", "api/v2/patient/forgetPassword", r -> {
            JsonObject body = r.json();
            String phone = first(body, "mobile", "phoneNum", "loginName");
            String password = first(body, "newPassword", "password");
            JsonObject u = registered(b, phone);
            if (empty(password)) throw new Fail(400, "请输入新密码");
            b.checkSms(phone, s(body, "verifyCode"), true);
            u.addProperty("password", password);
            return null;
        });
        b.on("POST", "api/v2/patient/editPassword", r -> {
            JsonObject u = r.user(), body = r.json();
            String old = first(body, "oldPassword", "password"), fresh = s(body, "newPassword");
            if (old == null || !old.equalsIgnoreCase(s(u, "password"))) throw new Fail(400, "原密码错误");
            if (empty(fresh)) throw new Fail(400, "请输入新密码");
            u.addProperty("password", fresh);
            return userInfo(u, r.token());
        });

        // Change of the login phone: the old number's code, then the new number's code.
        b.on("GET", "api/v2/sms/patient/modifyPhoneNum/originPhoneNum/{}/verifyCode", r -> {
            r.signed();
            if (!r.p(0).equals(s(r.user(), "loginName"))) throw new Fail(400, "请输入当前账号绑定的手机号");
            b.sendSms(r.p(0));
            return null;
        });
        b.on("GET", "api/v2/sms/patient/modifyPhoneNum/check/originPhoneNum/{}", r -> {
            if (!r.p(0).equals(s(r.user(), "loginName"))) throw new Fail(400, "请输入当前账号绑定的手机号");
            b.checkSms(r.p(0), r.q("verifyCode"), true);
            return null;
        });
        b.on("GET", "api/v2/sms/patient/modifyPhoneNum/{}/senVerifyCode", r -> {
            r.signed();
            if (b.find("users", "loginName", r.p(0)) != null) throw new Fail(400, "该手机号已被注册");
            b.sendSms(r.p(0));
            return null;
        });
        b.on("POST", "api/v2/patient/modifyPhoneNum/checkVerifyCode", r -> {
            JsonObject u = r.user();
            String phone = r.q("newPhoneNum");
            if (b.find("users", "loginName", phone) != null) throw new Fail(400, "该手机号已被注册");
            b.checkSms(phone, r.q("verifyCode"), true);
            u.addProperty("loginName", phone);
            return userInfo(u, r.token());
        });

        // Deleting the account
        b.on("GET", "api/v2/sms/patient/send/destroyData/verifycode", r -> {
            b.sendSms(s(r.user(), "loginName"));
            return null;
        });
        b.on("POST", "api/v2/patient/destroyData", r -> {
            JsonObject u = r.user();
            b.checkSms(s(u, "loginName"), r.q("verifyCode"), true);
            b.remove("users", u);
            b.tokens.values().removeIf(id -> id == i(u, "id"));
            b.rows("thirdAccounts", a -> i(a, "userId") == i(u, "id")).forEach(a -> b.remove("thirdAccounts", a));
            return null;
        });

        // WeChat accounts (the openid comes from WeChat's own web API, which the app calls itself)
        b.on("POST", "api/v2/patient/thirdAccountLogin", r -> {
            JsonObject body = r.json();
            String openid = s(body, "openid");
            if (empty(openid) || empty(s(body, "access_token"))) throw new Fail(400, "微信授权信息不完整");
            JsonObject bound = b.find("thirdAccounts", "thirdAccountId", openid);
            JsonObject u = bound == null ? null : b.find("users", i(bound, "userId"));
            return o("openid", openid, "patientInfo", u == null ? null : b.session(u));
        });
        b.on("GET", "api/v2/sms/patient/sendSmsBindThirdAccount/{}", r -> {
            r.signed();
            if (empty(r.q("openid"))) throw new Fail(400, "微信授权信息不完整");
            b.sendSms(r.p(0));
            return null;
        });
        b.on("POST", "api/v2/patient/bindThirdAccountBeforeLogin", r -> {
            String phone = r.q("mobile"), openid = r.q("openId");
            if (empty(openid)) throw new Fail(400, "微信授权信息不完整");
            b.checkSms(phone, r.q("verifyCode"), true);
            JsonObject u = b.find("users", "loginName", phone);
            if (u == null) u = newUser(b, phone, null);
            u.addProperty("mobileImei", r.q("mobileImei"));
            bind(b, u, openid, 1);
            return b.session(u);
        });
        b.on("POST", "api/v2/patient/bindThirdAccountAfterLogin", r -> {
            if (empty(r.q("openId")) || empty(r.q("access_token"))) throw new Fail(400, "微信授权信息不完整");
            bind(b, r.user(), r.q("openId"), r.qi("type", 1));
            return null;
        });
        b.on("POST", "api/v2/patient/unbindThirdAccount", r -> {
            int uid = r.uid();
            JsonObject a = b.find("thirdAccounts", "thirdAccountId", r.q("openid"));
            if (a == null || i(a, "userId") != uid) throw new Fail(404, "未绑定该微信账号");
            b.remove("thirdAccounts", a);
            return null;
        });
        b.on("POST", "api/v2/patient/myThirdAccountList", r -> {
            int uid = r.uid();
            return HospitalBackend.arr(b.rows("thirdAccounts", a -> i(a, "userId") == uid));
        });

        // Profile
        b.on("GET", "api/v2/patient/selectPatientModel", r -> userInfo(withBody(b, r.user()), r.token()));
        b.on("GET", "patient/selectPatientByToken", r -> {
            JsonObject u = withBody(b, r.user());
            return o("patientname", s(u, "patientName"), "sex", s(u, "sex"), "birthday", s(u, "birthday"),
                    "idcard", s(u, "idCard"), "idCardPhoto", s(u, "idCardPhoto"), "mobileimei", s(u, "mobileImei"),
                    "areaid", i(u, "areaId"), "area", s(u, "area"), "address", s(u, "address"), "jzCard", s(u, "jzCard"),
                    "zyNo", s(u, "zyNo"), "nation", s(u, "nation"), "bloodType", s(u, "bloodType"),
                    "weight", (int) d(u, "weight"), "height", (int) d(u, "height"), "bmi", (int) d(u, "bmi"),
                    "bodyType", s(u, "bodyType"), "nativePlace", s(u, "nativePlace"), "imAccId", s(u, "imAccId"),
                    "ybCard", s(u, "ybCard"), "authenticationState", i(u, "authenticationState"), "hlzh", s(u, "hlzh"));
        });
        b.on("POST", "api/v2/patient/updatePatientModel", r -> {
            JsonObject u = r.user(), body = r.json();
            for (String k : new String[]{"address", "area", "areaId", "bloodType", "height", "idCard", "jzCard", "nation",
                    "nativePlace", "patientName", "sex", "weight", "ybCard"}) {
                if (body.has(k) && !body.get(k).isJsonNull()) u.add(k, body.get(k));
            }
            return userInfo(withBody(b, u), r.token());
        });
        b.on("POST", "api/v2/patient/uploadPatientPhoto", r -> {
            JsonObject u = r.user();
            Part file = r.parts().get("file");
            if (file == null || file.data.length == 0) throw new Fail(400, "请选择要上传的头像");
            String url = b.saveFile("photo-" + i(u, "id") + "-" + b.newId() + ".jpeg", file.data);
            u.addProperty("photoUrl", url);
            u.addProperty("photo", url);
            return userInfo(u, r.token());
        });
        b.on("GET", "api/v2/netease/imtoken/patient/refresh", r -> {
            JsonObject u = r.user();
            u.addProperty("neteaseToken", imToken(b, s(u, "imAccId")));
            return o("neteaseToken", s(u, "neteaseToken"));
        });

        // Visiting cards (就诊卡)
        b.on("GET", "api/v2/patient/query/patientCardInfo", r -> {
            int uid = r.uid();
            return page(HospitalBackend.sorted(b.rows("jzCards", c -> i(c, "userId") == uid), "createTime"),
                    r.qi("currentPage", 1), r.qi("pageSize", 10));
        });
        b.on("POST", "api/v2/patient/add/addPatientCardInfo", r -> {
            JsonObject u = r.user(), body = r.json();
            String cardNo = first(body, "cardNo", "jzCard", "cardNum");
            if (empty(cardNo)) throw new Fail(400, "请输入就诊卡号");
            String hospitalId = first(body, "hospitalId", "orgId");
            JsonObject hospital = hospitalId == null ? null : b.find("hospitals", HospitalBackend.toInt(hospitalId));
            String hospitalName = hospital != null ? s(hospital, "hospitalName") : first(body, "hospitalName", "orgName");
            if (empty(hospitalName)) throw new Fail(400, "请选择就诊医院");
            if (!b.rows("jzCards", c -> cardNo.equals(s(c, "cardNo")) && hospitalName.equals(s(c, "hospitalName"))).isEmpty()) {
                throw new Fail(400, "该就诊卡已绑定");
            }
            return b.insert("jzCards", o("userId", i(u, "id"), "cardNo", cardNo, "hospitalName", hospitalName,
                    "hospitalId", hospital == null ? null : i(hospital, "id"), "patientName", s(u, "patientName"),
                    "createTime", now()));
        });
        b.on("GET", "api/v2/patient/delete/deletePatientCardInfoId", r -> {
            int uid = r.uid();
            JsonObject card = b.find("jzCards", r.qi("id", 0));
            if (card == null || i(card, "userId") != uid) throw new Fail(404, "就诊卡不存在");
            b.remove("jzCards", card);
            return o("id", String.valueOf(i(card, "id")), "message", "删除成功");
        });

        // Real-name check: ID-card OCR and identity verification (bm), the older liveness upload
        b.on("POST", "front/OpenPlatform/idCardOCR/v2", r -> {
            JsonObject u = r.user();
            Part image = r.parts().get("image");
            if (image == null || image.data.length == 0) throw new Fail(400, "身份证照片为空，请重新拍摄");
            // Stands for the OCR: the seeded card of this phone, else one no account has claimed yet.
            JsonObject card = b.find("idCards", "phone", s(u, "loginName"));
            if (card == null) {
                List<JsonObject> free = b.rows("idCards", c -> b.find("users", "idCard", s(c, "idCard")) == null);
                if (free.isEmpty()) throw new Fail(400, "未能识别身份证信息，请重新拍摄");
                card = free.get(0);
            }
            String url = b.saveFile("idcard-" + i(u, "id") + "-" + b.newId() + ".jpeg", image.data);
            return o("name", s(card, "name"), "idCard", s(card, "idCard"), "address", s(card, "address"),
                    "sex", s(card, "sex"), "nation", s(card, "nation"), "image", url);
        });
        b.on("POST", "front/faceVerified/temp/verificationIdentity/v2", r -> {
            JsonObject u = r.user();
            // The ID-card photo comes from the app's ID-card path; the H5 page sends name and number only.
            Part photo = r.parts().get("photo");
            String name = r.q("name"), idCard = r.q("idCard");
            if (empty(name) || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) throw new Fail(400, "身份信息不完整或格式错误");
            JsonObject other = b.find("users", "idCard", idCard);
            if (other != null && other != u) throw new Fail(400, "该身份证已认证其他账号");
            u.addProperty("patientName", name);
            u.addProperty("idCard", idCard);
            for (String k : new String[]{"address", "sex", "nation"}) if (r.q(k) != null) u.addProperty(k, r.q(k));
            if (photo != null && photo.data.length > 0) u.addProperty("idCardPhoto", b.saveFile("idphoto-" + i(u, "id") + "-" + b.newId() + ".jpeg", photo.data));
            u.addProperty("authenticationState", 1);
            return "认证成功";
        });
        b.on("POST", "front/faceVerified/temp/verificationIdentity", r -> {
            r.user();
            if (r.parts().values().stream().allMatch(p -> p.data.length == 0)) throw new Fail(400, "活体检测数据为空");
            return null;
        });

        // Update check (no newer version unless a test published one) and start-up data
        b.on("GET", "api/v2/clientUpdate/sys/app", r -> {
            JsonObject up = newer(b, r.qi("versionCode", 0));
            if (up == null) return o("needUpdate", false, "code", r.qi("versionCode", 0));
            return o("id", i(up, "id"), "code", i(up, "code"), "versionno", s(up, "versionNo"), "title", s(up, "title"),
                    "updateexplain", s(up, "explain"), "constraintupdate", HospitalBackend.bool(up, "forced") ? "1" : "0",
                    "filename", s(up, "fileName"), "updateurl", s(up, "url"), "androidUpdateUrl", s(up, "url"),
                    "secretkey", s(up, "sha1"), "publishtime", HospitalBackend.l(up, "time"), "status", "1", "needUpdate", true);
        });
        b.on("GET", "api/v1/update/android", r -> {
            JsonObject up = newer(b, r.qi("versionCode", 0));
            if (up == null) return o("needUpdate", false, "code", r.qi("versionCode", 0));
            return o("id", i(up, "id"), "code", i(up, "code"), "versionNo", s(up, "versionNo"), "title", s(up, "title"),
                    "updateExplain", s(up, "explain"), "constraintUpdate", HospitalBackend.bool(up, "forced") ? "1" : "0",
                    "fileName", s(up, "fileName"), "updateUrl", s(up, "url"), "secretKey", s(up, "sha1"),
                    "publishTime", HospitalBackend.l(up, "time"), "status", "1", "needUpdate", true);
        });
        b.on("GET", "api/v1/clientUpdate/api/v2/app/init/patient", r -> o(
                "initUrl", b.db.getAsJsonObject("initUrl"),
                "consultationIndexData", o("doctorCount", b.rows("doctors", x -> HospitalBackend.bool(x, "remote")).size(),
                        "helpUrl", HospitalBackend.BASE + "/files/img-consultation-flow.png")));
    }

    /** A new IM token for the account, registered with the IM cloud (the IM stand-in) as the hospital's server does. */
    private static String imToken(HospitalBackend b, String account) {
        String token = b.randomHex(32);
        AuthService.registerToken(account, token);
        return token;
    }

    static JsonObject newUser(HospitalBackend b, String phone, String password) {
        int id = b.newId();
        return b.insert("users", o("id", id, "loginName", phone, "password", password, "patientName", "",
                "authenticationState", 0, "imAccId", "p_" + id, "neteaseToken", imToken(b, "p_" + id), "areaId", 610100,
                "area", "陕西省西安市"));
    }

    private static void bind(HospitalBackend b, JsonObject u, String openid, int type) {
        JsonObject a = b.find("thirdAccounts", "thirdAccountId", openid);
        if (a != null && i(a, "userId") != i(u, "id")) throw new Fail(400, "该微信已绑定其他账号");
        if (a == null) {
            b.insert("thirdAccounts", o("userId", i(u, "id"), "thirdAccountId", openid, "type", type, "isBind", 1,
                    "nickname", "微信用户", "creatTime", String.valueOf(now()), "userType", 1));
        }
    }

    private static JsonObject registered(HospitalBackend b, String phone) {
        JsonObject u = b.find("users", "loginName", phone);
        if (u == null) throw new Fail(400, "该手机号未注册");
        return u;
    }

    /** Fills bmi, body type and the visiting-card count from the stored values. */
    private static JsonObject withBody(HospitalBackend b, JsonObject u) {
        double w = d(u, "weight"), h = d(u, "height") / 100;
        if (w > 0 && h > 0) {
            double bmi = Math.round(w / (h * h) * 10) / 10.0;
            u.addProperty("bmi", bmi);
            u.addProperty("bodyType", bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖");
        }
        u.addProperty("jzCount", b.rows("jzCards", c -> i(c, "userId") == i(u, "id")).size());
        return u;
    }

    private static JsonObject newer(HospitalBackend b, int versionCode) {
        JsonObject up = b.db.getAsJsonObject("update");
        return up != null && i(up, "code") > versionCode ? up : null;
    }

    static String first(JsonObject body, String... keys) {
        for (String k : keys) if (!empty(s(body, k))) return s(body, k);
        return null;
    }
}
