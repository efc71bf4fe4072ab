// Stand-in for the ad SDK core's InvalidMediationConfigException (stubs/): a config lacks a value or has a wrong one.
package com.bribetra.sdk.exception.config;

public class InvalidMediationConfigException extends MediationConfigException {

    public InvalidMediationConfigException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
