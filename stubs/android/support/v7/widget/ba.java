// Stand-in for the support library's PopupMenu (obfuscated name), built on android.widget.PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class ba extends PopupMenu {

    // OnMenuItemClickListener
    public interface b {
        boolean a(MenuItem item);
    }

    public ba(Context context, View anchor) {
        super(context, anchor);
    }

    // getMenu
    public Menu a() {
        return getMenu();
    }

    // getMenuInflater
    public MenuInflater b() {
        return getMenuInflater();
    }

    // setOnMenuItemClickListener
    public void a(b listener) {
        setOnMenuItemClickListener(listener::a);
    }

    // show
    public void c() {
        show();
    }
}
