package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

/** Stand-in for Play games services' entry point: the API names and the leaderboards. */
public final class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "games";
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }
}
