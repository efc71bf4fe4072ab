// Stand-in for Play Games' RoomStatusUpdateListener (stubs/): told when participants leave the room.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface RoomStatusUpdateListener {
    void onPeerLeft(Room room, List<String> participantIds);
}
