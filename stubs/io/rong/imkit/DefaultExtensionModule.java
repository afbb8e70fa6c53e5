// Stand-in for RongCloud IM kit (io.rong.imkit.DefaultExtensionModule): the kit's own plugins (file).
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        // This stub gives only the file plugin; the kit's default module also adds an image
        // plugin.
        plugins.add(new FilePlugin());
        return plugins;
    }
}
