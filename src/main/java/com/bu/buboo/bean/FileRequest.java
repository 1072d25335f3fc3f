package com.bu.buboo.bean;

/**
 * Body naming an uploaded file.
 */
public class FileRequest {
    private String filename;

    public FileRequest(String filename) {
        this.filename = filename;
    }
}
