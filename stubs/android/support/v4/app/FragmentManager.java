// Stand-in for the support library's FragmentManager: a thin wrapper over the framework's.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager fm;

    /**
     * Calls go to the framework's manager, not the library's own implementation.
     */
    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public boolean executePendingTransactions() {
        return fm.executePendingTransactions();
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) fm.findFragmentByTag(tag);
    }

    public int getBackStackEntryCount() {
        return fm.getBackStackEntryCount();
    }

    public void popBackStack() {
        fm.popBackStack();
    }
}
