// Stand-in for RongCloud IM kit (io.rong.imkit.RongExtension): the chat input bar: a text box, a send
// button and one button per plugin of the registered extension modules.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {

    public interface IExtensionClickListener {
        void onSendToggleClick(String text);
    }

    private final EditText inputEditText;
    private final Button sendButton;
    private final LinearLayout pluginBar;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private Fragment fragment;
    private IExtensionClickListener clickListener;
    private IPluginModule waitingPlugin;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout inputBar = new LinearLayout(context);
        inputEditText = new EditText(context);
        inputBar.addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> {
            String text = inputEditText.getText().toString();
            if (!TextUtils.isEmpty(text.trim()) && clickListener != null) {
                clickListener.onSendToggleClick(text);
                inputEditText.setText("");
            }
        });
        inputBar.addView(sendButton);
        addView(inputBar);
        pluginBar = new LinearLayout(context);
        addView(pluginBar);
    }

    /** Shows the plugins that the registered modules give for this conversation type. */
    public void setFragment(Fragment fragment, Conversation.ConversationType type) {
        this.fragment = fragment;
        plugins.clear();
        pluginBar.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> modulePlugins = module.getPluginModules(type);
            if (modulePlugins != null) {
                plugins.addAll(modulePlugins);
            }
        }
        for (final IPluginModule plugin : plugins) {
            Button button = new Button(getContext());
            button.setText(plugin.obtainTitle(getContext()));
            button.setOnClickListener(v -> plugin.onClick(this.fragment, this));
            pluginBar.addView(button);
        }
    }

    public List<IPluginModule> getPluginModules() {
        return plugins;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.clickListener = listener;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        waitingPlugin = plugin;
        // This stub passes the request code on unchanged and remembers one waiting plugin. The
        // kit's RongExtension rejects codes of 256 or more and packs the plugin's position into
        // the higher bits.
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Hands a result to the plugin that asked for it. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        // Any result goes to the last plugin that asked, whatever its request code. The kit
        // instead finds the plugin from the position packed into the code.
        if (waitingPlugin != null) {
            IPluginModule plugin = waitingPlugin;
            waitingPlugin = null;
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
