package com.bellenex.alarms.model;

/**
 * One row of alarm_Setting. Its readers use several names for one value: getKey, getAlertName and
 * getName return the setting name, getValue and getLimit the custom limit.
 */
public class AlarmItem implements AlarmSetting {
    private String settingName;
    private boolean onOff;
    private int customAlarmLimit;
    private String customDataLimitType;

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public void setCustomAlarmLimit(int customAlarmLimit) {
        this.customAlarmLimit = customAlarmLimit;
    }

    public void setCustomDataLimitType(String customDataLimitType) {
        this.customDataLimitType = customDataLimitType;
    }

    public String getName() {
        return settingName;
    }

    public String getKey() {
        return settingName;
    }

    public String getAlertName() {
        return settingName;
    }

    public boolean isEnabled() {
        return onOff;
    }

    public int getValue() {
        return customAlarmLimit;
    }

    public int getLimit() {
        return customAlarmLimit;
    }

    /**
     * "MB" or "GB"; null for the rows seeded without a type.
     */
    public String getUnit() {
        return customDataLimitType;
    }
}
