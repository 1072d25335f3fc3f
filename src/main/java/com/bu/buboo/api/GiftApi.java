package com.bu.buboo.api;

import android.content.Context;

import com.bu.buboo.bean.ChargeResult;

import java.util.HashMap;
import java.util.Map;

public class GiftApi {
    /**
     * Blocking call. Charges the signed-in user for num of a gift to a broadcaster; the answer is
     * the coins left (-343273 when the coins do not cover it), or null when the request fails;
     * code 10010003 logs the user out.
     */
    public static ChargeResult sendGift(Context context, String senderId, String giftCode, String extra, int num, String broadcasterId) {
        Map<String, Object> body = new HashMap<>();
        body.put("userId", senderId);
        body.put("giftCode", giftCode);
        body.put("extra", extra);
        body.put("num", num);
        body.put("broadcasterId", broadcasterId);
        return SessionExpiry.fetch(context, ApiClient.getInstance().create(ApiService.class).postCharge(ApiClient.toJsonBody(body)));
    }
}
