/*
 * Read-only values for a file upload: the host, an access key id, the policy and its signature, a
 * callback and a target dir. Nothing in this class sets them.
 */
package com.bu.buboo.bean;

/**
 * Upload policy of the file host (ChatSession.uploadPolicy).
 */
public class UploadPolicy {
    private String host;
    private String accessKeyId;
    private String policy;
    private String signature;
    private String callback;
    private String dir;

    public String getHost() {
        return host;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getCallback() {
        return callback;
    }

    public String getDir() {
        return dir;
    }
}
