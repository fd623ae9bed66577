// Stand-in for Anko's AnkoInternals (not served): starts an activity with the pairs as Intent extras.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kotlin.Pair;

public final class AnkoInternals {
    private AnkoInternals() {
    }

    public static void internalStartActivity(Context ctx, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(ctx, activity);
        for (Pair<String, ?> p : params) {
            Object v = p.getSecond();
            // Only these three types go in; Anko also takes strings, Parcelables and
            // Serializables.
            if (v instanceof Integer) intent.putExtra(p.getFirst(), (Integer) v);
            else if (v instanceof Long) intent.putExtra(p.getFirst(), (Long) v);
            else if (v instanceof Boolean) intent.putExtra(p.getFirst(), (Boolean) v);
            else throw new IllegalArgumentException("Unsupported extra " + p.getFirst());
        }
        ctx.startActivity(intent);
    }
}
