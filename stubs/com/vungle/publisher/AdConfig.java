// Stand-in for the Vungle SDK 5's AdConfig (stubs/): the display options of one play.
package com.vungle.publisher;

public class AdConfig {

    private Orientation orientation = Orientation.matchVideo;
    private boolean soundEnabled = true;
    private boolean backButtonImmediatelyEnabled = false;

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setBackButtonImmediatelyEnabled(boolean backButtonImmediatelyEnabled) {
        this.backButtonImmediatelyEnabled = backButtonImmediatelyEnabled;
    }
}
