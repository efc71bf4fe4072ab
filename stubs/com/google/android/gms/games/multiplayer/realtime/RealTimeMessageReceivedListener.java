// Stand-in for Play Games' RealTimeMessageReceivedListener (stubs/): receives the messages sent to this participant.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
