package com.bu.buboo.bean;

/**
 * Answer of a file upload: the name the file host stored it under.
 */
public class FileInfo {
    private String filename;

    public String getFilename() {
        return filename;
    }
}
