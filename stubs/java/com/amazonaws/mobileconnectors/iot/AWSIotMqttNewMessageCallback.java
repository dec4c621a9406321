// Replacement of the AWS IoT SDK's new-message callback, called by the Paho-based AWSIotMqttManager.
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttNewMessageCallback {

    void onMessageArrived(String topic, byte[] data);
}
