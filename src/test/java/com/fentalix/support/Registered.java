package com.fentalix.support;

import android.content.Context;

import com.fentalix.database.SharedPrefClass;
import com.fentalix.util.UUIDGenrator;

/** Puts the app in the state a completed registration (RegisterActivity + ValidateOTP) leaves. */
public final class Registered {
    private Registered() {
    }

    /** Seed user 9876543210 / secret1 (VERIFIED on the server, token T9876543210), saved as "Verified". */
    public static void asSeedUser(Context context) {
        SharedPrefClass pref = new SharedPrefClass(context);
        pref.saveOTPVerifiedData("Asha Verma", "9876543210", UUIDGenrator.getDeviceIMEINumber(context), "Verified",
                "asha@example.com", "secret1", "India", "Uttar Pradesh", "9876543210");
        pref.saveRegistrationToken("T9876543210");
    }
}
