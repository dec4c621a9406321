/*
 * Keeps one process-wide MQTT link to AWS IoT, signed in through a Cognito credentials provider,
 * and passes JSON messages from one topic to a MapsActivity for plotting. Callers get the instance
 * from getIntance and then call connect. When the status callback reports "connected", subscribe
 * registers the topic listener and sets isConnected. The instance, the manager and the topic are
 * static and shared, so a lost connection clears them and the next getIntance builds a new client.
 * The context given on creation must be a MapsActivity, because connect and the message handler
 * both cast it to that type.
 */
package com.fentalix.AWS;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.regions.Region;
import com.fentalix.datadesignstudio.MapsActivity;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MQTT_PublishLocation {
    Context mContext;
    private static MQTT_PublishLocation publishLocation;
    public static boolean isConnected;

    /**
     * Every call overwrites the static topic and login fields, even when it returns the existing
     * instance, so connect subscribes to the most recent topic. The context is used only when the
     * instance is first created.
     */
    public static MQTT_PublishLocation getIntance(Context context, String topic) {
        TOPIC = topic;
        projectId = "0";
        appSavyLogin = "demo_user";
        if (publishLocation == null) {
            publishLocation = new MQTT_PublishLocation(context);
        }
        return publishLocation;
    }

    /**
     * Builds the credentials provider and the MQTT manager but does not connect; connect has to be
     * called afterwards.
     */
    private MQTT_PublishLocation(Context context) {
        mContext = context;
        // Initialize the AWS Cognito credentials provider
        String customerSpecificEndpoint = "iot-endpoint.example";

        // A fresh random client id for each instance, so a rebuilt instance shows up at the broker
        // as a new client.
        String CLIENT_ID = UUID.randomUUID().toString();

        credentialsProvider = new CognitoCachingCredentialsProvider(
                context, // context
                "YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                AWS_Constants.MY_REGION // Region
        );

        // The credential lookup runs on its own thread so the caller is not held up. Its result is
        // only logged, and any error is caught there.
        new Thread(() -> {
            try {
                Log.d(TAG, "Credential => " + credentialsProvider.getCredentials().getAWSAccessKeyId());
            } catch (Exception e) {
                Log.e(TAG, "Credential retrieval error.", e);
            }
        }).start();

        Region region = Region.getRegion(AWS_Constants.MY_REGION);
        // MQTT Client
        mqttManager = new AWSIotMqttManager(CLIENT_ID, customerSpecificEndpoint);

    }

    /**
     * Status values are matched by their text, ignoring case. For example, a status whose string
     * is "CONNECTED" leads to subscribe on the current TOPIC and a snackbar. Errors thrown by
     * connect itself are shown as a snackbar and logged.
     */
    public void connect() {
        MapsActivity m = (MapsActivity) mContext;
        try {
            mqttManager.connect(credentialsProvider, (status, throwable) -> {
                if (String.valueOf(status).equalsIgnoreCase("connected")) {
                    subscribe(TOPIC,mContext);
                    m.showSnackBar("LIVE DATA CONNECTED");
                } else if (String.valueOf(status).equalsIgnoreCase("ConnectionLost")) {
                    // Clearing both the instance and the static manager makes the next getIntance
                    // build a new client. Until then, subscribe or disconnect fail inside their
                    // try blocks and are only logged.
                    publishLocation = null;
                    mqttManager = null;
                    isConnected = false;
                    m.showSnackBar("LIVE DATA CONNECTION LOST");
                } else if (String.valueOf(status).equalsIgnoreCase("connecting")) {
                    isConnected = false;
                    m.showSnackBar("LIVE DATA CONNECTING");
                } else if (String.valueOf(status).equalsIgnoreCase("reconnecting")) {
                    isConnected = false;
                    m.showSnackBar("LIVE DATA RE CONNECTING");
                }
            });
        } catch (final Exception e) {
            m.showSnackBar("ERROR IN LIVE DATA CONNECTION");
            Log.e(TAG, "Connection error.", e);
        }
    }

    /**
     * Each message is decoded as UTF-8 and parsed as JSON, and it must carry an integer
     * VEHICLE_ID. For example, {"VEHICLE_ID":12,...} calls plotData(12, obj). A missing or
     * non-integer id throws JSONException, which is printed, and that message is dropped.
     */
    public static void subscribe(String topic, Context m) {

        try {
            mqttManager.subscribeToTopic(topic, AWSIotMqttQos.QOS0,
                    (topic1, data) -> {
                        try {
                            String message=new String(data, "UTF-8");
                            JSONObject obj =new JSONObject(message);
                            int vehinleId=obj.getInt("VEHICLE_ID");
                            MapsActivity m2=(MapsActivity)m;
                            m2.plotData(vehinleId,obj);
                        } catch (UnsupportedEncodingException e) {
                            Log.e(TAG, "Message encoding error.", e);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
            Log.e("MQTT_PUBLISH_SUBSCRIBED",topic);
            // Set as soon as subscribeToTopic returns without throwing, not when the first message
            // arrives.
            isConnected=true;

        } catch (Exception e) {
            Log.e(TAG, "Subscription error.", e);
        }
    }

    private static final String TAG = "MQTT_PUBLISH";
    private CognitoCachingCredentialsProvider credentialsProvider;
    private static String projectId = "";
    private static String appSavyLogin = "";
    private static String projectLogin = "";
    private static String TOPIC = "test";

    private static AWSIotMqttManager mqttManager;


    /**
     * Clears the instance but leaves the static manager set and isConnected unchanged.
     */
    public static void disconnect() {

        try {
            mqttManager.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "Disconnect error.", e);
        }
        publishLocation = null;

    }
}
