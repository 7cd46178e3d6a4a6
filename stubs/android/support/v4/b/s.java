// Stand-in for the support library's FragmentTransaction (short name s): wraps the framework's FragmentTransaction.
package android.support.v4.b;

import android.app.FragmentTransaction;

public class s {
    private final FragmentTransaction transaction;

    s(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    // add
    public s a(int containerViewId, i fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    // commit
    public int a() {
        return transaction.commit();
    }

    // commitAllowingStateLoss
    public int b() {
        return transaction.commitAllowingStateLoss();
    }
}
