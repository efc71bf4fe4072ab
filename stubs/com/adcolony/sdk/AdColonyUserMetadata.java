// Stand-in for AdColony 3's AdColonyUserMetadata (stubs/): the user data AdColony targets with.
package com.adcolony.sdk;

import android.location.Location;

public class AdColonyUserMetadata {

    private String gender = null;
    private String maritalStatus = null;
    private int age = 0;
    private Location location = null;

    public AdColonyUserMetadata setUserGender(String gender) {
        this.gender = gender;
        return this;
    }

    public AdColonyUserMetadata setUserMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
        return this;
    }

    public AdColonyUserMetadata setUserAge(int age) {
        this.age = age;
        return this;
    }

    public AdColonyUserMetadata setUserLocation(Location location) {
        this.location = location;
        return this;
    }

    public String getUserGender() {
        return gender;
    }

    public String getUserMaritalStatus() {
        return maritalStatus;
    }

    public int getUserAge() {
        return age;
    }

    public Location getUserLocation() {
        return location;
    }
}
