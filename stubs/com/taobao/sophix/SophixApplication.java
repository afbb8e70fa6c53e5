// Stand-in for the Sophix hot-fix SDK's stub application (com.taobao.sophix.SophixApplication):
// a plain Application; no patch is ever loaded.
package com.taobao.sophix;

import android.app.Application;

public class SophixApplication extends Application {
}
