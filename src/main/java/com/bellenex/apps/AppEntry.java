/*
 * Mutable holder for one app's descriptive fields and uid, each with a public getter and setter
 * that store or return the value as given, with no checks or conversion.
 */
package com.bellenex.apps;

/**
 * Plain data holder.
 */
public class AppEntry {

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Fields are package-private, so other classes in com.bellenex.apps can read or write them
     * directly without going through the setters.
     */
    String title;

    public int getUid()
    {
        return uid;
    }

    public void setUid(int uid)
    {
        this.uid = uid;
    }

    /**
     * Any int is accepted; no range check is made.
     */
    int uid;

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    String icon;

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    String label;

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    String packageName;

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    String description;
}
