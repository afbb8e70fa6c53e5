package com.torrerel.commonbase.rongyun.message.extension;

import com.torrerel.commonbase.rongyun.ChatFilePlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * The chat input's plugins for this app: the kit's own, with its file plugin swapped for
 * ChatFilePlugin. appType is the app's type as given to AppHelper.init.
 */
public class PluginExtensionModule extends DefaultExtensionModule {
    private final int appType;

    public PluginExtensionModule(int appType) {
        this.appType = appType;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = super.getPluginModules(conversationType);
        for (int i = 0; i < plugins.size(); i++) {
            if (plugins.get(i).getClass() == FilePlugin.class) {
                plugins.set(i, new ChatFilePlugin());
            }
        }
        return plugins;
    }
}
