package com.bu.buboo.api;

import com.bu.buboo.MyApplication;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.UserInfo2;
import com.bu.buboo.bean.result.LoginResult;

import java.util.Collections;

import app.core.DeviceUtils;
import chat.ChatSession;
import retrofit2.Response;

public class SessionCache {
    /**
     * Blocking call. Logs this device in and loads the signed-in user: the login result, its token
     * (the Authorization header's) and the user go into ChatSession. Returns the login result, or
     * null when either request fails.
     */
    public static LoginResult get() {
        try {
            ApiService service = ApiClient.getInstance().create(ApiService.class);
            String deviceId = DeviceUtils.getDeviceId(MyApplication.getAppContext());
            Response<BaseBean<LoginResult>> login = service.postLogin(ApiClient.toJsonBody(Collections.singletonMap("deviceId", deviceId))).execute();
            BaseBean<LoginResult> loginBody = login.body();
            if (loginBody == null || !loginBody.isOk() || loginBody.getData() == null) {
                return null;
            }
            ChatSession.getInstance().loginResult = loginBody.getData();
            // A new session drops the upload policy of the previous one (OssUploader loads it while null).
            ChatSession.getInstance().uploadPolicy = null;
            ChatSession.getInstance().authToken = loginBody.getData().getToken();
            Response<BaseBean<UserInfo2>> user = service.getMyUserInfo().execute();
            BaseBean<UserInfo2> userBody = user.body();
            if (userBody == null || !userBody.isOk() || userBody.getData() == null) {
                return null;
            }
            ChatSession.getInstance().userInfo = userBody.getData();
            return loginBody.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
