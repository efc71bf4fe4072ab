// Stand-in for Play Games' real-time multiplayer, invitations and players (stubs/), one object behind
// Games.RealTimeMultiplayer, Games.Invitations and Games.Players. The service was switched off in 2020; this one
// matches the Games clients of this process and relays their messages. Every client is a player with its own id
// ("player1", ...); a client counts while it is connected and belongs to the same Application as the caller (so
// clients left over from an earlier Robolectric test, which had another Application, are not matched).
// - create() with auto-match criteria enters another player's waiting auto-match room, or opens one; create()
//   with players to invite opens a room and puts an Invitation (id = room id) into each invitee's inbox, telling
//   its OnInvitationReceivedListener; join() with that id enters the room and takes the invitation out of every
//   inbox (onInvitationRemoved). A room is full at 1 + the auto-match maximum, or 1 + the invitees: then every
//   member gets onRoomConnected(STATUS_OK, room), and no one else can enter it. A join that finds no open room
//   gets a failure status and a null room.
// - sendReliableMessage hands a copy of the bytes to the recipient's message listener, then confirms to the sender.
// - leave() tells the members left through onPeerLeft.
// Every callback runs later on the main thread, never inside the call.
// Screens: getSelectOpponentsIntent carries in Games.EXTRA_PLAYER_IDS the ids of the other players that listen for
// invitations; its result carries the chosen ids there. getInvitationInboxIntent (only when connected) carries the
// inbox as the Parcelable list extra "invitations"; its result carries one under Multiplayer.EXTRA_INVITATION.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RealTimeMultiplayer {

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static class Player {
        String id;
        OnInvitationReceivedListener listener;
        final ArrayList<Invitation> inbox = new ArrayList<>();
    }

    private static final Map<GoogleApiClient, Player> players = new LinkedHashMap<>();
    private static final List<Room> rooms = new ArrayList<>();
    private static int lastId;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Player player(GoogleApiClient client) {
        Player player = players.get(client);
        if (player == null) {
            player = new Player();
            player.id = "player" + ++lastId;
            players.put(client, player);
        }
        return player;
    }

    private static boolean other(GoogleApiClient me, GoogleApiClient client) {
        return client != me && client.isConnected() && client.getContext().getApplicationContext() == me.getContext().getApplicationContext();
    }

    private static boolean open(GoogleApiClient me, Room room) {
        if (room.connected)
            return false;
        for (RoomConfig member : room.members.values())
            if (!other(me, member.client))
                return false;
        return true;
    }

    private static Room find(String roomId) {
        for (Room room : rooms)
            if (room.roomId.equals(roomId))
                return room;
        return null;
    }

    private static void enter(final Room room, GoogleApiClient client, RoomConfig config) {
        config.client = client;
        room.members.put(player(client).id, config);
        room.connected = room.members.size() == room.size;
        if (room.connected)
            for (final RoomConfig member : room.members.values())
                post(() -> member.roomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room));
    }

    private static void withdraw(final String invitationId) {
        for (final Player player : players.values())
            if (player.inbox.removeIf(invitation -> invitation.getInvitationId().equals(invitationId)) && player.listener != null)
                post(() -> player.listener.onInvitationRemoved(invitationId));
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        return player(client).id;
    }

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        player(client).listener = listener;
    }

    public void unregisterInvitationListener(GoogleApiClient client) {
        player(client).listener = null;
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return new Intent("com.google.android.gms.games.SHOW_INVITATIONS").putParcelableArrayListExtra("invitations", new ArrayList<>(player(client).inbox));
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        ArrayList<String> ids = new ArrayList<>();
        for (Map.Entry<GoogleApiClient, Player> entry : players.entrySet())
            if (entry.getValue().listener != null && other(client, entry.getKey()))
                ids.add(entry.getValue().id);
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS").putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, ids);
    }

    public void create(GoogleApiClient client, RoomConfig config) {
        boolean autoMatch = config.autoMatchCriteria != null;
        if (autoMatch)
            for (Room room : rooms)
                if (room.autoMatch && open(client, room)) {
                    enter(room, client, config);
                    return;
                }
        Room room = new Room("room" + ++lastId, player(client).id,
                1 + (autoMatch ? config.autoMatchCriteria.getInt("max_automatch_players") : config.invitedPlayerIds.size()), autoMatch);
        rooms.add(room);
        enter(room, client, config);
        final Invitation invitation = new Invitation(room.roomId);
        for (final Player player : players.values())
            if (config.invitedPlayerIds.contains(player.id)) {
                player.inbox.add(invitation);
                if (player.listener != null)
                    post(() -> player.listener.onInvitationReceived(invitation));
            }
    }

    public void join(GoogleApiClient client, final RoomConfig config) {
        Room room = find(config.invitationId);
        if (room != null && open(client, room)) {
            withdraw(room.roomId);
            enter(room, client, config);
        } else {
            post(() -> config.roomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_REAL_TIME_CONNECTION_FAILED, null));
        }
    }

    public void leave(GoogleApiClient client, String roomId) {
        final Room room = find(roomId);
        if (room == null)
            return;
        final List<String> left = Collections.singletonList(player(client).id);
        room.members.remove(left.get(0));
        if (room.members.isEmpty()) {
            rooms.remove(room);
            withdraw(roomId);
        }
        for (final RoomConfig member : room.members.values())
            post(() -> member.roomStatusUpdateListener.onPeerLeft(room, left));
    }

    public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback, byte[] messageData, String roomId, final String recipientParticipantId) {
        final int tokenId = ++lastId;
        Room room = find(roomId);
        final RoomConfig recipient = room == null ? null : room.members.get(recipientParticipantId);
        final RealTimeMessage message = new RealTimeMessage(player(client).id, messageData.clone());
        if (recipient != null)
            post(() -> recipient.messageReceivedListener.onRealTimeMessageReceived(message));
        if (callback != null)
            post(() -> callback.onRealTimeMessageSent(recipient != null ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_REAL_TIME_MESSAGE_SEND_FAILED, tokenId, recipientParticipantId));
        return tokenId;
    }
}
