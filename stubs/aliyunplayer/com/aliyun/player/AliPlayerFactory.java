// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served here): makes the players and keeps the live ones.
package com.aliyun.player;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AliPlayerFactory {
    private static final List<UrlPlayer> sPlayers = new ArrayList<>();

    /**
     * The context goes unused in this stub, while the SDK builds its player from it.
     */
    public static AliPlayer createAliPlayer(Context context) {
        UrlPlayer player = new UrlPlayer();
        sPlayers.add(player);
        return player;
    }

    /** The players made and not yet released, oldest first. */
    public static List<UrlPlayer> getPlayers() {
        return new ArrayList<>(sPlayers);
    }

    static void released(UrlPlayer player) {
        sPlayers.remove(player);
    }
}
