// Stand-in for the support library's AppCompatActivity; the same class as android.support.v7.app.e.
package android.support.v7.app;

import android.support.v4.a.n;

public class AppCompatActivity extends e {

    public n getSupportFragmentManager() {
        return f();
    }

    public ActionBar getSupportActionBar() {
        return g();
    }
}
