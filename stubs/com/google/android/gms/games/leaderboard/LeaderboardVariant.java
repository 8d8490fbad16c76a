package com.google.android.gms.games.leaderboard;

/** Stand-in for Play games services' leaderboard variants; the in-memory board has one. */
public interface LeaderboardVariant {
    int TIME_SPAN_ALL_TIME = 2;
    int COLLECTION_PUBLIC = 0;
}
