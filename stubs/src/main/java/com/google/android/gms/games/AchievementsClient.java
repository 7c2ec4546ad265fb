// Stand-in for the Play Games achievements client: the player's unlocked achievements are
// kept in the app's SharedPreferences; the achievements screen's Intent carries their ids.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class AchievementsClient {

    private final SharedPreferences mUnlocked;

    AchievementsClient(Context context) {
        mUnlocked = context.getSharedPreferences("games_achievements", Context.MODE_PRIVATE);
    }

    public void unlock(String id) {
        mUnlocked.edit().putBoolean(id, true).apply();
    }

    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent("com.google.android.gms.games.ACHIEVEMENTS");
        // Returns an already completed task and a list of ids, whereas Play Games gives an Intent
        // for its own achievements screen.
        return Tasks.forResult(intent.putStringArrayListExtra("unlocked", new ArrayList<>(mUnlocked.getAll().keySet())));
    }
}
