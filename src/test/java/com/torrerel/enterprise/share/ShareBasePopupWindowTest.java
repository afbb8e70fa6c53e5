/*
 * Opens the share popup over a visible web page screen and checks its channel list: its size, the
 * copy-link entry at its end, and the effect of hiding the message entry. open() shows the popup,
 * then runs the main looper so the popup is in the page's window. It then lays out the popup's
 * RecyclerView so item holders exist for the tests to read.
 */
package com.torrerel.enterprise.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareBasePopupWindowTest {

    private WebViewActivity page;

    @Before
    public void setUp() {
        AppStateManager.getInstance().setIndex(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("h5_url", "https://jobs.example/fair");
        // visible() puts the page in a window, which the popup's views join; open() finds them
        // through the page's decor view.
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().visible().get();
    }

    private RecyclerView open(ShareBasePopupWindow popup) {
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = page.getWindow().getDecorView().findViewById(R.id.rv_popup_share);
        // A RecyclerView binds its items only when laid out; without this,
        // findViewHolderForAdapterPosition would find nothing.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1000);
        return menu;
    }

    /** A page's share: every channel is offered; copying the link puts the page's link on the clipboard. */
    @Test
    public void copyLinkCopiesTheSharedLink() {
        ShareItem item = new ShareItem();
        item.shareTitle = "Job fair";
        item.setShareWebUrl("https://jobs.example/fair?from=share");

        RecyclerView menu = open(new ShareBasePopupWindow(page, item));

        assertEquals(7, menu.getAdapter().getItemCount());
        // Position 6 is the last of the seven entries, the copy-link one.
        RecyclerView.ViewHolder copyLink = menu.findViewHolderForAdapterPosition(6);
        assertEquals(page.getString(R.string.master_post_copy_link),
                ((TextView) copyLink.itemView.findViewById(R.id.share_item_text)).getText().toString());
        copyLink.itemView.performClick();

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://jobs.example/fair?from=share", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void hiddenMessageEntryIsNotOffered() {
        ShareBasePopupWindow popup = new ShareBasePopupWindow(page, new ShareItem());
        RecyclerView menu = open(popup);

        // Hiding the entry after the popup is already open changes the adapter's count, from the
        // seven the first test sees to six.
        popup.setShowMessage(false);

        assertEquals(6, menu.getAdapter().getItemCount());
    }
}
