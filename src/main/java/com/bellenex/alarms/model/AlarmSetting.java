package com.bellenex.alarms.model;

/**
 * An alarm switch as the alarm tabs read it: its setting name and whether it is on.
 */
public interface AlarmSetting {
    String getName();

    boolean isEnabled();
}
