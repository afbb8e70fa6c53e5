/*
 * Checks the company page, its album and image viewer, a banner's post list, the balance detail
 * and the QR code request under Robolectric, each against canned answers from a local server keyed
 * by request path. Most tests build an activity, wait until a list's adapter or a text view is
 * filled, then read laid-out rows through rowText. Two tests launch through ScreenHost, which
 * carries the page through scrolling and tapping. tearDown stops the server and clears the user
 * and preferences singletons, which the QR code test fills.
 */
package com.torrerel.enterprise.users.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.laidOut;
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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseTitleBar;
import com.torrerel.enterprise.base.widget.refreshlayout.PullRefreshLayout;
import com.torrerel.enterprise.start.ScreenHost;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.UserModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Screens that show a company and its posts, and the balance detail, from the server. */
@RunWith(RobolectricTestRunner.class)
public class CompanyScreensTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The second key for the success cases path matches only the request with page=1 and
        // answers with no records, so a request for that page gets an empty page after the one
        // seeded case, while total stays 3.
        server = startServer("{\"/us/v1/company/detail\":{\"user\":{\"id\":\"30001\",\"nick\":\"王经理\"},"
                + "\"company\":{\"id\":\"c1\",\"name\":\"华东人力资源有限公司\",\"shortName\":\"华东人力资源派遣公司\",\"status\":1}},"
                + "\"/us/v1/userPage/c1\":{\"total\":3,\"records\":[{\"id\":\"d1\",\"content\":\"入职3人\"}]},"
                + "\"GET /us/v1/userPage/c1?page=1\":{\"total\":3,\"records\":[]},"
                + "\"/nj/v1/jobs/userJobs\":{\"records\":[{\"id\":\"p1\",\"name\":\"焊工\"}]},"
                + "\"/nj/v1/jobs/search\":[{\"id\":\"p2\",\"name\":\"叉车司机\"},{\"id\":\"p3\",\"name\":\"普工\"}],"
                + "\"/pla/v1/graphic/userFeed\":{\"total\":1,\"cursor\":9,\"records\":[{\"createAt\":1765000000000,"
                + "\"text\":\"团建\",\"image\":[\"a.jpg\",\"b.jpg\"]}]},"
                + "\"/wal/v1/wallet/company/detail\":{\"content\":[{\"amount\":100,\"status\":2,\"createTime\":\"2026-12-01\"}]}}");
        // Requests sign with the device's id, which a device always has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "users-test");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Reuses AuthScreensTest's reset, since qrCodeIsAskedForThePage sets a user through
        // UserManager that must not reach later tests.
        AuthScreensTest.freshInstall();
    }

    /**
     * Every intent here targets the test application's context, not a running activity.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * laidOut is applied first so the list's children exist; row counts among the children laid
     * out, starting at 0.
     */
    private static String rowText(PullRefreshLayout layout, int row, int id) {
        RecyclerView list = laidOut(layout.getRecyclerView());
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** A company's page, opened by its user id as an order's detail does: under its title bar, header from the detail, success cases and hot posts tabs. */
    @Test
    public void companyPageShowsDetailAndHotPosts() throws Exception {
        Activity activity = Robolectric.buildActivity(NewCompanyInfoActivity.class,
                intent(NewCompanyInfoActivity.class).putExtra("userId", "30001")).setup().get();
        TextView name = activity.findViewById(R.id.comapy_name_hint);
        PullRefreshLayout hotPosts = activity.findViewById(R.id.hot_job_pullRefresh);
        // The header name and the hot posts list come from separate answers, so the wait covers
        // both before anything is read.
        waitFor(() -> name.length() > 0 && hotPosts.getRecyclerView().getAdapter().getItemCount() > 0);

        assertEquals("华东人力资源有限公司", name.getText().toString());
        // The 10-character short name is shown as its first 8 characters followed by "...", which
        // this expected text pins down.
        assertEquals("华东人力资源派遣...", ((TextView) activity.findViewById(R.id.comapy_name_hint_jian)).getText().toString());
        // Status 1 in the company answer is shown as the certified label.
        assertEquals("已认证", ((TextView) activity.findViewById(R.id.comaoy_biao_zi)).getText().toString());
        // A zero height here would mean the scroll root got no space under the title bar.
        assertTrue("the page under the title bar has room", activity.findViewById(R.id.sl_root).getHeight() > 0);
        assertEquals("焊工", rowText(hotPosts, 0, R.id.index_work_name));
        TextView cases = activity.findViewById(R.id.total_view_num);
        // The case count is awaited on its own; it comes from the success cases answer, whose
        // total 3 is shown as 共3个 even though that answer lists one record.
        waitFor(() -> cases.length() > 0);
        assertEquals("共3个", cases.getText().toString());
    }

    /** The success cases page on until the server's empty page: the seeded case shows once. */
    @Test
    public void successCasesEndAtTheEmptyPage() throws Exception {
        // Unlike the tests above, nothing is awaited after launch; the count is read as soon as
        // launch returns.
        Activity activity = new ScreenHost(new PrintStream(new ByteArrayOutputStream()))
                .launch(intent(NewCompanyInfoActivity.class).putExtra("userId", "30001"));

        PullRefreshLayout cases = activity.findViewById(R.id.vactory_pullRefresh);
        // One item: the first page's single record, with the page=1 answer adding none.
        assertEquals(1, cases.getRecyclerView().getAdapter().getItemCount());
    }

    /** A banner's post list (type 11) searches by its query and lists the posts under the banner's title. */
    @Test
    public void bannerPostListFillsFromSearch() throws Exception {
        Activity activity = Robolectric.buildActivity(OperateActivity.class, intent(OperateActivity.class)
                .putExtra("TYPE", 11).putExtra("TITLE", "高薪岗位").putExtra("TITLE_NAME", "job1Ids=3")).setup().get();
        PullRefreshLayout list = activity.findViewById(R.id.listview);
        // The search answer has two posts, so waiting for at least two means both rows are in
        // before the second is read.
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() >= 2);

        // Row 1 is the second post of the search answer.
        assertEquals("普工", rowText(list, 1, R.id.index_work_name));
    }

    @Test
    public void balanceDetailListsEntriesWithTheirState() throws Exception {
        // No extras: the balance detail is opened with none.
        Activity activity = Robolectric.buildActivity(MoneyDetailActivity.class, intent(MoneyDetailActivity.class)).setup().get();
        PullRefreshLayout list = activity.findViewById(R.id.money_detail_listview);
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() > 0);

        // An amount of 100 in the answer is shown with one decimal place and the currency unit,
        // and status 2 shows as the approved text.
        assertEquals("100.0元", rowText(list, 0, R.id.detail_money_number));
        assertEquals("审核成功", rowText(list, 0, R.id.detail_money_state));
    }

    /** The company's album, opened from its introduction by user id: a post's second picture opens the viewer on it. */
    @Test
    public void albumPictureOpensTheViewerOnIt() throws Exception {
        Activity album = Robolectric.buildActivity(NewPhotoActivity.class,
                intent(NewPhotoActivity.class).putExtra("userId", "30001")).setup().get();
        PullRefreshLayout list = album.findViewById(R.id.listView);
        waitFor(() -> list.getRecyclerView().getAdapter().getItemCount() > 0);
        // The title counts posts from the feed answer's total, 1 here.
        assertEquals("相册(1)", ((BaseTitleBar) album.findViewById(R.id.title_bar)).getTitleView().getText().toString());
        assertEquals("团建", rowText(list, 0, R.id.photo_content_view));

        allowNextTap();
        // right_image_view is clicked directly on the first row; of the feed answer's two images
        // it is the second, so the viewer is expected to open at position 1.
        list.getRecyclerView().getChildAt(0).findViewById(R.id.right_image_view).performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals(1, viewer.getIntExtra("IMAGE_POSITION", 0));
        Activity large = Robolectric.buildActivity(NewLargeImageActivity.class, viewer).setup().get();
        ViewPager pager = large.findViewById(R.id.large_viewpager);
        ViewGroup dots = large.findViewById(R.id.points);
        assertEquals(1, pager.getCurrentItem());
        // Only the dot at the current page is enabled; the next lines show it follows the pager
        // when it turns.
        assertTrue(dots.getChildAt(1).isEnabled() && !dots.getChildAt(0).isEnabled());

        pager.setCurrentItem(0);
        assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(1).isEnabled());
    }

    /** A shared page's QR code is asked for with the page's address and the user's company as its title. */
    @Test
    public void qrCodeIsAskedForThePage() throws Exception {
        // The QR request's title is taken from the current user's company name, so a user with
        // only that field set is installed first.
        UserModel user = new UserModel();
        user.companyName = "华东人力";
        UserManager.getInstance().setUser(user);
        // The page address in h5_url is expected back as jumpUrl in the request body.
        Robolectric.buildActivity(TwoCodeActivity.class, intent(TwoCodeActivity.class).putExtra("h5_url", "https://h5.example/red/1")).setup();
        JsonObject[] sent = new JsonObject[1];
        // Same wait as AuthScreensTest's sent helper, written inline.
        waitFor(() -> (sent[0] = kept("/file/getLogoQRCode")) != null);

        assertEquals("https://h5.example/red/1", sent[0].get("jumpUrl").getAsString());
        assertEquals("华东人力", sent[0].get("title").getAsString());
    }

    /** A drag up scrolls the company page's header away, so its tabs lie whole in the window; 公司介绍 turns the pager to the introduction. */
    @Test
    public void introductionTabTurnsToTheIntroduction() throws Exception {
        ScreenHost host = new ScreenHost(new PrintStream(new ByteArrayOutputStream()));
        Activity activity = host.launch(intent(NewCompanyInfoActivity.class).putExtra("userId", "30001"));
        // ScreenHost's tap goes by the tab's text, so after the swipe the tabs are checked to be
        // wholly in the window first.
        host.swipe("sl_root");
        View tabs = activity.findViewById(R.id.tabLayout);
        Rect shown = new Rect();
        assertTrue(tabs.getGlobalVisibleRect(shown) && shown.height() == tabs.getHeight());
        host.tap("公司介绍");

        // Page 1 of the pager is the introduction.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
