// Stand-in for Play Games' Room (stubs/): a room of the in-process RealTimeMultiplayer; participant ids are player ids.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Room {

    final String roomId;
    final String creatorId;
    final int size;
    final boolean autoMatch;
    final Map<String, RoomConfig> members = new LinkedHashMap<>();
    boolean connected;

    Room(String roomId, String creatorId, int size, boolean autoMatch) {
        this.roomId = roomId;
        this.creatorId = creatorId;
        this.size = size;
        this.autoMatch = autoMatch;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public ArrayList<String> getParticipantIds() {
        return new ArrayList<>(members.keySet());
    }
}
