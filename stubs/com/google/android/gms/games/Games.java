// Stand-in for Play Games' Games entry point (stubs/): one in-process service object (see RealTimeMultiplayer)
// answers the Invitations, Players and RealTimeMultiplayer calls.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {
    public static final Api<Void> API = new Api<>();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final String EXTRA_PLAYER_IDS = "players";
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
    public static final RealTimeMultiplayer Invitations = RealTimeMultiplayer;
    public static final RealTimeMultiplayer Players = RealTimeMultiplayer;
}
