/*
 * One board entry's rank, score and name; its image URI is always null here.
 */
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

/** Stand-in for Play games services' LeaderboardScore: one entry of a loaded board, with no image. */
public class LeaderboardScore {
    private final String displayRank;
    private final String displayScore;
    private final String holderName;

    LeaderboardScore(String displayRank, String displayScore, String holderName) {
        this.displayRank = displayRank;
        this.displayScore = displayScore;
        this.holderName = holderName;
    }

    public String getDisplayRank() {
        return displayRank;
    }

    public String getDisplayScore() {
        return displayScore;
    }

    public String getScoreHolderDisplayName() {
        return holderName;
    }

    public Uri getScoreHolderHiResImageUri() {
        return null;
    }
}
