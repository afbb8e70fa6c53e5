/*
 * Checks the labels that the static methods PostVideoListVM.setStatus and setGrounding write for a
 * video built from sourceType, seekStatus, state and jobId. Each helper hands a fresh TextView to
 * the method and reads back its text.
 */
package com.torrerel.enterprise.postvideo.viewmodel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.postvideo.model.PostVideoRM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostVideoListVMTest {

    private static PostVideoRM video(int sourceType, int seekStatus, int state, String jobId) {
        PostVideoRM video = new PostVideoRM();
        video.sourceType = sourceType;
        video.seekStatus = seekStatus;
        video.state = state;
        video.jobId = jobId;
        return video;
    }

    private static String status(PostVideoRM video) {
        Context context = RuntimeEnvironment.getApplication();
        TextView status = new TextView(context);
        PostVideoListVM.setStatus(context, video, status);
        // A hidden status is returned as "", so the last assertion can tell a status left off from
        // one shown.
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
    }

    private static String grounding(PostVideoRM video) {
        Context context = RuntimeEnvironment.getApplication();
        TextView grounding = new TextView(context);
        // The 0 is passed unchanged in every case; only the video's fields vary.
        PostVideoListVM.setGrounding(context, 0, video, grounding);
        return grounding.getText().toString();
    }

    @Test
    public void aVideoShowsItsReviewJobAndShelfState() {
        PostVideoRM online = video(2, 1, 1, "job-1");
        assertEquals("有岗", status(online));
        assertEquals("已上架", grounding(online));

        // A jobId of a single space gives 无岗, the same label as an absent job, so a blank id
        // counts as no job.
        PostVideoRM withoutJob = video(6, 1, 1, " ");
        assertEquals("无岗", status(withoutJob));

        PostVideoRM reviewing = video(4, 0, 1, "job-1");
        assertEquals("审核中", status(reviewing));
        assertEquals("未上架", grounding(reviewing));

        PostVideoRM rejected = video(7, 2, 1, "job-1");
        assertEquals("未通过", status(rejected));
        assertEquals("已下架", grounding(rejected));

        // Worked case: with seekStatus 1 and jobId null, state 2 shows 下架 and 已下架. The same video
        // with state 1 shows no status at all.
        PostVideoRM takenDown = video(5, 1, 2, null);
        assertEquals("下架", status(takenDown));
        assertEquals("已下架", grounding(takenDown));
        assertEquals("", status(video(5, 1, 1, null)));
    }
}
