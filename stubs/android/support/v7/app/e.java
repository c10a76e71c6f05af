// Stand-in for the support library's AppCompatActivity (obfuscated name), built on android.app.Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.a.n;
import android.support.v7.widget.Toolbar;

public class e extends Activity {

    // setSupportActionBar
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    // getSupportFragmentManager
    public n f() {
        return new n(getFragmentManager());
    }

    // getSupportActionBar
    public ActionBar g() {
        return new ActionBar(getActionBar());
    }
}
