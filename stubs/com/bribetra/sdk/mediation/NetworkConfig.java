// Stand-in for the ad SDK core's NetworkConfig (stubs/): marks a network's settings.
package com.bribetra.sdk.mediation;

public interface NetworkConfig {
}
