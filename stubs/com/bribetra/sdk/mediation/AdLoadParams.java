// Stand-in for the ad SDK core's AdLoadParams (stubs/): the core's load options, none needed here.
package com.bribetra.sdk.mediation;

public class AdLoadParams {
}
