/*
 * Runs a WeChat Pay app payment in two steps. wechatPayUnifyOrder builds and signs the order
 * fields, posts them as XML on an RxJava io thread and parses the XML answer. Given a prepay_id,
 * it switches to the UI thread, where pay signs a second request and hands it to the WeChat app.
 * The statics api and pendingListener carry the payment from pay to the entry activity, which
 * calls handleIntent and then onPayResp. Only one payment can wait at a time, since each call to
 * pay replaces the pending listener.
 */
package com.miriza.camera.inscription.loginAndVip.wechatpay;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

/**
 * WeChat Pay for an app: places the unified order with WeChat Pay's order server, then asks the WeChat
 * app to pay it. The WeChat app hands the result to WXPayEntryActivity, which passes it to the listener.
 */
public final class WechatPayTools {

    private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";
    /**
     * Matches name-value pairs, with the value either in a CDATA section (group 2) or as plain
     * text (group 3); the backreference requires the closing tag to match the opening one. The
     * outer xml wrapper fails both branches because its content starts with a tag, so only its
     * children are read.
     */
    private static final Pattern XML_FIELD = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</\\1>", Pattern.DOTALL);

    /**
     * Set in pay just before the request is sent. handleIntent returns false while it is still
     * null.
     */
    private static IWXAPI api;
    /**
     * Cleared in onPayResp once a result is delivered, so each payment reports a single result.
     */
    private static OnRequestListener pendingListener;

    private WechatPayTools() {
    }

    /** Places the order on a background thread; the listener gets 0 when paid, else a code and a message. */
    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String apiKey, WechatModel model, OnRequestListener listener) {
        // Created on the calling thread and captured for the pay step, which runs later on the UI
        // thread.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, false);
        wxApi.registerApp(appId);
        Schedulers.io().scheduleDirect(() -> {
            // TreeMap keeps the fields in name order. The signature is computed before "sign" is
            // put, so it never covers itself.
            Map<String, String> order = new TreeMap<>();
            order.put("appid", appId);
            order.put("mch_id", mchId);
            order.put("nonce_str", nonce());
            order.put("body", model.getBody());
            order.put("attach", model.getPackageName());
            order.put("out_trade_no", model.getOrderNo());
            order.put("total_fee", model.getPrice());
            order.put("spbill_create_ip", "127.0.0.1");
            order.put("notify_url", model.getNotifyUrl());
            order.put("trade_type", "APP");
            order.put("sign", sign(order, apiKey));
            Map<String, String> answer;
            try {
                answer = post(order);
            } catch (IOException e) {
                // Network failures are reported from the io thread, not the UI thread.
                listener.onCallback(-1, "网络异常，请重试！");
                return;
            }
            String prepayId = answer.get("prepay_id");
            // Continues only if both return_code and result_code are SUCCESS and a prepay_id came
            // back; any other answer ends the payment here.
            if (!"SUCCESS".equals(answer.get("return_code")) || !"SUCCESS".equals(answer.get("result_code")) || prepayId == null) {
                // err_code_des is preferred over return_msg, and if neither has text the fallback
                // 下单失败 is used.
                String msg = answer.containsKey("err_code_des") ? answer.get("err_code_des") : answer.get("return_msg");
                listener.onCallback(-1, msg == null || msg.isEmpty() ? "下单失败" : msg);
                return;
            }
            // The request to WeChat is built and sent from the UI thread.
            activity.runOnUiThread(() -> pay(wxApi, appId, mchId, apiKey, prepayId, listener));
        });
    }

    private static void pay(IWXAPI wxApi, String appId, String mchId, String apiKey, String prepayId, OnRequestListener listener) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = mchId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonce();
        // Whole seconds since the epoch; for example, 12,345 ms gives "12".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The second signature uses the six keys appid, partnerid, prepayid, package, noncestr and
        // timestamp, which differ from the PayReq field names, and the sign covers exactly these.
        Map<String, String> signed = new TreeMap<>();
        signed.put("appid", req.appId);
        signed.put("partnerid", req.partnerId);
        signed.put("prepayid", req.prepayId);
        signed.put("package", req.packageValue);
        signed.put("noncestr", req.nonceStr);
        signed.put("timestamp", req.timeStamp);
        req.sign = sign(signed, apiKey);
        // the listener stays pending until WXPayEntryActivity hands it a result
        api = wxApi;
        pendingListener = listener;
        // With no WeChat app the message is 未安装微信; if sendReq returns false it is 微信支付调起失败.
        // Otherwise the error is null and the result arrives later through onPayResp.
        String error = !wxApi.isWXAppInstalled() ? "未安装微信" : wxApi.sendReq(req) ? null : "微信支付调起失败";
        if (error != null) {
            listener.onCallback(-1, error);
        }
    }

    /** Lets the SDK read an intent from the WeChat app and call the handler with its result. */
    public static boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Returns false while no payment has been started, so the entry activity gets nothing to
        // dispatch.
        return api != null && api.handleIntent(intent, handler);
    }

    /** Hands a payment result to the listener of the payment that waits for it. */
    public static void onPayResp(BaseResp resp) {
        OnRequestListener listener = pendingListener;
        // Ignores responses that are not payments, and any result that arrives when nothing is
        // waiting, such as a second delivery of the same result.
        if (listener == null || resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        // Cleared before the callback, so a listener that starts another payment keeps its new
        // pending listener.
        pendingListener = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onCallback(0, null);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // A cancel is reported with the SDK's own cancel code rather than -1, so callers can
            // tell it apart from an order failure.
            listener.onCallback(resp.errCode, "支付已取消");
        } else {
            listener.onCallback(resp.errCode, resp.errStr == null || resp.errStr.isEmpty() ? "支付失败" : resp.errStr);
        }
    }

    private static Map<String, String> post(Map<String, String> fields) throws IOException {
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Each value goes into CDATA, so characters such as & or < in the body stay text
            // instead of markup.
            xml.append('<').append(field.getKey()).append("><![CDATA[").append(field.getValue()).append("]]></").append(field.getKey()).append('>');
        }
        xml.append("</xml>");
        Request request = new Request.Builder().url(UNIFIED_ORDER_URL)
                .post(RequestBody.create(xml.toString(), MediaType.get("text/xml; charset=utf-8"))).build();
        // execute blocks, which is why wechatPayUnifyOrder calls this on an io thread;
        // try-with-resources closes the response.
        try (Response response = RxHttpPlugins.getOkHttpClient().newCall(request).execute()) {
            Map<String, String> answer = new HashMap<>();
            // Reads the whole body as one string. Fields missing from the answer are absent from
            // the map, so get returns null for them.
            Matcher m = XML_FIELD.matcher(response.body().string());
            while (m.find()) {
                // The value is taken from group 2 if it is in CDATA, otherwise from group 3. For
                // example, SUCCESS written in CDATA and SUCCESS written plainly both give SUCCESS.
                answer.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
            }
            return answer;
        }
    }

    /** WeChat Pay's MD5 signature: non-empty fields sorted by name as k=v&..., then &key=apiKey, upper-case hex. */
    private static String sign(Map<String, String> fields, String apiKey) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts the keys whatever map is passed, and null or empty values
        // are left out. Example: {b=2, a=1, c=} with key K hashes "a=1&b=2&key=K".
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            if (field.getValue() != null && !field.getValue().isEmpty()) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        text.append("key=").append(apiKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02X writes each byte as two upper-case hex digits and keeps leading zeros, so
                // byte 0x0A becomes "0A" and the 16-byte digest gives 32 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String nonce() {
        // A random UUID with its four dashes removed, leaving 32 hex characters; each call gives a
        // new value.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
