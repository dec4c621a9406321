/*
 * Builds JSON requests for the Ezetap payment SDK. initEzetap sends the merchant and app
 * configuration with request code 10001. cardTransaction then starts a card sale with request code
 * 10007, taking customer details from the activity's linkedHashMap.
 */
package com.fentalix.datadesignstudio;

import com.eze.api.EzeAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class Ezetap {

    public static void initEzetap(CheckoutActivity activity) {
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("demoAppKey", "YOUR_DEMO_APP_KEY");
            appInfo.put("prodAppKey", "Enter your prod app key");
            appInfo.put("merchantName","Merchant Name");
            appInfo.put("userName", "user name");
            appInfo.put("currencyCode", "INR");
            appInfo.put("appMode", "DEMO");
            appInfo.put("captureSignature","false");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EzeAPI.initialize(activity, 10001, appInfo);
    }

    public static void cardTransaction(String Reference, String Amount, CheckoutActivity activity) {
        String amount = Amount;
        String mode = "SALE";
        JSONObject request = new JSONObject();
        JSONObject options = new JSONObject();
        JSONObject references = new JSONObject();
        JSONObject customer = new JSONObject();

        try {
            // A key missing from linkedHashMap gives null, and org.json's put with a null value
            // removes the key, so that customer field is left out rather than sent empty.
            customer.put("name", activity.linkedHashMap.get("Name"));
            customer.put("mobileNo", activity.linkedHashMap.get("Mobile"));
            customer.put("email", activity.linkedHashMap.get("Email Id"));

            references.put("reference1", Reference);

            // Cashback and tip are fixed at zero, so the charge is the amount string passed in,
            // forwarded unchanged.
            options.put("amountCashback", 0.0);
            options.put("amountTip", 0.0);
            options.put("references", references);
            options.put("customer", customer);

            request.put("amount", amount);
            request.put("mode", mode);
            request.put("options", options);

            EzeAPI.cardTransaction(activity, 10007, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
