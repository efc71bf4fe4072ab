// Stand-in for Play Games' OnInvitationReceivedListener (stubs/): told on the main thread when an invitation
// reaches this player's inbox or leaves it.
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
