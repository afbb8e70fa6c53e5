/*
 * File plugin from the Rong IM library whose onActivityResult has an empty body, so the picker's
 * result never reaches the base plugin.
 */
package com.torrerel.commonbase.rongyun;

import android.content.Intent;

import io.rong.imkit.widget.provider.FilePlugin;

/**
 * 忽略选择结果的文件plugin
 */
public class ChatFilePlugin extends FilePlugin {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
