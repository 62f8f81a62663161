/*
 * Drives MainActivity end to end against the local Backend. start launches the activity and waits
 * until the SuperRecyclerView has an adapter. titles reads the list back by binding every position
 * into a fresh holder. The tests cover the first page and the banner, the landscape grid, paging
 * until an empty page, refresh resetting the paging, empty and failing backends stopping their
 * spinners, leaving before a reply arrives, tapping a row, and a single enqueued notification job.
 */
package com.briribex.pashtosong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briribex.pashtosong.fragment.TrendingFragment;
import com.briribex.pashtosong.model.Video;
import com.briribex.pashtosong.services.MyNewIntentService;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TrendingTest extends BackendTest {
    private MainActivity activity;

    /**
     * setup() runs create through resume. The adapter appears asynchronously, so await pumps the
     * looper until it does.
     */
    private SuperRecyclerView start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SuperRecyclerView list = activity.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null);
        return list;
    }

    private static List<String> titles(SuperRecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding each position into a new holder reads rows beyond the viewport too, not just
            // the on-screen children.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list.getRecyclerView(), 0);
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView).getText().toString());
        }
        return titles;
    }

    /**
     * Expected titles are videos from index from up to but not including index to, in file order,
     * which is the order the Backend serves its pages.
     */
    private static List<String> titles(int from, int to) {
        return videos.subList(from, to).stream().map(Video::getTitle).collect(Collectors.toList());
    }

    private static void scrollToEnd(SuperRecyclerView list) throws InterruptedException {
        // Scrolling to the top and running the looper first makes the jump to the last item a real
        // position change, even when the list already rests at the end.
        list.getRecyclerView().scrollToPosition(0);
        await(() -> true);
        list.getRecyclerView().scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void startShowsBannerAndFirstPageInOneColumn() throws InterruptedException {
        SuperRecyclerView list = start();
        // The Backend's PAGE_SIZE is 10, so the first page is the first ten data lines.
        assertEquals(titles(0, 10), titles(list));
        assertFalse(list.getRecyclerView().getLayoutManager() instanceof GridLayoutManager);
        TextView banner = (TextView) ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0);
        // This MaxAdView shows "Ad" and becomes visible only in loadAd, so both checks together
        // show the banner was added and loaded.
        assertEquals("Ad", banner.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        ImageView background = activity.findViewById(R.id.background);
        // Fails after about 10 s if the background ImageView never gets a drawable.
        await(() -> background.getDrawable() != null);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTwoColumns() throws InterruptedException {
        RecyclerView.LayoutManager manager = start().getRecyclerView().getLayoutManager();
        // With the land qualifier the list must be a two-column GridLayoutManager; the portrait
        // test asserts it is not a grid.
        assertEquals(2, ((GridLayoutManager) manager).getSpanCount());
    }

    @Test
    public void reachingTheEndAppendsEachPageUntilAnEmptyOne() throws InterruptedException {
        SuperRecyclerView list = start();
        // Assumes 24 videos in the data file. Pages of 10, 10 and 4 give 20 and then 24 items, and
        // the next request at offset 24 returns an empty array.
        for (int loaded : new int[]{20, 24}) {
            scrollToEnd(list);
            await(() -> list.getAdapter().getItemCount() == loaded);
        }
        assertEquals(titles(0, 24), titles(list));
        scrollToEnd(list);
        // The empty page must end paging and leave the load-more spinner hidden.
        await(() -> list.getMoreProgressView().getVisibility() != View.VISIBLE);
        // With paging ended, reaching the end again asks nothing of a dead backend, so no spinner waits on it.
        use(1);
        scrollToEnd(list);
        await(() -> true);
        // The one looper pass above gives any request started by the scroll time to show the
        // spinner; the assert checks that none did.
        assertNotEquals(View.VISIBLE, list.getMoreProgressView().getVisibility());
    }

    @Test
    public void refreshAfterPagingStartsAgainFromTheFirstPage() throws InterruptedException {
        SuperRecyclerView list = start();
        scrollToEnd(list);
        // One load-more has happened, so the refresh must replace the list rather than append a
        // third page.
        await(() -> list.getAdapter().getItemCount() == 20);
        ((TrendingFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // Getting back to exactly ten items shows the list was reset to the first page.
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(titles(0, 10), titles(list));
    }

    @Test
    public void emptyFirstPageShowsEmptyListWithSpinnersStopped() throws Exception {
        // An empty temp file makes every reply an empty array, the first page included.
        Backend empty = new Backend(0, Files.createTempFile("videos", ".jsonl"), THUMBNAIL);
        use(empty.getPort());
        SuperRecyclerView list = start();
        empty.stop();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(list.getSwipeToRefresh().isRefreshing());
        assertNotEquals(View.VISIBLE, list.getProgressView().getVisibility());
    }

    @Test
    public void failedRequestsStopTheirSpinners() throws InterruptedException {
        // Port 1 makes the initial load fail, and the first await checks that its progress view
        // ends up hidden.
        use(1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SuperRecyclerView list = activity.findViewById(R.id.recyclerView);
        await(() -> list.getProgressView().getVisibility() != View.VISIBLE);
        TrendingFragment fragment = (TrendingFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Goes back to the live backend so the refresh succeeds and sets an adapter, which
        // scrollToEnd below needs.
        use(backend.getPort());
        fragment.onRefresh();
        await(() -> list.getAdapter() != null);
        // Fails again with refreshing forced on. The failed refresh must clear the swipe spinner,
        // and the failed load-more must hide the more-progress view.
        use(1);
        list.setRefreshing(true);
        fragment.onRefresh();
        await(() -> !list.getSwipeToRefresh().isRefreshing());
        scrollToEnd(list);
        await(() -> list.getMoreProgressView().getVisibility() != View.VISIBLE);
    }

    @Test
    public void leavingBeforeTheFirstPageArrivesDoesNotCrash() throws Exception {
        // A backlog-one loopback socket that only answers when the test chooses, so the activity
        // can be destroyed while the first-page request is in flight.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept gives up after 10 s if the app never connects.
            server.setSoTimeout(10000);
            use(server.getLocalPort());
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            try (Socket request = server.accept()) {
                // Tears the activity down before any reply bytes are sent.
                controller.pause().stop().destroy();
                BufferedReader reader = new BufferedReader(new InputStreamReader(request.getInputStream()));
                // Consumes the request headers up to the blank line that ends them before
                // answering.
                while (!reader.readLine().isEmpty()) {
                }
                // A valid empty JSON array, so any failure can only come from delivering the reply
                // after the activity is destroyed.
                request.getOutputStream().write("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: 2\r\n\r\n[]".getBytes());
                // The app reads the reply and closes the connection before its callback is posted.
                while (reader.read() != -1) {
                }
            }
            // Gives the client thread time to post its callback, then runs it. The test passes if
            // nothing throws.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tappingARowPlaysItsVideo() throws InterruptedException {
        SuperRecyclerView list = start();
        // Rows exist only after layout, so this waits for child views before clicking.
        await(() -> list.getRecyclerView().getChildCount() > 0);
        // With the list at the top, child 1 is position 1, so the expected video is videos.get(1).
        list.getRecyclerView().getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(videos.get(1).getVideoCode(), ((Video) intent.getSerializableExtra(activity.getString(R.string.video))).getVideoCode());
    }

    @Test
    public void startEnqueuesTheNotificationServiceOnce() throws InterruptedException {
        // JobIntentService keeps the job scheduler of the first test's application in a static cache.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        start();
        // Exactly one pending job shows that a single launch queued one piece of work, and that it
        // targets MyNewIntentService.
        List<JobInfo> jobs = activity.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(MyNewIntentService.class.getName(), jobs.get(0).getService().getClassName());
    }
}
