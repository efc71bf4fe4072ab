// Stand-in for the ad SDK core's MissingMediationConfigException (stubs/): a network was given no config.
package com.bribetra.sdk.exception.config;

public class MissingMediationConfigException extends MediationConfigException {

    public MissingMediationConfigException(String networkName) {
        super("No mediation config for " + networkName, null);
    }
}
