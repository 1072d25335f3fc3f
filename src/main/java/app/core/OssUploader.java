package app.core;

import android.text.TextUtils;
import android.util.Log;

import com.bu.buboo.api.UploadPolicyApi;
import com.bu.buboo.bean.UploadPolicy;
import com.bu.buboo.bean.FilePart;

import java.io.File;
import java.util.UUID;

import chat.ChatSession;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OssUploader {

    /**
     * Wraps the file at the given path as a part named "file" with a generic binary media type.
     * The file is read only when the body is written.
     */
    public static FilePart buildFilePart(String param) {
        File file = new File(param);
        //创建RequestBody
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        Log.v("图片", file.getName());
        return new FilePart("file", file.getName(), fileBody);
    }

    /**
     * Returns "" when no upload policy has been loaded.
     */
    public static String getOssHost() {
        return ChatSession.getInstance().uploadPolicy != null ? ChatSession.getInstance().uploadPolicy.getHost() : "";
    }

    /**
     * The upload policy's signature; the policy is loaded from the server first when none is held
     * (blocking then). Returns "" when no policy can be had.
     */
    public static String getToken() {
        if (ChatSession.getInstance().uploadPolicy == null) {
            UploadPolicyApi.load();
        }
        UploadPolicy cs = ChatSession.getInstance().uploadPolicy;
        return cs != null && cs.getSignature() != null ? cs.getSignature() : "";
    }

    /**
     * Returns "" if dir or fileName is empty. Otherwise the key is dir, then the current
     * milliseconds and a random UUID, then the extension, so two keys built at once differ. For
     * example, "img/" and "a.png" at 1700000000000 give "img/1700000000000-<uuid>.png". A name
     * like ".png", with its dot at index 0, gets no extension.
     */
    public static String buildObjectKey(String dir, String fileName) {
        String objectKey = "";
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return objectKey;
        }

        String ext = "";
        int idx = fileName.lastIndexOf(".");
        if (idx > 0) {
            ext = fileName.substring(idx);
        }
        objectKey = dir + System.currentTimeMillis() + "-" + UUID.randomUUID() + ext;
        Log.v("osskey", objectKey);
        return objectKey;
    }

    /**
     * Requires ChatSession.uploadPolicy to be set. The signing fields and the key are added before
     * the file part.
     */
    public static MultipartBody buildUploadBody(String path) {
        UploadPolicy cs = ChatSession.getInstance().uploadPolicy;
        if (cs != null) {
            Log.v("taf", "asda");
        }

        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        FilePart ml = buildFilePart(path);
        requestBody.addFormDataPart("ossaccessKeyId", cs.getAccessKeyId());
        requestBody.addFormDataPart("policy", cs.getPolicy());
        requestBody.addFormDataPart("signature", cs.getSignature());
        requestBody.addFormDataPart("callback", cs.getCallback());
        requestBody.addFormDataPart("key", buildObjectKey(cs.getDir(), ml.getFileName()));
        requestBody.addFormDataPart(ml.getFileId(), ml.getFileName(), ml.getFileBody());

        return requestBody.build();
    }
}
