/*
 * Fetches the strategy result with a blocking call and copies several of its fields into
 * ChatSession, also keeping the whole result as strategyResult. Returns true only on code 0; a
 * null body, any other code or an exception returns false.
 */
package com.bu.buboo.api;

import android.util.Log;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.result.StrategyResult;

import chat.ChatSession;
import retrofit2.Response;

public class StrategyApi {
    public static boolean fetchStrategy() {
        try {
            // Unlike the other calls, this one goes through ApiClient.create directly instead of
            // getRetrofit().create.
            Response<BaseBean<StrategyResult>> response = ApiClient.getInstance().create(ApiService.class).getStrategy()
                    .execute();

            BaseBean<StrategyResult> body = response.body();

            if (body != null && body.getCode() == 0) {
                ChatSession.getInstance().strategyResult = body.getData();
                ChatSession.getInstance().enabledFlag = body.getData().getReviewPkg();
                ChatSession.getInstance().token = body.getData().getUserServiceAccountId();
                ChatSession.getInstance().genderMatchCoin = body.getData().getGenderMatchCoin();
                ChatSession.getInstance().chatConfig = body.getData().getFlashChatConfig();
                ChatSession.getInstance().messageIds = body.getData().getImSessionBroadcasterIds();
                ChatSession.getInstance().pageSize = body.getData().getImSessionBalance();
                Log.v("ConfigStrategyProtocol", String.valueOf(body.getData().getReviewPkg()));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
