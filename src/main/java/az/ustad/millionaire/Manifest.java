/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package az.ustad.millionaire;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "az.ustad.millionaire.permission.C2D_MESSAGE";
    }
}
