/**
 * Stand-in for XXPermissions' OnPermissionCallback (not served): a = onGranted(granted, all),
 * b = onDenied(denied, never).
 */
package g.d.a;

import java.util.List;

public interface d_2 {

    void a(List<String> granted, boolean all);

    default void b(List<String> denied, boolean never) {
    }
}
