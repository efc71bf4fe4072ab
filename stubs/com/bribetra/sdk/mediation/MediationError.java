// Stand-in for the ad SDK core's MediationError (stubs/): why a network failed.
package com.bribetra.sdk.mediation;

public final class MediationError {

    public enum Reason {
        NETWORK, NO_MORE_INVENTORY
    }
}
