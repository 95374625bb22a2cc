/*
 * Maps a channel code to a ServerURL by exact string match against three environment constants,
 * falling back to production for null or unknown codes.
 */
package com.jalrarix.xiaomifeng.network;

public class URLFactory {
    private static final String TEST = "测试环境";
    private static final String PRODUCTION = "生产环境";
    private static final String PRE_PRODUCTION = "预生产环境";

    public static ServerURL produceUrl(String type) {
        if (TEST.equals(type)) {
            return new InternalTestURL();
        } else if (PRODUCTION.equals(type)) {
            return new ProductionURL();
        } else if (PRE_PRODUCTION.equals(type)) {
            return new PrepareProductionURL();
        } else {
            return new ProductionURL();
        }
    }
}
