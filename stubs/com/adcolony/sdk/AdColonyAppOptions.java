// Stand-in for AdColony 3's AdColonyAppOptions (stubs/): holds the user metadata.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    private AdColonyUserMetadata userMetadata = null;

    public AdColonyUserMetadata getUserMetadata() {
        return userMetadata;
    }

    public AdColonyAppOptions setUserMetadata(AdColonyUserMetadata userMetadata) {
        this.userMetadata = userMetadata;
        return this;
    }
}
