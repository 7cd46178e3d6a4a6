// Stand-in for the support library's FragmentManager (short name n): wraps the framework's FragmentManager.
package android.support.v4.b;

import android.app.FragmentManager;

public class n {
    final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    // beginTransaction
    public s a() {
        return new s(manager.beginTransaction());
    }
}
