// Stand-in for AdColony 3's AdColonyZone (stubs/): the zone of a request that was not filled.
package com.adcolony.sdk;

public class AdColonyZone {
}
