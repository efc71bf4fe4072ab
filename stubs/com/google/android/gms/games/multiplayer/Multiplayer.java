// Stand-in for Play Games' Multiplayer (stubs/): the extra of the invitation inbox result that holds the Invitation.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {
    public static final String EXTRA_INVITATION = "invitation";
}
