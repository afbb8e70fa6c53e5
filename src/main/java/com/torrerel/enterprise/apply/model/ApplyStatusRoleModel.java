/*
 * Plain mutable holder for an application's status, role, last modification time and maximum
 * price, plus three boolean flags for operation permission, deposit balance and deposit payment.
 * Values are exposed only through getters and setters with no validation, so every field stays at
 * 0 or false until it is set.
 */
package com.torrerel.enterprise.apply.model;

public class ApplyStatusRoleModel {

    /**
     * 申请状态
     */
    private int applyStatus;
    
    /**
     * 申请修改时间
     */
    private long applyModifyTime;

    /**
     * 最大报价
     */
    private int maxPrice;

    /**
     * 是否有操作权限
     */
    private boolean operatePriv;

    /**
     * Read and written only through isDepositBanlanced and setDepositBanlanced, and false until
     * set.
     */
    private boolean depositBanlanced;

    /**
     * 是否已打款
     */
    private boolean depositPayed;
    /**
     * 角色
     */
    private int applyRole;

    public boolean isDepositPayed() {
        return depositPayed;
    }

    public void setDepositPayed(boolean depositPayed) {
        this.depositPayed = depositPayed;
    }

    public int getApplyRole() {
        return applyRole;
    }

    public void setApplyRole(int applyRole) {
        this.applyRole = applyRole;
    }

    public boolean isDepositBanlanced() {
        return depositBanlanced;
    }

    public void setDepositBanlanced(boolean depositBanlanced) {
        this.depositBanlanced = depositBanlanced;
    }

    public boolean isOperatePriv() {
        return operatePriv;
    }

    public void setOperatePriv(boolean operatePriv) {
        this.operatePriv = operatePriv;
    }

    /**
     * Kept as a long, unlike the int status, role and price fields, and returned unchanged.
     */
    public long getApplyModifyTime() {
        return applyModifyTime;
    }

    public void setApplyModifyTime(long applyModifyTime) {
        this.applyModifyTime = applyModifyTime;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }
}
