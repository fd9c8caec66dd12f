/*
 * Groups seven public int constants in a nested static class. A static initializer sets them once,
 * to consecutive values, so each field is one higher than the field before it.
 */
package com.google.android.gms.ads.d;

public final class a {

    public static final class a_2 {

        public static final int s1;
        public static final int s2;
        public static final int s3;
        public static final int s4;
        public static final int s5;
        public static final int s6;
        public static final int s7;

        static {
            s1 = 2131558509;
            s2 = 2131558510;
            s3 = 2131558511;
            s4 = 2131558512;
            s5 = 2131558513;
            s6 = 2131558514;
            s7 = 2131558515;
        }
    }
}
