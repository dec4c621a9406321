package com.fentalix.datadesignstudio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.support.AppServer;
import com.fentalix.support.LoggedIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {

    @Test
    public void cartIsOrderedAndThePaymentStandInAnswersNotPaid() throws Exception {
        Path state = Files.createTempDirectory("checkout-state");
        System.setProperty("soap.state", state.toString());
        try {
            AppServer.start();
        } finally {
            System.clearProperty("soap.state");
        }
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        button(menu.getWindow().getDecorView(), "Order").performClick();
        MainActivity form = Robolectric.buildActivity(MainActivity.class, next(menu)).setup().get();
        Spinner item = form.findViewById(6001);
        for (int i = 0; i < 100 && item.getCount() < 2; i++) {
            settle();
        }
        item.setSelection(1);
        ((EditText) form.findViewById(6002)).setText("2");
        form.findViewById(6003).performClick();
        assertEquals("1", ((Button) form.findViewById(R.id.show_add_button)).getText().toString());

        form.findViewById(6004).performClick();
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, next(form)).setup().get();
        assertEquals("Order Id : ORD1001", text(checkout, R.id.checkout_order_id));
        assertEquals("Amount : 2400.00", text(checkout, R.id.checkout_amount));

        ((EditText) checkout.findViewById(R.id.checkout_name)).setText("Asha Verma");
        ((EditText) checkout.findViewById(R.id.checkout_mobile)).setText("9876543210");
        ((EditText) checkout.findViewById(R.id.checkout_email)).setText("asha@example.com");
        ((EditText) checkout.findViewById(R.id.checkout_city)).setText("Agra");
        checkout.findViewById(R.id.checkout_pay).performClick();
        payment(checkout); // initialize
        payment(checkout); // the card sale
        for (int i = 0; i < 400 && !"Payment failed".equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle();
        }
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertFalse(checkout.isFinishing());

        JsonObject order = null;
        for (int i = 0; i < 100 && (order == null || !order.has("STATUS") || "NEW".equals(order.get("STATUS").getAsString())); i++) {
            settle();
            for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(state.resolve("state.json")), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("orders")) {
                order = e.getAsJsonObject();
            }
        }
        assertEquals("FAILED", order.get("STATUS").getAsString());
        assertEquals("2400.00", order.get("TOTAL_AMOUNT").getAsString());
        assertEquals("Asha Verma", order.get("NAME").getAsString());
        assertEquals("Agra", order.get("CITY").getAsString());
    }

    /** The payment SDK's screen answers the request the checkout started (the host runs it as Android would). */
    private static void payment(CheckoutActivity checkout) throws InterruptedException {
        ShadowActivity.IntentForResult request = null;
        for (int i = 0; i < 400 && (request == null || request.requestCode < 0); i++) {
            settle();
            request = shadowOf(checkout).getNextStartedActivityForResult(); // also lists the screens started without a result
        }
        assertTrue("the checkout asks the payment SDK", request != null && request.requestCode >= 0);
        Activity sdk = Robolectric.buildActivity(com.eze.api.EzeAPIActivity.class, request.intent).setup().get();
        shadowOf(checkout).receiveResult(request.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }

    private static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            if (started == null) {
                settle();
            }
        }
        throw new AssertionError("no screen was opened");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
