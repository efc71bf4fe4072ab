// Stand-in for the ad SDK core's UserDataConfigurator (stubs/): hands a network the parts of the user data it takes.
package com.bribetra.sdk.mediation;

import android.content.Context;
import android.location.Location;

import com.bribetra.sdk.model.UserData;

public abstract class UserDataConfigurator {

    public void configure(Context context, UserData userData) {
        if (userData.location != null) {
            setLocation(userData.location);
        }
    }

    public abstract void setLocation(Location location);
}
