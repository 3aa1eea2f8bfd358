/*
 * Holds one permission name string inside a nested class named permission.
 */
package hzzc.jucai.app;

public final class Manifest {

    public static final class permission {

        public static final String app = "getui.permission.GetuiService.hzzc.jucai.app";
    }
}
