package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play games services' leaderboards. No games server can be reached here: each board
 * is kept in memory for the process, holding each player's highest submitted score; the signed-in
 * player is the one local player.
 */
public class Leaderboards {
    private static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    private static final String LOCAL_PLAYER = "Local player";
    private static final Map<String, Map<String, Long>> boards = new HashMap<>();

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        boards.computeIfAbsent(leaderboardId, id -> new HashMap<>()).merge(LOCAL_PLAYER, score, Math::max);
    }

    /**
     * This stub ignores span and leaderboardCollection, so every call ranks the same scores,
     * unlike Play games services, which filters by time span and by public or social collection.
     */
    public synchronized PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        List<Map.Entry<String, Long>> entries =
                new ArrayList<>(boards.getOrDefault(leaderboardId, new HashMap<>()).entrySet());
        entries.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<LeaderboardScore> scores = new ArrayList<>();
        for (int i = 0; i < Math.min(maxResults, entries.size()); i++) {
            Map.Entry<String, Long> entry = entries.get(i);
            scores.add(new LeaderboardScore(String.valueOf(i + 1), String.valueOf(entry.getValue()), entry.getKey()));
        }
        final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(scores);
        return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
            @Override
            public Status getStatus() {
                // The status is always OK here, where the real service can report failures.
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            @Override
            public LeaderboardScoreBuffer getScores() {
                return buffer;
            }
        });
    }

    public interface LoadScoresResult {
        Status getStatus();

        LeaderboardScoreBuffer getScores();
    }
}
