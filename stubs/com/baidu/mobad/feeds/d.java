// Stand-in for the Baidu Mobads SDK (shrunk names kept): the request parameters of a feed load; d.a_2 is its builder,
// a(n) the count of ads asked for, a() builds.
package com.baidu.mobad.feeds;

public final class d {
    final int count;

    private d(int count) {
        this.count = count;
    }

    public static final class a_2 {
        private int count = 1;

        public a_2 a(int count) {
            this.count = count;
            return this;
        }

        public d a() {
            return new d(count);
        }
    }
}
