// Stand-in for the Play Games players client: the current player is the account that the
// sign-in stand-in kept, whose name is also the player's display name.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    private final Context mContext;

    PlayersClient(Context context) {
        mContext = context;
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player(mContext.getSharedPreferences("games", Context.MODE_PRIVATE).getString("account", null)));
    }
}
