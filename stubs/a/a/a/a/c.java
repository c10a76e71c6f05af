// Stand-in for the crash reporter's start-up entry point (obfuscated name): starts nothing.
package a.a.a.a;

import android.content.Context;

public class c {
    public static void a(Context context, Object... kits) {
    }
}
