package com.melrara.driver.config.mqtt;

/**
 * The namespace of the MQTT link's broadcasts. MqttManager.getBroadcastAction() is this value plus
 * ".mqtt.BROADCAST", so it must hold the same value when MelraRaApplication registers its
 * receiver (at process start) and when MqttManager sends (on each message). The default is the
 * value BaseActivity assigns, so the assignment there changes nothing.
 *
 * Not an Android Service: the Paho client lives in MqttManager for the life of the process, which
 * the foreground LocationService keeps alive while the driver is online.
 */
public final class MQTTService {

    public static String packageName = "com.melrara.driver";

    private MQTTService() {
    }
}
