// Stand-in for RongCloud IM kit (io.rong.imkit.plugin.IPluginModule): one button of the chat input's
// plugin board.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
