/*
 * Holds a permission name and a permission-group name as string constants, so code need not repeat
 * the literals.
 */
package com.valmenix.moc.glo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.valmenix.moc.glo.permission.C2D_MESSAGE";
    }
    public static final class permission_group {
        public static final String NETWORK="android.permission-group.NETWORK";
    }
}
