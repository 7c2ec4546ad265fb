// Stand-in for a Play Games player: only the display name is read.
package com.google.android.gms.games;

public class Player {

    private final String mDisplayName;

    Player(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
