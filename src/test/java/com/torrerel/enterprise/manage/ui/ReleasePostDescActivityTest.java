/*
 * Opens ReleasePostDescActivity with a description that has every field except its work location,
 * and checks that saving is refused at first. It then checks that the work-address tap opens an
 * editor. Once the editor's result comes back, it checks that the whole description is returned to
 * the caller.
 */
package com.torrerel.enterprise.manage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.AppStateManager;
import com.torrerel.enterprise.crm.ScreenTestSupport;
import com.torrerel.enterprise.manage.model.PublishSingaporeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReleasePostDescActivityTest {

    /** A Singapore description missing its work place is not saved until the place editor hands one back. */
    @Test
    public void savesOnceEveryRequiredPartIsFilled() throws Exception {
        AppStateManager.getInstance().setIndex(1);
        PublishSingaporeModel desc = new PublishSingaporeModel();
        desc.passType = "S Pass";
        desc.baseSalary = "3000";
        desc.jobClaim = "Welding";
        desc.workTime = "8h";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleasePostDescActivity.class).putExtra("desc", desc).putExtra("type", 8);
        ReleasePostDescActivity activity = Robolectric.buildActivity(ReleasePostDescActivity.class, intent).setup().get();

        // With workLocation unset, this first save must leave the screen open.
        activity.findViewById(R.id.title_bar_right).performClick();
        assertFalse(activity.isFinishing());

        ScreenTestSupport.allowNextTap();
        activity.findViewById(R.id.resume_edit_work_address_content).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The editor is started with type 4. Passing its intent back with request code 104 and an
        // address extra acts as the editor finishing with "Jurong".
        assertEquals(4, editor.getIntExtra("type", 0));
        shadowOf(activity).receiveResult(editor, 104, new Intent().putExtra("address", "Jurong"));

        activity.findViewById(R.id.title_bar_right).performClick();
        // The result code is 8, the same number passed in as type. The returned model keeps the
        // passType it started with, alongside the new workLocation.
        assertEquals(8, shadowOf(activity).getResultCode());
        PublishSingaporeModel saved = shadowOf(activity).getResultIntent().getParcelableExtra("statedesc");
        assertEquals("Jurong", saved.workLocation);
        assertEquals("S Pass", saved.passType);
    }
}
