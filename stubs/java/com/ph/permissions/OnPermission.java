// Stand-in for HPermissions' OnPermission callback (com.ph.permissions): result of a permission request.
package com.ph.permissions;

import java.util.List;

public interface OnPermission {
    /** granted: the permissions held; all: whether every requested permission is held. */
    void hasPermission(List<String> granted, boolean all);

    /** denied: the permissions refused; never: the user chose not to be asked again for one of them. */
    void noPermission(List<String> denied, boolean never);
}
