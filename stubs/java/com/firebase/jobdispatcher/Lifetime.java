// Stand-in for Firebase JobDispatcher's Lifetime: FOREVER keeps a job scheduled across reboots.
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
