// Stand-in for the Crashlytics crash-reporting kit: reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
