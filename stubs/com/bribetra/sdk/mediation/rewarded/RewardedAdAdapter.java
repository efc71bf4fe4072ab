// Stand-in for the ad SDK core's RewardedAdAdapter (stubs/): a network's rewarded ad.
package com.bribetra.sdk.mediation.rewarded;

import com.bribetra.sdk.mediation.AdAdapter;

public interface RewardedAdAdapter extends AdAdapter {

    void setRewardedAdListener(RewardedAdListener listener);
}
