// Stand-in for Crashlytics Answers' ContentViewEvent (records nothing).
package com.crashlytics.android.answers;

public class ContentViewEvent {
    public ContentViewEvent putContentName(String contentName) { return this; }
    public ContentViewEvent putContentId(String contentId) { return this; }
    public ContentViewEvent putCustomAttribute(String key, String value) { return this; }
}
