// Stand-in for the ad SDK core's UserData (stubs/): what the app tells of its user for ad targeting.
package com.bribetra.sdk.model;

import android.location.Location;

public class UserData {

    public enum Gender {
        MALE, FEMALE, OTHER
    }

    public enum MaritalStatus {
        SINGLE, MARRIED, OTHER
    }

    public Gender gender;
    public MaritalStatus maritalStatus;
    public Integer age;
    public Location location;
}
