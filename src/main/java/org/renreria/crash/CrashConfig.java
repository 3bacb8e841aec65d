/*
 * Holds the settings a crash reporter starts with: a log switch and tag, a platform code, a sleep
 * duration in seconds, an exception callback, an SDK version and an app id. Callers set values on
 * a Builder through chained setters and then call build(). The constructor copies every builder
 * field into the new object once, so later changes to the builder do not reach a config that is
 * already built.
 */
package org.renreria.crash;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 配置文件
 */

public class CrashConfig {
    private boolean showLog;  //是否显示日志
    private String tag; //每条log开头
    /**
     * Left unset, this is 0, which matches none of the Platform constants.
     */
    private int platform; //平台，取值见Platform
    private int sleepSecond; //阻塞的时长

    private HandleExceptionCallback handleExceptionCallback;

    private String sdkVersion;
    private String appId;


    /**
     * Reads the builder's fields directly, so a null builder throws NullPointerException on the
     * first field access.
     */
    public CrashConfig(Builder builder) {
        this.showLog = builder.showLog;
        this.platform = builder.platform;
        this.sdkVersion = builder.sdkVersion;
        this.tag = builder.tag;
        this.handleExceptionCallback = builder.handleExceptionCallback;
        this.sleepSecond = builder.sleepSecond;
        this.appId = builder.appId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public String getTag() {
        return tag;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public int getPlatform() {
        return platform;
    }

    public int getSleepSecond() {
        return sleepSecond;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setHandleExceptionCallback(HandleExceptionCallback handleExceptionCallback) {
        this.handleExceptionCallback = handleExceptionCallback;
    }

    public HandleExceptionCallback getHandleExceptionCallback() {
        return handleExceptionCallback;
    }

    public static class Builder {
        boolean showLog;
        int platform;
        private String sdkVersion;
        /**
         * Defaults to CrashReport. ZDCrash.init only replaces the Logger tag when this value is
         * non-empty, so an empty or null tag keeps whatever tag Logger already had.
         */
        private String tag = "CrashReport";
        public HandleExceptionCallback handleExceptionCallback;
        int sleepSecond;
        private String appId;

        public String getSdkVersion() {
            return sdkVersion;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder showLog(boolean isLog) {
            this.showLog = isLog;
            return this;
        }

        /**
         * Also overrides the tag, so passing null here discards the CrashReport default.
         */
        public Builder showLog(boolean isLog, String tag) {
            this.showLog = isLog;
            this.tag = tag;
            return this;
        }

        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder setExceptionCallback(HandleExceptionCallback handleExceptionCallback) {
            this.handleExceptionCallback = handleExceptionCallback;
            return this;
        }

        public Builder setSleepSecond(int sleepSecond) {
            this.sleepSecond = sleepSecond;
            return this;
        }

        /**
         * Each call returns a new, independent config, so one builder can produce several configs
         * that differ only in what was set between the calls.
         */
        public CrashConfig build() {
            return new CrashConfig(this);
        }
    }

    /**
     * With CLASS retention, the annotation cannot be read by runtime reflection. Its constants are
     * plain int codes passed to setPlatform.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Platform {
        int PLATFORM_TANWAN = 1;
        int PLATFORM_XINXIN = 2;
        int PLATFORM_WANZI = 3;
        int PLATFORM_BUER = 22;
    }






}
