// Stand-in for the crash reporter's kit (obfuscated name), handed to a.a.a.a.c.a.
package com.crashlytics.android;

public class a_2 {
}
