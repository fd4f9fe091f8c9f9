package com.norrovex.adbase.builder;

/**
 * 辅助模块配置：广告日志发往日志服务的 project/logStore
 */
public class HelperBuilder {

    private boolean debug;
    private String project;
    private String logStore;
    private boolean enableHelper;
    private boolean enableAliLog;
    private boolean enableSubmitTask;

    /**
     * @param debug    是否打印每条广告日志的内容
     * @param project  日志服务 project
     * @param logStore 日志服务 logStore
     */
    public static HelperBuilder create(boolean debug, String project, String logStore) {
        HelperBuilder builder = new HelperBuilder();
        builder.debug = debug;
        builder.project = project;
        builder.logStore = logStore;
        return builder;
    }

    public HelperBuilder enableHelper(boolean enable) {
        this.enableHelper = enable;
        return this;
    }

    public HelperBuilder enableAliLog(boolean enable) {
        this.enableAliLog = enable;
        return this;
    }

    public HelperBuilder enableSubmitTask(boolean enable) {
        this.enableSubmitTask = enable;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getProject() {
        return project;
    }

    public String getLogStore() {
        return logStore;
    }

    /** 是否发送广告日志 */
    public boolean isAliLogEnabled() {
        return enableHelper && enableAliLog;
    }
}
