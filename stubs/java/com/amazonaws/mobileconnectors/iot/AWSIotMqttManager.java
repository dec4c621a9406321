// Replacement of the AWS IoT MQTT manager: Eclipse Paho against the broker of system property mqtt.broker (default tcp://127.0.0.1:1883).
package com.amazonaws.mobileconnectors.iot;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class AWSIotMqttManager {

    private final String clientId;
    private MqttAsyncClient client;

    /** The endpoint is not used: the broker is the setting mqtt.broker. */
    public AWSIotMqttManager(String clientId, String endpoint) {
        this.clientId = clientId;
    }

    /**
     * The credentials provider is ignored and no reconnect is tried: a lost or failed connection
     * ends in ConnectionLost, while the AWS SDK by default reconnects and reports Reconnecting.
     */
    public void connect(CognitoCachingCredentialsProvider credentialsProvider,
                        final AWSIotMqttClientStatusCallback statusCallback) throws MqttException {
        if (client == null)
            client = new MqttAsyncClient(System.getProperty("mqtt.broker", "tcp://127.0.0.1:1883"), clientId,
                    new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                statusCallback.onStatusChanged(AWSIotMqttClientStatus.ConnectionLost, cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        statusCallback.onStatusChanged(AWSIotMqttClientStatus.Connecting, null);
        client.connect(null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                statusCallback.onStatusChanged(AWSIotMqttClientStatus.Connected, null);
            }

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
                statusCallback.onStatusChanged(AWSIotMqttClientStatus.ConnectionLost, exception);
            }
        });
    }

    public void subscribeToTopic(String topic, AWSIotMqttQos qos, final AWSIotMqttNewMessageCallback callback)
            throws MqttException {
        client.subscribe(topic, qos.ordinal(),
                (messageTopic, message) -> callback.onMessageArrived(messageTopic, message.getPayload()));
    }

    public void disconnect() throws MqttException {
        client.disconnect();
    }
}
