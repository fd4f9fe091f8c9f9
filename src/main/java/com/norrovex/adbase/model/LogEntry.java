/*
 * Mutable log record a vendor fills through chained setters; HelperManager turns each field into a
 * key of the posted record.
 */
package com.norrovex.adbase.model;

/**
 * 一条广告日志；平台填写，ADLoader 发给日志服务并交给调用方的 printLog
 */
public class LogEntry {

    public LogKey logKey;
    public String vendorType;
    public String posId;
    /**
     * Stays 0 unless setCode is called, and is then posted as "0".
     */
    public int code;
    public String msg;

    public static LogEntry newInstance(LogKey logKey, String vendorType) {
        LogEntry entry = new LogEntry();
        entry.logKey = logKey;
        entry.vendorType = vendorType;
        return entry;
    }

    public LogEntry setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public LogEntry setCode(int code) {
        this.code = code;
        return this;
    }

    public LogEntry setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public LogKey getLogKey() {
        return logKey;
    }
}
