/*
 * Exposes one custom permission name as a string constant inside the nested permission class.
 */
package com.veldeno.compass;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String TT_PANGOLIN = "com.vallelia.compass.openadsdk.permission.TT_PANGOLIN";

        public permission() {
        }
    }
}
