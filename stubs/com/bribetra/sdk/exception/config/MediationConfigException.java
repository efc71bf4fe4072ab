// Stand-in for the ad SDK core's MediationConfigException (stubs/): a network or ad unit config that can't be used.
package com.bribetra.sdk.exception.config;

public class MediationConfigException extends Exception {

    public MediationConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
