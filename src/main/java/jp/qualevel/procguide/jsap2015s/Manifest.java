/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.qualevel.procguide.jsap2015s;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.qualevel.procguide.jsap2015s.permission.C2D_MESSAGE";
    }
}
