/*
 * Holds two switches, both on by default, that RetrofitDao reads when it assembles its HTTP
 * client.
 */
package com.soldalin.game.network;

public class RetrofitConfig {
    /**
     * 是否初始化基础数据
     */
    public boolean setBasicBuild = true;
    /**
     * 是否需要使用log
     */
    public boolean needLog = true;

    public RetrofitConfig() {
        this.setBasicBuild = true;
        this.needLog = true;
    }
}
