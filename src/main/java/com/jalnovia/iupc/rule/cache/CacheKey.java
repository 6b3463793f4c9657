/*
 * Names the cached kinds of user data, each carrying a dotted key string; the description argument
 * is accepted but not kept.
 */
package com.jalnovia.iupc.rule.cache;

public enum CacheKey {

    /**
     * 用户品牌
     */
    USER_BRAND("USER.BRAND", "用户品牌"),
    /**
     * 用户信息
     */
    USER_INFOS("USER.INFOS", "用户信息"),
    /**
     * 用户的商品信息
     */
    USER_OFFERS("USER.OFFERS", "用户商品信息"),
    /**
     * 用户网龄
     */
    USER_AGE("USER.AGE", "用户网龄");

    private String key;

    private CacheKey(String key, String desc) {
        this.key = key;
    }

    public String key() {
        return this.key;
    }
}
