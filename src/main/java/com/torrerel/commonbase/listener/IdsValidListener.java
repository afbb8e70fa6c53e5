package com.torrerel.commonbase.listener;

/**
 * Reports whether the checked ids passed, and echoes back the string that was checked.
 */
public interface IdsValidListener {
    /**
     * 校验结果回调
     * @param valid 是否有效
     * @param ids 被校验的内容
     */
    void onIdsAvalid(boolean valid, String ids);
}
