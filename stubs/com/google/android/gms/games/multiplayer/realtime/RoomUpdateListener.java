// Stand-in for Play Games' RoomUpdateListener (stubs/): told when the room is full and connected (STATUS_OK), or
// that a room could not be joined (another status, null room).
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener {
    void onRoomConnected(int statusCode, Room room);
}
