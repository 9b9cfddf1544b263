// Stand-in for androidx.core's ContextCompat (no registry here serves androidx.core): the one
// call the app makes, on API 23 and up.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
