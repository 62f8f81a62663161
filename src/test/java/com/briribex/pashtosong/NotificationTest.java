/*
 * Checks MyNewIntentService and VideoPlayActivity against the local Backend. Notification id 2
 * must carry the newest video's title, description and picture, and must open VideoPlayActivity
 * with that video. A later run against another backend must replace it with a notification for
 * that backend's video. An unreachable backend must make the service stop itself without posting.
 * The player must load the embed URL of the video it is given.
 */
package com.briribex.pashtosong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.briribex.pashtosong.model.Video;
import com.briribex.pashtosong.services.MyNewIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends BackendTest {
    /**
     * Shadow of the application's NotificationManager, used to read posted notifications by id.
     */
    private final ShadowNotificationManager notifications =
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));

    @Test
    public void serviceNotifiesTheNewestVideoAndTheTapOpensIt() throws InterruptedException {
        // The Backend serves the last data line as the notification video, so the expected video
        // is the list's last element.
        Video newest = videos.get(videos.size() - 1);
        MyNewIntentService service = Robolectric.buildService(MyNewIntentService.class).create().get();
        // The enqueued work lasts until the notification is posted, so the service outlives the fetch.
        boolean[] postedBeforeWorkEnded = new boolean[1];
        // onHandleWork runs on its own thread, as JobIntentService work would, so await can keep
        // pumping the main looper. The check right after the call records whether notification 2
        // already existed when the work returned.
        Thread work = new Thread(() -> {
            // The call is reflective because onHandleWork is protected.
            ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
            postedBeforeWorkEnded[0] = notifications.getNotification(2) != null;
        });
        work.start();
        await(() -> !work.isAlive());
        assertTrue(postedBeforeWorkEnded[0]);
        Notification notification = notifications.getNotification(2);
        assertEquals(newest.getTitle(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(newest.getDescription(), notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        // getSavedIntent returns the Intent the PendingIntent was built from.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        Video video = (Video) intent.getSerializableExtra(RuntimeEnvironment.getApplication().getString(R.string.video));
        assertEquals(newest.getVideoCode(), video.getVideoCode());
    }

    @Test
    public void aNewerNotificationOpensItsOwnVideo() throws Exception {
        // Unlike the first test, this one expects creating the service alone to lead to a posted
        // notification.
        Robolectric.buildService(MyNewIntentService.class).create();
        await(() -> notifications.getNotification(2) != null);
        Notification first = notifications.getNotification(2);
        // Copies only the first data line, so the second server's newest and only video is
        // videos.get(0).
        Path oldest = Files.write(Files.createTempFile("videos", ".jsonl"), Files.readAllLines(VIDEOS).subList(0, 1));
        Backend other = new Backend(0, oldest, THUMBNAIL);
        use(other.getPort());
        Robolectric.buildService(MyNewIntentService.class).create();
        // This is a reference comparison: it waits for a new Notification object under the same id
        // 2.
        await(() -> notifications.getNotification(2) != first);
        other.stop();
        Intent intent = shadowOf(notifications.getNotification(2).contentIntent).getSavedIntent();
        Video video = (Video) intent.getSerializableExtra(RuntimeEnvironment.getApplication().getString(R.string.video));
        assertEquals(videos.get(0).getVideoCode(), video.getVideoCode());
    }

    @Test
    public void serviceStopsWithoutNotificationWhenBackendIsDown() throws InterruptedException {
        // Points the app at port 1, where the test expects no server, so requests fail.
        use(1);
        MyNewIntentService service = Robolectric.buildService(MyNewIntentService.class).create().get();
        await(() -> shadowOf(service).isStoppedBySelf());
        assertNull(notifications.getNotification(2));
    }

    @Test
    public void playerLoadsTheEmbedPageOfItsVideo() {
        // Index 3 requires at least four lines in the data file.
        Video video = videos.get(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.video), video);
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // setContentView makes the WebView the only child of android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(video.getTitle(), activity.getTitle().toString());
        // Uses contains rather than equals, so the scheme, host and autoplay query are not
        // checked.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/embed/" + video.getVideoCode()));
    }
}
