// Stand-in for AdColony 3's AdColonyRewardListener (stubs/): told of each reward, for any zone.
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
