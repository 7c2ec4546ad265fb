// Stand-in for the Play Games client: the popups belong to the Play Games UI, which is not
// rebuilt; the player is the account that the sign-in stand-in kept.
package com.google.android.gms.games;

import android.content.Context;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {

    private final Context mContext;

    GamesClient(Context context) {
        mContext = context;
    }

    /**
     * Empty here, whereas Play Games shows its popups over the given view.
     */
    public void setViewForPopups(View view) {
    }

    public void setGravityForPopups(int gravity) {
    }

    public Task<String> getCurrentAccountName() {
        return Tasks.forResult(mContext.getSharedPreferences("games", Context.MODE_PRIVATE).getString("account", null));
    }
}
