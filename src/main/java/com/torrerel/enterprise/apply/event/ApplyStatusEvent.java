package com.torrerel.enterprise.apply.event;

import com.torrerel.enterprise.apply.model.ApplyStatusRoleModel;

/**
 * The operations the current user may take on an apply, as the server answered them.
 */
public class ApplyStatusEvent {
    public ApplyStatusRoleModel roleModel;

    public ApplyStatusEvent(ApplyStatusRoleModel roleModel) {
        this.roleModel = roleModel;
    }
}
