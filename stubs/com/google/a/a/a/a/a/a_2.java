// Stand-in for the obfuscated desugar runtime (ThrowableExtension under its shrunk name): prints a stack trace.
package com.google.a.a.a.a.a;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class a_2 {
    private a_2() {
    }

    public static void a(Throwable t) {
        ThrowableExtension.printStackTrace(t);
    }
}
