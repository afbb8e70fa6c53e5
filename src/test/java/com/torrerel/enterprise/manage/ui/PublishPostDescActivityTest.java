/*
 * Robolectric test for the post-description editor. It is built directly after app state index 1
 * is set, with a description and type 7 in its intent. The test checks that the field is prefilled
 * and the title bar's right button is shown. Saving only spaces must leave the screen open. Saving
 * padded text must finish with result code 9 and hand back the trimmed text under desc.
 */
package com.torrerel.enterprise.manage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublishPostDescActivityTest {

    /** Opened from the release form with its description: the title bar's save button shows; a blank one is not saved, an edited one goes back trimmed. */
    @Test
    public void savesOnlyAFilledDescription() {
        AppStateManager.getInstance().setIndex(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishPostDescActivity.class)
                .putExtra("desc", "Steel work").putExtra("type", 7);
        PublishPostDescActivity activity = Robolectric.buildActivity(PublishPostDescActivity.class, intent).setup().get();
        EditText field = activity.findViewById(R.id.releace_post_info);
        assertEquals("Steel work", field.getText().toString());
        assertTrue(activity.findViewById(R.id.title_bar_right).isShown());

        // A description of only spaces counts as blank, so the save tap must not finish the
        // activity.
        field.setText("   ");
        activity.findViewById(R.id.title_bar_right).performClick();
        assertFalse(activity.isFinishing());

        field.setText(" Steel and pipe work ");
        activity.findViewById(R.id.title_bar_right).performClick();
        assertTrue(activity.isFinishing());
        // 9 is the result code this screen finishes with when a description is saved.
        assertEquals(9, shadowOf(activity).getResultCode());
        assertEquals("Steel and pipe work", shadowOf(activity).getResultIntent().getStringExtra("desc"));
    }
}
