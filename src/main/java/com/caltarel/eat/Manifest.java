package com.caltarel.eat;

public final class Manifest {
    public static final class permission {
        /**
         * Permission that is used by GCM to protect {@code BroadcastReceiver}s.
         */
        public static final String C2D_MESSAGE = "com.caltarel.eat.permission.C2D_MESSAGE";
    }
}
