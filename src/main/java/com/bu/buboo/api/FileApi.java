package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.FileInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.core.OssUploader;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Uploads a local file to the file host, signed with the server's upload policy (OssUploader).
 */
public class FileApi {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Blocking call. The stored file's name, or null when no policy can be had or the upload fails. */
    public static FileInfo upload(String path) {
        try {
            if (OssUploader.getToken().isEmpty()) {
                return null;
            }
            Request request = new Request.Builder().url(OssUploader.getOssHost()).post(OssUploader.buildUploadBody(path)).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                BaseBean<FileInfo> body = new Gson().fromJson(response.body().string(), new TypeToken<BaseBean<FileInfo>>() {
                }.getType());
                return body != null && body.isOk() ? body.getData() : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
