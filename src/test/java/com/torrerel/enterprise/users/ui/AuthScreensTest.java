/*
 * Drives the company authentication screens under Robolectric against a local server, and checks
 * both the screens that follow and the request bodies the server kept. setUp starts that server
 * from a JSON map of request path to canned answer. Each test builds an activity, waits with
 * waitFor until the server's answers reach its views, taps through the tap helper and feeds the
 * Intent each screen starts into the next activity; two tests hand the whole flow to a ScreenHost
 * instead. freshInstall runs before and after every test, so the user and preferences singletons
 * start empty and the user one test's server reports cannot reach the next.
 */
package com.torrerel.enterprise.users.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.PrefsHelper;
import com.torrerel.enterprise.start.ScreenHost;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.AuthCompanyInfoModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Company authentication: finding the company, sending its details again after a refusal, an employee's application. */
@RunWith(RobolectricTestRunner.class)
public class AuthScreensTest {
    /**
     * Started anew in setUp and stopped in tearDown, so each test gets its own canned answers.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Keys are request paths, and a key may carry a method prefix, as the storage upload's
        // POST does; each value is the JSON the server answers with. The tests below assert on
        // these values as they come back through the screens, so changing one here means changing
        // the matching assertion.
        server = startServer("{\"/us/v1/company/certification/detail\":{\"name\":\"华东人力资源有限公司\","
                + "\"shortName\":\"华东人力\",\"countryId\":1,\"countryName\":\"中国\",\"areaId\":440300,\"areaName\":\"广东 深圳\","
                + "\"address\":\"南山路1号\",\"telephone\":\"0755-1234567\",\"idCardFrontPath\":\"front.jpg\","
                + "\"idCardBackPath\":\"back.jpg\",\"businessLicencePath\":\"licence.jpg\",\"avatar\":\"me.jpg\","
                + "\"userName\":\"李雷\",\"email\":\"li@example.com\"},"
                + "\"/us/v1/user/authInfo\":{\"nick\":\"韩梅梅\",\"email\":\"han@example.com\",\"avatar\":\"han.jpg\",\"companyId\":\"c9\"},"
                + "\"/us/v1/company/search/Harbour\":[{\"id\":\"c7\",\"name\":\"Harbour Works\",\"status\":1,\"userName\":\"Lin\"}],"
                + "\"/us/v1/company/exist\":{\"isExist\":false},"
                + "\"POST /tool/storage/postTask\":{\"isExist\":true,\"url\":\"https://tools.service.example/corplic/taken.jpg\"},"
                + "\"/us/v1/login\":{\"token\":\"t1\",\"id\":\"u1\",\"authType\":1,\"authCompanyStatus\":2,"
                + "\"companyFailReason\":\"执照不清晰\",\"companyId\":\"c1\"}}");
        // Also run here so that singletons filled by any earlier test, in this class or another,
        // are dropped before the first screen reads them.
        freshInstall();
        // Requests sign with the device's id, which a device always has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "users-test");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Resetting again after the test keeps the user this test's server reported from reaching
        // other classes, such as CompanyScreensTest, whose setUp does not reset.
        freshInstall();
    }

    /** The app's singletons outlive a test's application: the user the server reports must not outlive the test. */
    static void freshInstall() throws Exception {
        // Each class's static field named instance is set to null through reflection, so whatever
        // the app kept in those instances is gone; getDeclaredField throws NoSuchFieldException if
        // a class has no such field, which fails setup.
        for (Class<?> type : new Class<?>[] {PrefsHelper.class, UserManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The null receiver is allowed because the field is static; the second null is the
            // value stored.
            instance.set(null, null);
        }
    }

    /**
     * Polls until the server has kept a request body for path and returns it. The one-element
     * array lets the lambda hand out the body it found, since a lambda cannot assign a local
     * variable, so kept is not called again after the wait.
     */
    private static JsonObject sent(String path) throws InterruptedException {
        JsonObject[] sent = new JsonObject[1];
        waitFor(() -> (sent[0] = kept(path)) != null);
        return sent[0];
    }

    /**
     * allowNextTap comes right before performClick so it applies to this click; the view is looked
     * up by id on the given activity, so the id must be in that activity's layout.
     */
    private static void tap(Activity activity, int id) throws Exception {
        allowNextTap();
        activity.findViewById(id).performClick();
    }

    /** A found approved company can be joined as its employee; a new name goes on to the company form with that name. */
    @Test
    public void searchFindsCompanyToJoinAndNewNameGoesToTheForm() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the name field
        // and list exist before text is typed.
        Activity activity = Robolectric.buildActivity(AuthCompanyActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.auth_edit_name);
        // Nothing else is tapped before the list is awaited, so the search must follow from the
        // text alone; the stub answers the path ending in this exact text with one company whose
        // status is 1.
        name.setText("Harbour");
        ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Clicking the first found company starts the success screen rather than the form;
        // getNextStartedActivity consumes that intent, so the later peek on activity sees only
        // what the second half starts.
        list.performItemClick(null, 0, 0);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthSuccessActivity.class.getName(), result.getComponent().getClassName());
        Activity found = Robolectric.buildActivity(AuthSuccessActivity.class, result).setup().get();
        tap(found, R.id.auth_employee_submit);
        Intent join = shadowOf(found).getNextStartedActivity();
        // The employee button hands on type 2 and the found company's id from the search answer.
        assertEquals(2, join.getIntExtra("type", 0));
        assertEquals("c7", join.getStringExtra("companyId"));
        Activity applicant = Robolectric.buildActivity(AuthApplyEmployeeActivity.class, join).setup().get();
        // The title is the label and the company name with four spaces between them.
        assertEquals("公司名称    Harbour Works", ((TextView) applicant.findViewById(R.id.company_name_title)).getText().toString());

        // This name has no search entry in the stub, and the stub's existence check answers
        // isExist false; with both, submit is expected to open the company form.
        name.setText("Harbour New");
        tap(activity, R.id.auth_company_submit);
        // Peeking waits without consuming the intent, which the next line then takes.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthCompanyInfoActivity.class.getName(), form.getComponent().getClassName());
        // The typed name rides on to the form under the extra commentUser.
        assertEquals("Harbour New", form.getStringExtra("commentUser"));
    }

    /** After a refusal the form is filled from what was sent before and, with the applicant, sent again. */
    @Test
    public void refusedCompanyIsSentAgain() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 3 opens the form for sending again; the intent lands on the plain caller and is
        // then fed to a built form.
        AuthCompanyInfoActivity.onStartActivity(caller, 3, ""); // as the refusal screen does
        Activity form = Robolectric.buildActivity(AuthCompanyInfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        EditText telephone = form.findViewById(R.id.compayname_info_tell);
        // A non-empty telephone shows the certification detail has been loaded into the form, so
        // submit sees filled fields.
        waitFor(() -> telephone.length() > 0);
        tap(form, R.id.auth_company_submit);
        Intent next = shadowOf(form).getNextStartedActivity();
        // Type 3 carries through to the applicant screen, where the submit button must show.
        assertEquals(3, next.getIntExtra("type", 0));

        Activity applicant = Robolectric.buildActivity(AuthApplyEmployeeActivity.class, next).setup().get();
        assertTrue(applicant.findViewById(R.id.auth_company_submit).isShown());
        tap(applicant, R.id.auth_company_submit);
        // The body sent to the apply-again path carries the detail answer's values unchanged, such
        // as areaId 440300 and the front photo path front.jpg, plus the applicant's name and
        // avatar from the same answer.
        JsonObject sent = sent("/us/v1/company/applyAgain");

        assertEquals("华东人力资源有限公司", sent.get("name").getAsString());
        assertEquals(440300, sent.get("areaId").getAsLong());
        assertEquals("front.jpg", sent.get("idCardFrontPath").getAsString());
        assertEquals("李雷", sent.get("userName").getAsString());
        assertEquals("me.jpg", sent.get("avatar").getAsString());
    }

    /** A licence photo by the popup's 拍照: the camera writes the file the form gave it and returns no data; it is uploaded and goes on with the form. */
    @Test
    public void licencePhotoFromTheCameraIsUploadedAndSubmitted() throws Exception {
        // The file the camera is made to return; the test checks only that an upload follows, not
        // the image itself.
        File photo = File.createTempFile("licence", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // Output from the host goes to a buffer nobody reads.
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        host.launch(new Intent(RuntimeEnvironment.getApplication(), AuthCompanyInfoActivity.class).putExtra("type", 3));
        // Granted before the popup is opened, so the taps that follow are not held at a permission
        // request.
        host.grant("CAMERA", "WRITE_EXTERNAL_STORAGE");
        host.tap("yin_photo_upload_image");
        host.tap("拍照");
        host.pick(photo);
        host.tap("auth_company_submit");

        assertEquals(AuthApplyEmployeeActivity.class, host.top().getClass());
        AuthCompanyInfoModel sent = host.top().getIntent().getParcelableExtra("company");
        // The licence path sent on is the url from the stub's POST /tool/storage/postTask answer,
        // not the local file, which shows the upload finished before submit went on.
        assertEquals("https://tools.service.example/corplic/taken.jpg", sent.businessLicencePath);
    }

    /** A new company's form: its area row, which submit requires, shows, so a tap opens the place picker. */
    @Test
    public void newCompanyFormOpensThePlacePicker() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        // Type 0 with a company name is a brand-new company's form.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), AuthCompanyInfoActivity.class).putExtra("type", 0).putExtra("commentUser", "Harbour New"));
        host.tap("compayname_info_address");

        // The top activity after the tap is the place picker, which PlacePickerTest drives.
        assertEquals(NativeStatePlaceActivity.class, host.top().getClass());
    }

    /** A refused employee applies again with the profile the server holds, by the submit whole in the window; the success screen follows. */
    @Test
    public void refusedEmployeeAppliesAgain() throws Exception {
        // Type 4 opens the applicant screen for a refused employee; the stub's authInfo answer
        // fills it.
        Activity applicant = Robolectric.buildActivity(AuthApplyEmployeeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AuthApplyEmployeeActivity.class).putExtra("type", 4)).setup().get();
        EditText name = applicant.findViewById(R.id.name_info);
        // A non-empty name shows the profile has arrived from the server.
        waitFor(() -> name.length() > 0);
        View submit = applicant.findViewById(R.id.auth_company_submit);
        Rect shown = new Rect();
        // getGlobalVisibleRect is true if any part shows; a visible height equal to the full
        // height means no part of the button is cut off by the window.
        assertTrue(submit.getGlobalVisibleRect(shown) && shown.height() == submit.getHeight());
        tap(applicant, R.id.auth_company_submit);
        // The account body uses the profile's nick as name and its companyId c9.
        JsonObject sent = sent("/us/v1/user/account");

        assertEquals("韩梅梅", sent.get("name").getAsString());
        assertEquals("c9", sent.get("companyId").getAsString());
        // The success screen starts only after the server's reply, so it is awaited by peeking,
        // then taken; type 4 carries through.
        waitFor(() -> shadowOf(applicant).peekNextStartedActivity() != null);
        assertEquals(4, shadowOf(applicant).getNextStartedActivity().getIntExtra("type", 0));
    }

    /** Waiting for the review, the user checks again: a refused company shows the reason and leads back to its form. */
    @Test
    public void refusedCompanyShowsReasonAndLeadsToTheForm() throws Exception {
        Activity waiting = Robolectric.buildActivity(AuthEmployeeSuccessActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AuthEmployeeSuccessActivity.class).putExtra("type", 1)).setup().get();
        // The stub's /us/v1/login answer, with authCompanyStatus 2 and a fail reason, is what this
        // check is expected to get back, leading to the refusal screen with type 1.
        tap(waiting, R.id.auth_sumbit);
        waitFor(() -> shadowOf(waiting).peekNextStartedActivity() != null);
        Intent failed = shadowOf(waiting).getNextStartedActivity();
        assertEquals(1, failed.getIntExtra("type", 0));

        Activity refusal = Robolectric.buildActivity(AuthFailedActivity.class, failed).setup().get();
        // The reason from that answer follows a fixed prefix in the text view.
        assertEquals("原因如下：执照不清晰", ((TextView) refusal.findViewById(R.id.auth_reason)).getText().toString());
        tap(refusal, R.id.auth_sumbit);
        Intent form = shadowOf(refusal).getNextStartedActivity();
        assertEquals(AuthCompanyInfoActivity.class.getName(), form.getComponent().getClassName());
        // The refusal screen opens the form with type 3, the same way refusedCompanyIsSentAgain
        // enters it.
        assertEquals(3, form.getIntExtra("type", 0));
    }
}
