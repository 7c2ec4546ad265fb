// Stand-in for the Play Games leaderboards client: the player's best score on each
// leaderboard is kept in the app's SharedPreferences; the leaderboards screen's Intent
// carries each leaderboard's best score under its id.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class LeaderboardsClient {

    private final SharedPreferences mBest;

    LeaderboardsClient(Context context) {
        mBest = context.getSharedPreferences("games_leaderboards", Context.MODE_PRIVATE);
    }

    public void submitScoreImmediate(String id, long score) {
        // Only higher scores are kept here, though Play Games leaderboards may rank smaller scores
        // as better.
        if (score > mBest.getLong(id, Long.MIN_VALUE)) {
            mBest.edit().putLong(id, score).apply();
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        Intent intent = new Intent("com.google.android.gms.games.LEADERBOARDS");
        for (Map.Entry<String, ?> best : mBest.getAll().entrySet()) {
            intent.putExtra(best.getKey(), (Long) best.getValue());
        }
        return Tasks.forResult(intent);
    }
}
