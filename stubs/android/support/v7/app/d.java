// Stand-in for the support library's AlertDialog (obfuscated name): holds the framework AlertDialog its builder shows.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class d {
    final AlertDialog dialog;

    d(AlertDialog dialog) {
        this.dialog = dialog;
    }

    // AlertDialog.Builder, built on android.app.AlertDialog.Builder
    public static class a_2 extends AlertDialog.Builder {

        public a_2(Context context, int themeResId) {
            super(context, themeResId);
        }

        // setTitle
        public a_2 a(CharSequence title) {
            setTitle(title);
            return this;
        }

        // setTitle(int): the int overloads follow the CharSequence ones (a title, b message)
        public a_2 a(int titleId) {
            setTitle(titleId);
            return this;
        }

        // setMessage
        public a_2 b(CharSequence message) {
            setMessage(message);
            return this;
        }

        // setView
        public a_2 b(View view) {
            setView(view);
            return this;
        }

        // setPositiveButton
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        // setNegativeButton
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        // show
        public d c() {
            return new d(show());
        }
    }
}
