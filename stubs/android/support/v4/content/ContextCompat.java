// Stand-in for the support library's ContextCompat; the same class as android.support.v4.b.a_2.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat extends android.support.v4.b.a_2 {

    public static Drawable getDrawable(Context context, int id) {
        return a(context, id);
    }

    public static int getColor(Context context, int id) {
        return c(context, id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
