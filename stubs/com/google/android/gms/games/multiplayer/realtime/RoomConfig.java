// Stand-in for Play Games' RoomConfig (stubs/): how to make or join a room, and the listeners of the participant.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public final class RoomConfig {

    RoomUpdateListener roomUpdateListener;
    RealTimeMessageReceivedListener messageReceivedListener;
    RoomStatusUpdateListener roomStatusUpdateListener;
    Bundle autoMatchCriteria;
    final ArrayList<String> invitedPlayerIds = new ArrayList<>();
    String invitationId;
    GoogleApiClient client;

    private RoomConfig() {
    }

    public static Builder builder(RoomUpdateListener listener) {
        Builder builder = new Builder();
        builder.config.roomUpdateListener = listener;
        return builder;
    }

    /**
     * Only the maximum is stored in the Bundle; the minimum and the exclusive bit mask are
     * ignored, whereas Play Games keeps all three.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
        return criteria;
    }

    public static final class Builder {

        private final RoomConfig config = new RoomConfig();

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            config.messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            config.roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            config.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            config.invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            config.invitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return config;
        }
    }
}
