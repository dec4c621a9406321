// Stand-in for the Ezetap payment SDK: no payment service is reached; initialize succeeds, every card sale is answered as not paid.
package com.eze.api;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public class EzeAPI {

    public static void initialize(Activity activity, int requestCode, JSONObject request) {
        answer(activity, requestCode, Activity.RESULT_OK, "{\"status\":\"success\"}");
    }

    public static void cardTransaction(Activity activity, int requestCode, JSONObject request) {
        answer(activity, requestCode, Activity.RESULT_CANCELED,
                "{\"status\":\"fail\",\"error\":{\"code\":\"NOT_PAID\",\"message\":\"No payment service here: nothing was paid\"}}");
    }

    /** The answer reaches the caller's onActivityResult through EzeAPIActivity, as the SDK's own answers do. */
    private static void answer(Activity activity, int requestCode, int resultCode, String response) {
        activity.startActivityForResult(new Intent(activity, EzeAPIActivity.class)
                .putExtra("resultCode", resultCode).putExtra("response", response), requestCode);
    }
}
