// Stand-in for Crashlytics Answers: takes the app's events and records nothing.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() { return INSTANCE; }

    public void logSearch(SearchEvent event) { }
    public void logCustom(CustomEvent event) { }
    public void logRating(RatingEvent event) { }
    public void logShare(ShareEvent event) { }
    public void logContentView(ContentViewEvent event) { }
}
