package com.google.android.gms.games.leaderboard;

import java.util.Iterator;
import java.util.List;

/** Stand-in for Play games services' LeaderboardScoreBuffer: the loaded entries, highest first. */
public class LeaderboardScoreBuffer implements Iterable<LeaderboardScore> {
    private final List<LeaderboardScore> scores;

    LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        this.scores = scores;
    }

    /** Drops the loaded entries. */
    public void release() {
        scores.clear();
    }

    @Override
    public Iterator<LeaderboardScore> iterator() {
        return scores.iterator();
    }
}
