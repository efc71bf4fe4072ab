// Stand-in for the ad SDK core's AdUnitConfig (stubs/): marks one ad unit's settings on a network.
package com.bribetra.sdk.mediation;

public interface AdUnitConfig {
}
