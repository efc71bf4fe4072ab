/*
 * Checks that the AdColony adapter and AdColonyUserDataConfigurator write UserData into the user
 * metadata held in AdColony's app options. Enum values arrive as lowercase strings, age as an int
 * and location as the same Location object. The second test drops the app options after configure
 * and expects the configurator to create new ones.
 */
package com.bribetra.sdk.mediation.adcolony;

import android.location.Location;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.bribetra.sdk.model.UserData;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class AdColonyUserDataTest {

    @Test
    public void mapsUserDataToAdColonyMetadata() throws Exception {
        AdColonyMediationAdapter adColony = new AdColonyMediationAdapter();
        // configure comes first, since AdColony.configure creates the app options that the user
        // metadata is written into.
        adColony.configure(null, new JSONObject("{appId: 'app', zoneIds: ['zone']}"));
        UserData user = new UserData();
        user.gender = UserData.Gender.FEMALE;
        user.maritalStatus = UserData.MaritalStatus.SINGLE;
        user.age = 30;
        user.location = new Location("gps");
        adColony.setUserData(user);
        new AdColonyUserDataConfigurator().configure(null, user);
        AdColonyUserMetadata metadata = AdColony.getAppOptions().getUserMetadata();
        assertEquals("female", metadata.getUserGender());
        assertEquals("single", metadata.getUserMaritalStatus());
        assertEquals(30, metadata.getUserAge());
        assertSame(user.location, metadata.getUserLocation());

        // OTHER has no AdColony value: gender and marital status read back null, and a null age
        // reads back 0, the metadata's default.
        user.gender = UserData.Gender.OTHER;
        user.maritalStatus = UserData.MaritalStatus.OTHER;
        user.age = null;
        adColony.setUserData(user);
        // Read after setUserData alone, so the adapter's setUserData applies the changes without
        // the configurator.
        metadata = AdColony.getAppOptions().getUserMetadata();
        assertNull(metadata.getUserGender());
        assertNull(metadata.getUserMaritalStatus());
        assertEquals(0, metadata.getUserAge());
    }

    @Test
    public void appliesLocationWhenAdColonyHasNoAppOptions() throws Exception {
        new AdColonyMediationAdapter().configure(null, new JSONObject("{appId: 'app', zoneIds: ['zone']}"));
        // AdColony configured without app options
        AdColony.setAppOptions(null);
        UserData user = new UserData();
        user.location = new Location("gps");
        new AdColonyUserDataConfigurator().configure(null, user);
        // A non-null result shows the configurator made new app options and metadata itself after
        // setAppOptions(null).
        assertSame(user.location, AdColony.getAppOptions().getUserMetadata().getUserLocation());
    }
}
