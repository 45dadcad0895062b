// Stand-in for Crashlytics Answers' SearchEvent (records nothing).
package com.crashlytics.android.answers;

public class SearchEvent {
    public SearchEvent putQuery(String query) { return this; }
}
