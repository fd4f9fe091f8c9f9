/*
 * Carries the log service project and logStore that HelperManager reads on every sendADLog call to
 * address its post request; only create sets them.
 */
package com.norrovex.adbase.builder;

/**
 * 辅助模块配置：广告日志发往日志服务的 project/logStore
 */
public class HelperBuilder {

    private String project;
    private String logStore;

    /**
     * @param project  日志服务 project
     * @param logStore 日志服务 logStore
     */
    public static HelperBuilder create(boolean debug, String project, String logStore) {
        // Null names are stored as given and passed unchanged into the post request.
        HelperBuilder builder = new HelperBuilder();
        builder.project = project;
        builder.logStore = logStore;
        return builder;
    }

    public HelperBuilder enableHelper(boolean enable) {
        return this;
    }

    public HelperBuilder enableAliLog(boolean enable) {
        return this;
    }

    public HelperBuilder enableSubmitTask(boolean enable) {
        return this;
    }

    public String getProject() {
        return project;
    }

    public String getLogStore() {
        return logStore;
    }
}
