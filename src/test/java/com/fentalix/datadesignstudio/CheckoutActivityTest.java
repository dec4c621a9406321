/*
 * Runs an order from start to end. It logs in, adds items on the Order form, lists them on the
 * Cart form, opens CheckoutActivity and pays through the payment SDK's screen, which here answers
 * with a failure. Each new screen is built with Robolectric from started(...) of the screen that
 * launched it. waitFor covers each step that waits on the server or on a later looper turn. The
 * final order is read from state.json under the path that AppServer.startOn returns.
 */
package com.fentalix.datadesignstudio;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.support.AppServer;
import com.fentalix.support.ControlsForm;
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

import static com.fentalix.support.AppServer.waitFor;
import static com.fentalix.support.RegistrationFlow.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {

    @Test
    public void itemsAddedOnOrderAreOrderedFromTheCartFormAndThePaymentStandInAnswersNotPaid() throws Exception {
        Path state = AppServer.startOn();
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        ControlsForm.find(menu.getWindow().getDecorView(), Button.class, "Cart").performClick();
        // Opening the cart before any add checks that it starts with no first grid row.
        MainActivity empty = Robolectric.buildActivity(MainActivity.class, started(menu)).setup().get();
        assertNull(empty.findViewById(6101).findViewWithTag("61011grid0")); // nothing added yet: an empty cart
        ControlsForm.find(menu.getWindow().getDecorView(), Button.class, "Order").performClick();
        MainActivity form = Robolectric.buildActivity(MainActivity.class, started(menu)).setup().get();
        Spinner item = form.findViewById(6001);
        EditText quantity = form.findViewById(6002);
        // The item spinner fills after the server answers, so at least three entries must exist
        // before index 2 is selected.
        waitFor(() -> item.getCount() >= 3);
        item.setSelection(2);
        form.findViewById(6003).performClick(); // no quantity: refused, and not put in the cart
        item.setSelection(1);
        quantity.setText("2");
        form.findViewById(6003).performClick();
        item.setSelection(2);
        quantity.setText("3");
        form.findViewById(6003).performClick();
        // Two adds succeed and the refused one is left out, so the button showing the cart count
        // reads "2".
        assertEquals("2", ((Button) form.findViewById(R.id.show_add_button)).getText().toString());
        assertNotEquals("Can not insert empty data in grid", ShadowToast.getTextOfLatestToast()); // a cart add is not a grid row

        ControlsForm.find(menu.getWindow().getDecorView(), Button.class, "Cart").performClick();
        MainActivity cart = Robolectric.buildActivity(MainActivity.class, started(menu)).setup().get();
        // The cart grid rows hold the item captions and typed quantities in the order they were
        // added.
        assertEquals("Meter x 2, Cable 10m x 3", cell(cart, 0) + ", " + cell(cart, 1));
        cart.findViewById(6102).performClick();
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, started(cart)).setup().get();
        assertEquals("Order Id : ORD1001", text(checkout, R.id.checkout_order_id));
        // The amount shown here is asserted again on the saved order below.
        assertEquals("Amount : 3451.50", text(checkout, R.id.checkout_amount));

        ((EditText) checkout.findViewById(R.id.checkout_name)).setText("Asha Verma");
        ((EditText) checkout.findViewById(R.id.checkout_mobile)).setText("9876543210");
        ((EditText) checkout.findViewById(R.id.checkout_email)).setText("asha@example.com");
        ((EditText) checkout.findViewById(R.id.checkout_city)).setText("Agra");
        checkout.findViewById(R.id.checkout_pay).performClick();
        payment(checkout); // initialize
        payment(checkout); // the card sale
        // After the failed payment the checkout shows a toast and stays open.
        waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertFalse(checkout.isFinishing());

        // Walks the orders array to its last entry and waits until that order has a STATUS other
        // than NEW, so the payment's outcome has been saved. An IOException is rethrown unchecked
        // because the lambda cannot throw a checked exception.
        JsonObject order = waitFor(() -> {
            JsonObject last = null;
            try {
                for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(state.resolve("state.json")), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("orders")) {
                    last = e.getAsJsonObject();
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return last == null || !last.has("STATUS") || "NEW".equals(last.get("STATUS").getAsString()) ? null : last;
        });
        // The saved order carries the FAILED status together with the total and the buyer's
        // details typed on the checkout.
        assertEquals("FAILED", order.get("STATUS").getAsString());
        assertEquals("3451.50", order.get("TOTAL_AMOUNT").getAsString());
        assertEquals("Asha Verma", order.get("NAME").getAsString());
        assertEquals("Agra", order.get("CITY").getAsString());
    }

    /** The payment SDK's screen answers the request the checkout started (the host runs it as Android would). */
    private static void payment(CheckoutActivity checkout) {
        // Entries with a negative request code are passed over, so only a start that expects an
        // answer is taken.
        ShadowActivity.IntentForResult request = waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(checkout).getNextStartedActivityForResult(); // also lists the screens started without a result
            return next == null || next.requestCode < 0 ? null : next;
        });
        assertTrue("the checkout asks the payment SDK", request != null && request.requestCode >= 0);
        // The SDK screen is built from the request intent, and whatever result code and data it
        // sets are handed back to the checkout as its activity result.
        Activity sdk = Robolectric.buildActivity(com.eze.api.EzeAPIActivity.class, request.intent).setup().get();
        shadowOf(checkout).receiveResult(request.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }

    /** A row of the cart form's grid (its Item and Quantity cells). */
    private static String cell(Activity cart, int row) {
        // Tags join the grid id 6101, the column number, "grid" and the row index, so row 0 reads,
        // for example, "Meter x 2".
        return ((TextView) cart.findViewById(6101).findViewWithTag("61011grid" + row)).getText() + " x "
                + ((TextView) cart.findViewById(6101).findViewWithTag("61012grid" + row)).getText();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
