/*
 * Whenever Firebase refreshes the device token, saves it locally marked as not sent. If a
 * registered mobile number is stored, it then sends the token to the backend with a fixed id
 * "188". Only after the backend call succeeds is the token saved again marked as sent.
 */
package com.fentalix.Notification.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.Downloads;

public class AppSavyFirebaseIDService extends FirebaseInstanceIdService {
    /**
     * Static, so other classes can read the latest token. It stays null until the first refresh in
     * this process.
     */
    public static String refreshedToken;

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        System.out.println("Refreshed token:"+refreshedToken);
        String deviceToken = refreshedToken;

        sendRegistrationToServer(deviceToken);
    }

    private void sendRegistrationToServer(String token) {
        SharedPrefClass spc = new SharedPrefClass(getApplicationContext());
        System.out.println("Refreshed token:" + refreshedToken);
        spc.saveDeviceUniqueId(token, false);
        String project=spc.getOTPRegisteredMobile();
        // The upload is skipped when the token is null or empty, or when no mobile is registered,
        // and the token then stays flagged as not sent. Failures during the upload are printed and
        // leave the flag false.
        if (token != null && !token.equalsIgnoreCase("") && !project.equalsIgnoreCase("")) {
            try {
                Downloads downloads = new Downloads(getApplicationContext());
                if (downloads.sendRegistrationIdToBackend(token, "" + project, "188")) {
                    spc.saveDeviceUniqueId(token, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
