// Stand-in for the Baidu Mobads SDK (shrunk names kept): a feed ad. a() title, b() description, c() icon URL,
// d() image URL, e() whether it downloads an app, a(context) whether it can still be shown, a(view) records the
// impression, b(view) handles a click.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

public interface NativeResponse {
    String a();

    String b();

    String c();

    String d();

    boolean e();

    boolean a(Context context);

    void a(View view);

    void b(View view);
}
