package com.microsoft.windowsazure.messaging;

/**
 * Stand-in for a notification hub registration: the id the hub gave a device token.
 */
public class Registration {

    private final String registrationId;

    Registration(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
