/*
 * Checks paging in PullRefreshLayout fed by a PhoneRecordAdapter. loadData is called first with a
 * page of two records and then with an empty page, and after each call the main looper is drained
 * and the onLoadMore count is compared. The listener and the assertions share the loadMoreCalls
 * counter.
 */
package com.torrerel.enterprise.base.widget.refreshlayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torrerel.enterprise.resume.adapter.PhoneRecordAdapter;
import com.torrerel.enterprise.resume.viewmodel.PhoneRecordVM;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshLayoutTest {
    private int loadMoreCalls;

    /** A short page near the bottom asks for the next one; an empty page ends the paging. */
    @Test
    public void loadsMoreUntilAnEmptyPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshLayout layout = new PullRefreshLayout(activity);
        activity.setContentView(layout);
        PhoneRecordAdapter adapter = new PhoneRecordAdapter(activity, new ArrayList<>());
        layout.setAdapter(adapter);
        // Only onLoadMore is overridden, because its call count is the only thing the test
        // observes.
        layout.setOnVerticalRefreshListener(new RecycleRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                loadMoreCalls++;
            }
        });

        // The first page (true) holds two records; this short page must trigger exactly one
        // load-more request.
        adapter.loadData(true, 2, layout, new ArrayList<>(Arrays.asList(new PhoneRecordVM(), new PhoneRecordVM())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loadMoreCalls);

        // An empty follow-up page must not trigger another request, and the two records from the
        // first page stay in the adapter.
        adapter.loadData(false, 0, layout, new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loadMoreCalls);
        assertEquals(2, adapter.getItemCount());
    }
}
