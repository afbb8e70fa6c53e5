// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix.listener.PatchLoadStatusListener).
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
