/*
 * Callback receiving a permission request's outcome: onGranted on success, onDenied with refused
 * permissions.
 */
package com.zy.wenzhen.callback;

import java.util.List;

public interface PermissionsCallback {

    /**
     * 权限请求成功
     */
    void onGranted();

    /**
     * 权限请求被拒
     * @param rejectedPermissions 被拒的权限列表
     */
    void onDenied(List<String> rejectedPermissions);

}
