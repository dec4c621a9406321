// Replacement of the AWS IoT SDK's MQTT quality of service, handed on to Eclipse Paho as the ordinal.
package com.amazonaws.mobileconnectors.iot;

public enum AWSIotMqttQos {
    QOS0
}
