// Stand-in for XXPermissions' OnPermission callback (not served): the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Called when some or all permissions are granted; isAll tells whether every one asked for was. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Called when some are denied; quick is true when the system will not ask again for one of them. */
    void noPermission(List<String> denied, boolean quick);
}
