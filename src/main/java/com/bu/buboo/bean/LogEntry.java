package com.bu.buboo.bean;

/**
 * A log line sent to the log host.
 */
public class LogEntry {
    private String level;
    private String tag;
    private String log;
    private long time;

    public LogEntry(String level, String tag, String log, long time) {
        this.level = level;
        this.tag = tag;
        this.log = log;
        this.time = time;
    }
}
