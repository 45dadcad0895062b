// Stand-in for Crashlytics Answers' RatingEvent (records nothing).
package com.crashlytics.android.answers;

public class RatingEvent {
    public RatingEvent putContentId(String contentId) { return this; }
}
