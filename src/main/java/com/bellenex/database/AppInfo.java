/*
 * Mutable record describing one installed app: its identity and display text (name, label,
 * package, version, developer, installer, category, description), its file locations (icon,
 * storage, cache, source directory), preformatted text for data usage and install and update
 * times, and integer traffic counters with the owning uid. Every field has a plain getter and
 * setter that store or return the value as given, with no validation or copying, so unset strings
 * read as null and unset numbers as 0.
 */
package com.bellenex.database;

public class AppInfo {
    /**
     * All string fields accept null and any text; nothing here checks that a package name, path or
     * version is well formed.
     */
    private String appName;
    private String label;
    private String packageName;
    private String versionName;
    private String iconPath;
    private String category;
    private String description;
    private String installer;
    private String developer;
    /**
     * dataUsage, updateTime and installTime hold already formatted text, so nothing here can sort
     * or add them numerically; the raw counts live in the int fields below.
     */
    private String dataUsage;
    private String updateTime;
    private String installTime;
    private String storagePath;
    private String cachePath;
    private String sourceDir;
    /**
     * Traffic counters are int, so each holds at most Integer.MAX_VALUE bytes, roughly 2.1 GB; the
     * setters store whatever int they are given, negatives included.
     */
    private int rxBytes;
    private int txBytes;
    private int mobileBytes;
    private int wifiBytes;
    /**
     * uid stays 0 until setUid is called, so a 0 here can mean either unset or a real uid of 0.
     */
    private int uid;

    public String getLabel() {
        return label;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAppName() {
        return appName;
    }

    public void setRxBytes(int rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getUid() {
        return uid;
    }

    public void setTxBytes(int txBytes) {
        this.txBytes = txBytes;
    }

    public void setPackageName(String pkgName) {
        this.packageName = pkgName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setMobileBytes(int mobileBt) {
        this.mobileBytes = mobileBt;
    }

    public void setVersionName(String verName) {
        this.versionName = verName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setWifiBytes(int wifiBt) {
        this.wifiBytes = wifiBt;
    }

    public void setIconPath(String icon) {
        this.iconPath = icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setCategory(String cat) {
        this.category = cat;
    }

    public String getCategory() {
        return category;
    }

    public void setInstaller(String installerPkg) {
        this.installer = installerPkg;
    }

    public String getInstaller() {
        return installer;
    }

    public void setDeveloper(String author) {
        this.developer = author;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDescription(String des) {
        this.description = des;
    }

    public String getDescription() {
        return description;
    }

    public void setDataUsage(String dataUse) {
        this.dataUsage = dataUse;
    }

    public String getDataUsage() {
        return dataUsage;
    }

    public void setUpdateTime(String updatedOn) {
        this.updateTime = updatedOn;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setInstallTime(String installedOn) {
        this.installTime = installedOn;
    }

    public String getInstallTime() {
        return installTime;
    }

    public void setStoragePath(String storagePathLoc) {
        this.storagePath = storagePathLoc;
    }

    public int getRxBytes() {
        return rxBytes;
    }

    public void setCachePath(String cachePathLoc) {
        this.cachePath = cachePathLoc;
    }

    public int getTxBytes() {
        return txBytes;
    }

    public void setSourceDir(String sourceDirectory) {
        this.sourceDir = sourceDirectory;
    }

    public int getMobileBytes() {
        return mobileBytes;
    }

    public int getWifiBytes() {
        return wifiBytes;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getSourceDir() {
        return sourceDir;
    }
}
