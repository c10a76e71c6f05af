// Stand-in for the support library's ActivityCompat; the same class as android.support.v4.a.a_2.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat extends android.support.v4.a.a_2 {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        a(activity, permissions, requestCode);
    }
}
