package com.bu.buboo.bean;

import okhttp3.RequestBody;

/**
 * One file part of an upload form: the part's name, the file name and its body.
 */
public class FilePart {
    private final String fileId;
    private final String fileName;
    private final RequestBody fileBody;

    public FilePart(String fileId, String fileName, RequestBody fileBody) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileBody = fileBody;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public RequestBody getFileBody() {
        return fileBody;
    }
}
