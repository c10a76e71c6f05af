/*
 * Data holder for one app's package name, data usage total, uid and icon, set and read through
 * plain accessors with no checks; uid has a setter but no getter.
 */
package com.bellenex.home.usage;

import android.graphics.drawable.Drawable;

public class AppUsage {
    private String packageName;
    private long dataUsage;
    private int uid;
    private Drawable icon;

    public String getPackageName(){
        return packageName;
    }

    public void setPackageName(String packageName){
        this.packageName=packageName;
    }

    public long getDataUsage(){
        return dataUsage;
    }

    public void setDataUsage(long dataUsage){
        this.dataUsage=dataUsage;
    }

    public void setUid(int uid){
        this.uid=uid;
    }

    public Drawable getIcon(){
        return icon;
    }

    public void setIcon(Drawable icon){
        this.icon=icon;
    }
}
