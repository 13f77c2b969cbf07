/*
 * Holds the base URLs of several backend services in one shared singleton, together with a lock
 * flag. Each setter, and setInitComplete itself, changes nothing once initComplete is true; it
 * only logs a warning. The expected order is therefore to set the URLs first and then call
 * setInitComplete(true). Each getter throws IllegalArgumentException while its URL is unset, so a
 * read before configuration fails at once instead of producing a broken request. setAll writes
 * every field and the flag directly, without the lock check.
 */
package com.zy.wenzhen.utils;

import com.zy.common.utils.LogUtil;
import com.zy.common.utils.StringUtil;

/**
 * 管理api请求链接的工具类
 */
public class APIConfig {
    /**
     * Starts false, so every setter is open until setInitComplete(true) or setAll(..., true) runs.
     */
    private boolean initComplete = false; //是否初使化完成，初使化完成就不允许在修改

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final APIConfig ourInstance = new APIConfig();

    public static APIConfig getInstance() {
        return ourInstance;
    }

    /**
     * Private, so getInstance is the only way to reach an instance.
     */
    private APIConfig() {
    }

    public boolean isInitComplete() {
        return initComplete;
    }

    public void setInitComplete(boolean complete) {
        // Once locked, even setInitComplete(false) is ignored, so through this method the lock
        // only goes one way.
        if(initComplete) {
            LogUtil.w("APIConfig","初始化已完成，不允许修改");
            return;
        }
        initComplete = complete;
    }

    private String ssoBaseUrl; //http://ip:port/sso/
    public String getSsoBaseUrl() {
        // Throws when StringUtil.isEmpty reports the URL unset, for example before setSsoBaseUrl
        // or setAll has run.
        if(StringUtil.isEmpty(this.ssoBaseUrl)){
            throw new IllegalArgumentException("The url must not be init complete!");
        }
        return this.ssoBaseUrl;
    }

    public void setSsoBaseUrl(String ssoBaseUrl) {
        // The same guard appears in every setter below: after locking, the call logs and returns,
        // and the old value stays.
        if(initComplete){
            LogUtil.w("APIConfig","初始化已完成，不允许修改");
            return;
        }
        this.ssoBaseUrl = ssoBaseUrl;
    }

    private String wenZhenBaseUrl;  //http://ip:port/wz/
    public String getWenZhenBaseUrl() {
        if(StringUtil.isEmpty(this.wenZhenBaseUrl)){
            throw new IllegalArgumentException("The url must be init complete!");
        }
        return this.wenZhenBaseUrl;
    }

    public void setWenZhenBaseUrl(String wenZhenBaseUrl) {
        if(initComplete){
            LogUtil.w("APIConfig","初始化已完成，不允许修改");
            return;
        }
        this.wenZhenBaseUrl = wenZhenBaseUrl;
    }

    private String huiZhenBaseUrl; //http://ip:port/ehuizhen/
    public String getHuiZhenBaseUrl() {
        if(StringUtil.isEmpty(this.huiZhenBaseUrl)){
            throw new IllegalArgumentException("The url must be init complete!");
        }
        return this.huiZhenBaseUrl;
    }

    public void setHuiZhenBaseUrl(String huiZhenBaseUrl) {
        if(initComplete){
            LogUtil.w("APIConfig","初始化已完成，不允许修改");
            return;
        }
        this.huiZhenBaseUrl = huiZhenBaseUrl;
    }

    private String zhuanZhenBaseUrl; //http://ip:port/ezhuanzhen/
    public String getZhuanZhenBaseUrl() {
        if(StringUtil.isEmpty(this.zhuanZhenBaseUrl)){
            throw new IllegalArgumentException("The url must be init complete!");
        }
        return this.zhuanZhenBaseUrl;
    }

    public void setZhuanZhenBaseUrl(String zhuanZhenBaseUrl) {
        if(initComplete){
            LogUtil.w("APIConfig","初始化已完成，不允许修改");
            return;
        }
        this.zhuanZhenBaseUrl = zhuanZhenBaseUrl;
    }

    private String bxjkBaseUrl; //http://ip:port/bm/
    public String getBxjkBaseUrl() {
        if(StringUtil.isEmpty(this.bxjkBaseUrl)){
            throw new IllegalArgumentException("The url must be init complete!");
        }
        return this.bxjkBaseUrl;
    }

    public void setBxjkBaseUrl(String bxjkBaseUrl) {
        if(initComplete){
            LogUtil.w("APIConfig","初始化已完成，不允许修改");
            return;
        }
        this.bxjkBaseUrl = bxjkBaseUrl;
    }

    private String payDepUrl;
    public String getPayDepUrl() {
        if(StringUtil.isEmpty(this.payDepUrl)){
            throw new IllegalArgumentException("The url must be init complete!");
        }
        return this.payDepUrl;
    }

    public void setPayDepUrl(String payDepUrl) {
        if(initComplete){
            LogUtil.w("APIConfig","初始化已完成，不允许修改");
            return;
        }
        this.payDepUrl = payDepUrl;
    }

    private String registrationUrl;
    public String getRegistrationUrl() {
        if(StringUtil.isEmpty(this.registrationUrl)){
            throw new IllegalArgumentException("The url must be init complete!");
        }
        return this.registrationUrl;
    }

    public void setRegistrationUrl(String registrationUrl) {
        if(initComplete){
            LogUtil.w("APIConfig","初始化已完成，不允许修改");
            return;
        }
        this.registrationUrl = registrationUrl;
    }

    /**
     * Assigns all seven URLs and the flag in one call with no lock check, so it can replace values
     * even after initComplete is true. Passing true locks the individual setters afterwards, and
     * passing false reopens them.
     */
    public void setAll(String ssoBaseUrl,String wenZhenBaseUrl,String huiZhenBaseUrl,String zhuanZhenBaseUrl,
                       String bxjkBaseUrl,String payDepUrl,String registrationUrl,boolean isInitComplete){
        this.ssoBaseUrl = ssoBaseUrl;
        this.wenZhenBaseUrl = wenZhenBaseUrl;
        this.huiZhenBaseUrl = huiZhenBaseUrl;
        this.zhuanZhenBaseUrl = zhuanZhenBaseUrl;
        this.bxjkBaseUrl = bxjkBaseUrl;
        this.payDepUrl = payDepUrl;
        this.registrationUrl = registrationUrl;
        this.initComplete = isInitComplete;
    }
}
