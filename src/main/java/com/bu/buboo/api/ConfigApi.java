/*
 * Loads remote configuration name/data pairs into ChatSession fields and mirrors each one into
 * preferences, so a later failed fetch can restore the values from disk. On success it returns
 * true straight after the loop. On failure it returns true only if a non-empty rck is cached.
 * Seeing an area code rebuilds the shared Retrofit instance through ApiClient.
 */
package com.bu.buboo.api;

import android.text.TextUtils;

import app.core.PreferenceUtils;
import chat.ChatSession;
import com.bu.buboo.bean.ConfigResult;
import com.bu.buboo.bean.BaseBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Response;

public class ConfigApi {

    public static boolean syncConfig(int configVersion) {
        try {
            Response<BaseBean<ConfigResult>> response = ApiClient.getInstance().getRetrofit().create(ApiService.class).getVersion(0)
                    .execute();
            BaseBean<ConfigResult> body = response.body();
            if (body != null && body.getCode() == 0) {
                ConfigResult result = body.getData();

                // These three keys are blanked before the loop, so a response that omits them
                // leaves empty values rather than ones from an earlier sync. The other keys keep
                // their old stored values when absent.
                PreferenceUtils.putString("rck", "");
                PreferenceUtils.putString("rc_app_key", "");
                PreferenceUtils.putString("rc_area_code", "");

                for (JsonObject jConfig : result.items) {
                    JsonElement jName = jConfig.get("name");
                    JsonElement jData = jConfig.get("data");

                    // Entries without a name or data are skipped. getAsString can throw for an
                    // element that is not a primitive, such as an object, which ends the loop and
                    // falls through to the cached-value fallback below.
                    if (jName != null && jData != null) {
                        String name = jName.getAsString();
                        String data = jData.getAsString();

                        if ("rck".equals(name)) {
                            ChatSession.getInstance().rck = data;
                            PreferenceUtils.putString("rck", data);
                        } else if ("rc_app_key".equals(name)) {
                            ChatSession.getInstance().rcAppKey = data;
                            PreferenceUtils.putString("rc_app_key", data);
                        } else if ("rc_area_code".equals(name)) {
                            ChatSession.getInstance().rcAreaCode = data;
                            PreferenceUtils.putString("rc_area_code", data);
                            // The rebuild runs as soon as the area code is seen, before any later
                            // entries are processed.
                            ApiClient.getInstance().rebuildRetrofit();
                        } else if ("rtck".equals(name)) {
                            ChatSession.getInstance().rtck = data;
                            PreferenceUtils.putString("rtck", data);
                        } else if ("translate_type".equals(name)) {
                            ChatSession.getInstance().translateType = data;
                            PreferenceUtils.putString("translate_type", data);
                        } else if ("glt".equals(name)) {
                            ChatSession.getInstance().glt = data;
                            PreferenceUtils.putString("glt", data);
                        } else if ("microsoft_translation_key".equals(name)) {
                            ChatSession.getInstance().microsoftTranslationKey = data;
                            PreferenceUtils.putString("microsoft_translation_key", data);
                        } else if ("hack_revenue_factor_FB".equals(name)) {
                            ChatSession.getInstance().hackRevenueFactorFb = data;
                            PreferenceUtils.putString("hack_revenue_factor_FB", data);
                        } else if ("hack_revenue_factor_AF".equals(name)) {
                            ChatSession.getInstance().hackRevenueFactorAf = data;
                            PreferenceUtils.putString("hack_revenue_factor_AF", data);
                        } else if ("tpp_open_type".equals(name)) {
                            ChatSession.getInstance().tppOpenType = data;
                            PreferenceUtils.putString("tpp_open_type", data);
                        }
                    }
                }

                // Returns true after any code-0 response, even one whose items hold none of the
                // known names.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fall back to the values cached in preferences
        String rck = PreferenceUtils.getString("rck");
        if (!TextUtils.isEmpty(rck)) {
            // Only these fields are restored; rcAppKey and rcAreaCode keep whatever ChatSession
            // already holds.
            ChatSession.getInstance().rck = rck;
            ChatSession.getInstance().rtck = PreferenceUtils.getString("rtck");
            ChatSession.getInstance().translateType = PreferenceUtils.getString("translate_type");
            ChatSession.getInstance().glt = PreferenceUtils.getString("glt");
            ChatSession.getInstance().microsoftTranslationKey = PreferenceUtils.getString("microsoft_translation_key");
            ChatSession.getInstance().hackRevenueFactorFb = PreferenceUtils.getString("hack_revenue_factor_FB");
            ChatSession.getInstance().hackRevenueFactorAf = PreferenceUtils.getString("hack_revenue_factor_AF");
            ChatSession.getInstance().tppOpenType = PreferenceUtils.getString("tpp_open_type");
            return true;
        } else {
            return false;
        }
    }
}
