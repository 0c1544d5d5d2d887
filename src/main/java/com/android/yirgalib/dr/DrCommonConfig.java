package com.android.yirgalib.dr;

/**
 * Set information for DR.
 */
public class DrCommonConfig {
    /**
     * Set Network status.
     *
     * @param isConnect boolean
     */
    public final static native void setNetWorkConnected(boolean isConnect);

    /**
     * Set fingerprint for DR.
     *
     * @param fingerPrint String
     */
    public final static native void setFingerPrint(String fingerPrint);

    /**
     * Set system version of the device.
     *
     * @param sysVersion int
     */
    public final static native void setSysVersion(int sysVersion);

    /**
     * Set timezone of the device.
     *
     * @param timeZone String
     */
    public final static native void setTimeZone(String timeZone);

    /**
     * Set mobile operator.
     *
     * @param mobileOperator String
     */
    public final static native void setMobileOperator(String mobileOperator);

    /**
     * Set language.
     *
     * @param localeLanguage String
     */
    public final static native void setLocaleLanguage(String localeLanguage);

    /**
     * Set gps information.
     *
     * @param gps String
     */
    public final static native void setGps(String gps);

    /**
     * Set guid.
     *
     * @param guid String
     */
    public final static native void setGuid(String guid);

    /**
     * Set package name of the Application.
     *
     * @param packageName String
     */
    public final static native void setPackageName(String packageName);

    /**
     * Set SupplyId (channel id).
     *
     * @param supplyId int
     */
    public final static native void setSupplyId(int supplyId);

    /**
     * Set the version name.
     *
     * @param appVersionName String
     */
    public final static native void setAppVersionName(String appVersionName);

    /**
     * Set version for the application.
     *
     * @param appVersionCode int
     */
    public final static native void setAppVersionCode(int appVersionCode);

    /**
     * Set timestamp for the first time the application is installed.
     *
     * @param firstInstallTime long
     */
    public final static native void setFirstInstallTime(long firstInstallTime);

    /**
     * Set timestamp for the update time of the application.
     *
     * @param lastUpdateTime long
     */
    public final static native void setLastUpdateTime(long lastUpdateTime);

    /**
     * Set private file directory for storage.
     *
     * @param privateFileDir String
     */
    public final static native void setPrivateFileDir(String privateFileDir);
}
