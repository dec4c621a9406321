/*
 * Takes one order through payment in a chain of callbacks. onPay copies the form into
 * linkedHashMap, and SaveCustomerDetail sends it as XML. Only a "1" reply starts Ezetap
 * initialisation. onActivityResult then starts the card sale after a successful initialisation, or
 * sends the outcome through UpdateCheckOut. orderId, amount and projectId are read once in
 * onCreate and reused by every step.
 */
package com.fentalix.datadesignstudio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.file.rw.XMLFileWriter;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * Card payment of an order (extras "orderid", "amount"): the customer details are saved with
 * SaveCheckOutData, the card sale is taken through Ezetap, and its outcome is sent with
 * UpdateCheckOutData.
 */
public class CheckoutActivity extends AppCompatActivity {
    /**
     * Results carrying any other request code fall through the switch and are ignored.
     */
    private static final int REQUEST_CODE_INITIALIZE = 10001;
    private static final int REQUEST_CODE_SALE_TXN = 10007;

    /**
     * Read by Ezetap ("Name", "Mobile", "Email Id"). The order of the entries is the order
     * XMLFileWriter.xmlForCheckout expects.
     */
    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
    private String orderId, amount, projectId;
    private EditText name, mobile, email, address, state, city, pinCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        orderId = getIntent().getStringExtra("orderid");
        amount = getIntent().getStringExtra("amount");
        // Copied from MainActivity's static field when the screen is created, so a later change
        // there does not affect this payment.
        projectId = MainActivity.selectedProjectId;

        ((TextView) findViewById(R.id.checkout_order_id)).setText("Order Id : " + orderId);
        ((TextView) findViewById(R.id.checkout_amount)).setText("Amount : " + amount);
        name = (EditText) findViewById(R.id.checkout_name);
        mobile = (EditText) findViewById(R.id.checkout_mobile);
        email = (EditText) findViewById(R.id.checkout_email);
        address = (EditText) findViewById(R.id.checkout_address);
        state = (EditText) findViewById(R.id.checkout_state);
        city = (EditText) findViewById(R.id.checkout_city);
        pinCode = (EditText) findViewById(R.id.checkout_pin_code);
    }

    public void onPay(View view) {
        // Clearing first means a second tap starts from an empty map, so the entry order is always
        // exactly the order of the put calls below.
        linkedHashMap.clear();
        linkedHashMap.put("Order Id", orderId);
        linkedHashMap.put("Amount", amount);
        linkedHashMap.put("Mode Of Payment", "Card");
        linkedHashMap.put("Name", name.getText().toString());
        linkedHashMap.put("Mobile", mobile.getText().toString());
        linkedHashMap.put("Email Id", email.getText().toString());
        linkedHashMap.put("Address", address.getText().toString());
        linkedHashMap.put("State", state.getText().toString());
        linkedHashMap.put("City", city.getText().toString());
        linkedHashMap.put("Pin Code", pinCode.getText().toString());
        // The fields are not checked; empty text is sent as an empty string.
        new SaveCustomerDetail().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_INITIALIZE:
                if (resultCode == RESULT_OK) {
                    Ezetap.cardTransaction(orderId, amount, this);
                } else {
                    // A failed initialisation is recorded as FAILED with an empty transaction id,
                    // and no sale is attempted.
                    new UpdateCheckOut().execute("FAILED", "");
                }
                break;
            case REQUEST_CODE_SALE_TXN:
                // Stays "" when the reply lacks the extra or the path; a parse error is only
                // logged.
                String transactionId = "";
                // The SDK answers with a JSON "response" whose result.txn.txnId names the sale.
                if (resultCode == RESULT_OK && data != null && data.hasExtra("response")) {
                    try {
                        transactionId = new JSONObject(data.getStringExtra("response"))
                                .getJSONObject("result").getJSONObject("txn").getString("txnId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The status depends only on resultCode, so a successful sale whose id could not
                // be parsed is still reported as SUCCESS with "".
                if (resultCode == RESULT_OK) {
                    new UpdateCheckOut().execute("SUCCESS", transactionId);
                } else {
                    new UpdateCheckOut().execute("FAILED", transactionId);
                }
                break;
        }
    }

    /**
     * Saves the customer XML on a worker thread while a progress dialog covers the screen from
     * onPreExecute to onPostExecute.
     */
    class SaveCustomerDetail extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(CheckoutActivity.this, "", "Saving customer details...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                String checkoutXml = XMLFileWriter.xmlForCheckout(linkedHashMap);
                return new Downloads(getApplicationContext()).saveCustomerDetail(checkoutXml, projectId);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception is turned into "0", the same as a refusal, so the user sees the
                // same toast.
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // Only the exact reply "1" counts as saved.
            if (result.equals("1")) {
                Ezetap.initEzetap(CheckoutActivity.this);
            } else {
                Toast.makeText(getApplicationContext(), "Unable to save customer details", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Params: status, transaction id.
     */
    class UpdateCheckOut extends AsyncTask<String, Void, Boolean> {
        private String status;

        @Override
        protected Boolean doInBackground(String... values) {
            // Kept in a field because onPostExecute receives only the Boolean.
            status = values[0];
            try {
                // values[1] is "" when no transaction id was found.
                new Downloads(getApplicationContext()).UpdateCheckOutData(orderId, projectId, values[0], values[1]);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean updated) {
            // The message follows the payment status, not the server update. A SUCCESS closes the
            // screen even if the update failed; that case adds a second toast.
            if (status.equals("SUCCESS")) {
                Toast.makeText(getApplicationContext(), "Payment successful", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Payment failed", Toast.LENGTH_LONG).show();
            }
            if (!updated) {
                Toast.makeText(getApplicationContext(), "Unable to update the payment status", Toast.LENGTH_LONG).show();
            }
        }
    }
}
