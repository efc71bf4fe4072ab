/*
 * Fills AdColony user metadata from targeting data through the shared UserDataConfigurator flow.
 * configure picks up the metadata already held by the global AdColony app options, or a new object
 * if there is none. It then lets super.configure run with that metadata in place, and finally
 * stores the metadata back on the app options, creating options if none exist.
 */
package com.bribetra.sdk.mediation.adcolony;

import android.content.Context;
import android.location.Location;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.bribetra.sdk.mediation.UserDataConfigurator;
import com.bribetra.sdk.model.UserData;

public final class AdColonyUserDataConfigurator extends UserDataConfigurator {

    /**
     * Set by configure. setLocation writes into it, so a setLocation call before the first
     * configure finds null.
     */
    private AdColonyUserMetadata userMetadata = null;

    @Override
    public final void configure(Context context, UserData userData) {
        // Reusing the existing metadata keeps values already attached to the app options, such as
        // those from AdColonyMediationAdapter.setUserData, instead of discarding them.
        AdColonyUserMetadata umd = null;
        if (AdColony.getAppOptions() != null) {
            umd = AdColony.getAppOptions().getUserMetadata();
        }
        if (umd == null) {
            umd = new AdColonyUserMetadata();
        }
        this.userMetadata = umd;

        // The field is assigned first, so any setLocation call made during super.configure lands
        // on this metadata.
        super.configure(context, userData);

        // AdColony configured without app options gets new ones holding the metadata.
        if (AdColony.getAppOptions() != null) {
            AdColony.getAppOptions().setUserMetadata(this.userMetadata);
        } else {
            AdColony.setAppOptions(new AdColonyAppOptions().setUserMetadata(this.userMetadata));
        }
    }

    @Override
    public final void setLocation(Location location) {
        this.userMetadata.setUserLocation(location);
    }

}
