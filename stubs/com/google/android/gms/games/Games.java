/*
 * Stand-in for Google Play Games services. Leaderboards keep each board's best score,
 * Achievements their steps and unlocks; the show calls return intents carrying what is kept.
 * The player's id is made once.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final class Leaderboards {
        static final Map<String, Long> bestScores = new HashMap<String, Long>();

        /**
         * Unlike Play Games, which sends scores to its servers, this stub ignores the client and
         * keeps each board's best score in memory, so it works while signed out.
         */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best)
                bestScores.put(leaderboardId, score);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD");
            Long best = bestScores.get(leaderboardId);
            // The real intent opens the leaderboard screen; this one carries the kept best score
            // as an extra keyed by the leaderboard id.
            return best == null ? intent : intent.putExtra(leaderboardId, best.longValue());
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
            for (Map.Entry<String, Long> e : bestScores.entrySet())
                intent.putExtra(e.getKey(), e.getValue().longValue());
            return intent;
        }
    }

    public static final class Achievements {
        static final Bundle steps = new Bundle();
        static final Set<String> unlocked = new LinkedHashSet<String>();

        /** Steps only rise: a lower count than the one kept changes nothing. */
        public static void setSteps(GoogleApiClient client, String id, int numSteps) {
            steps.putInt(id, Math.max(numSteps, steps.getInt(id)));
        }

        public static void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                    .putExtra("steps", new Bundle(steps))
                    .putStringArrayListExtra("unlocked", new ArrayList<String>(unlocked));
        }
    }

    public static final class Players {
        /**
         * A random id made per process, unlike the lasting id that Play Games gives a player.
         */
        static final String playerId = UUID.randomUUID().toString();

        /** Null while the player is signed out. */
        public static String getCurrentPlayerId(GoogleApiClient client) {
            return client.isConnected() ? playerId : null;
        }
    }
}
