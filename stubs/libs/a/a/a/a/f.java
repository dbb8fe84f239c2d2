// Stand-in for the crash-reporting kit's entry point, under its obfuscated name: it reports nothing.
package a.a.a.a;

import android.content.Context;

public class f {

    public static void a(Context context, Object... kits) {
    }
}
