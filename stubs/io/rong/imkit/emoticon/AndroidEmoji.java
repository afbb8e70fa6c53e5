// Stand-in for RongCloud IM kit (io.rong.imkit.emoticon.AndroidEmoji): emoji in text. Emoji are drawn
// by the system font here, so the text comes back as a spannable copy.
package io.rong.imkit.emoticon;

import android.text.SpannableStringBuilder;

public class AndroidEmoji {
    public static CharSequence ensure(String input) {
        return input == null ? null : new SpannableStringBuilder(input);
    }
}
