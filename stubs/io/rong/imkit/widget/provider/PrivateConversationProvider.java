// Stand-in for RongCloud IM kit (io.rong.imkit.widget.provider.PrivateConversationProvider): the body of
// a private conversation row: title, latest message summary and time.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

/**
 * Fills three single-line text views with title, summary and a yyyy-MM-dd HH:mm time; getTitle
 * falls back to the target id when no cached name exists.
 */
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < 3; i++) {
            TextView text = new TextView(context);
            text.setSingleLine(true);
            layout.addView(text);
        }
        return layout;
    }

    @Override
    public void bindView(View v, int position, UIConversation data) {
        LinearLayout layout = (LinearLayout) v;
        ((TextView) layout.getChildAt(0)).setText(data.getUIConversationTitle());
        ((TextView) layout.getChildAt(1)).setText(data.getConversationContent());
        ((TextView) layout.getChildAt(2)).setText(data.getUIConversationTime() > 0
                ? DateFormat.format("yyyy-MM-dd HH:mm", data.getUIConversationTime()) : "");
    }

    @Override
    public String getTitle(String targetId) {
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return user == null || user.getName() == null ? targetId : user.getName();
    }
}
