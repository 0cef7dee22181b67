// Stand-in for the vivo union SDK (sign-in and billing service, not available here): the game role that is reported.
package com.vivo.unionsdk.open;

public class VivoRoleInfo {

    final String roleId;
    final String roleName;
    final String grade;
    final String roleSociaty;
    final String roleVipLevel;

    public VivoRoleInfo(String roleId, String roleName, String grade, String roleSociaty, String roleVipLevel) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.grade = grade;
        this.roleSociaty = roleSociaty;
        this.roleVipLevel = roleVipLevel;
    }
}
