/*
 * Builds a PromptDialog from a DialogBuilder inside a Robolectric activity and shows it through
 * PopupHelper. It checks that confirming hands the configured value to the callback and removes
 * the popup, and that hiding cancel leaves only the confirm button visible.
 */
package com.torrerel.commonbase.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.torrerel.commonbase.dialog.DialogBuilder;
import com.torrerel.commonbase.util.PopupHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {

    @Test
    @SuppressWarnings("unchecked")
    public void confirmingReportsTheConfirmValueAndClosesThePrompt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element array so the lambda can record the clicked value; -1 marks that no click has
        // come yet.
        final int[] clicked = {-1};
        PromptDialog dialog = new PromptDialog(activity);
        dialog.setBuilder(DialogBuilder.create()
                .setTitle("温馨提示")
                .setContent("确定要释放人才吗？")
                .setConfirmButton("确定", 7)
                .setCallBackListener((data, value) -> clicked[0] = value));

        // PopupHelper keeps track of the popup it shows, which is why hasPopup must be false after
        // confirming.
        PopupWindow popup = PopupHelper.showPopup(activity, dialog);
        assertNotNull(popup);
        assertTrue(popup.isShowing());

        dialog.getConfirmButton().performClick();

        assertEquals(7, clicked[0]);
        assertFalse(popup.isShowing());
        assertFalse(PopupHelper.hasPopup());
    }

    @Test
    public void aPromptWithoutCancelTextShowsOnlyTheConfirmButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With hideCancel the cancel button must be GONE, not merely invisible.
        PromptDialog dialog = new PromptDialog(activity).setBuilder(DialogBuilder.create().setContent("x").hideCancel());
        assertEquals(View.GONE, dialog.getCancelButton().getVisibility());
        assertEquals(View.VISIBLE, dialog.getConfirmButton().getVisibility());
    }
}
