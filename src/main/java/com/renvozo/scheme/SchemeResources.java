/*
 * Constant string resource ids, grouped under StringRes.
 */
package com.renvozo.scheme;

public final class SchemeResources {


    public static final class StringRes {


        public static final int meitu_scheme_choose_file=0x7f090258;

        public static final int meitu_scheme_download_failed;
        public static final int meitu_scheme_pic_save_at=0x7f09025a;
        public static final int meitu_scheme_pic_save_pop=0x7f09025b;
        public static final int meitu_scheme_saving=0x7f09025c;
        public static final int meitu_scheme_start_download;

        static {
            // Fields assigned in this static block are not compile-time constants, unlike the
            // others, so they are not inlined into callers and cannot serve as switch case labels.
            meitu_scheme_download_failed=0x7f090259;
            meitu_scheme_start_download=0x7f09025d;
        }

    }
}
