// Stand-in for Crashlytics Answers' CustomEvent (records nothing).
package com.crashlytics.android.answers;

public class CustomEvent {
    public CustomEvent(String eventName) { }
}
