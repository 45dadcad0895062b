// Stand-in for the support library's SearchView: the framework's SearchView.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    // Extends the framework listener, so the inherited setOnQueryTextListener takes it.
    public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {
    }
}
