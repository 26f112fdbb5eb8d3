package com.ixdevia.wheel;

public final class R {
    public static final class drawable {
        public static final int wheel_bg = 0x7f0202bd;
        public static final int wheel_val = 0x7f0202be;
    }


}
