// Stand-in for Crashlytics Answers' ShareEvent (records nothing).
package com.crashlytics.android.answers;

public class ShareEvent {
}
