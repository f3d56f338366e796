/*
 * Tests the local notifications scheduled from the remote config value notification, read as
 * hour/message pairs separated by slashes. Time advances on the main looper clock, and results are
 * read from the NotificationManager shadow.
 */
package games.loop.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LocalNotificationTest extends LoopTest {
    /**
     * Collects the text of every posted notification, checking that each title is the app label
     * "2048".
     */
    List<String> shown() {
        List<String> texts = new ArrayList<>();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            assertEquals("2048", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        return texts;
    }

    /**
     * Advances the main looper clock by the duration, running everything that falls due.
     */
    void wait(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void eachMessageShowsAfterItsHoursAndAPairWithoutAnHourIsSkipped() {
        launch("notification", "24/Come back/soon/Skipped/72/Miss you");
        wait(Duration.ofHours(24).minusMinutes(1));
        assertEquals(List.of(), shown());
        wait(Duration.ofMinutes(1));
        assertEquals(List.of("Come back"), shown());
        wait(Duration.ofHours(48));
        assertEquals(2, shown().size());
        assertEquals(true, shown().contains("Miss you"));
        wait(Duration.ofDays(30));
        assertEquals(2, shown().size());
    }

    @Test
    public void aLaterLaunchReplacesTheSchedule() {
        launch("notification", "24/Come back");
        launch("notification", "48/Miss you");
        wait(Duration.ofHours(48));
        assertEquals(List.of("Miss you"), shown());
        launch("notification", "24/odd/48");
        wait(Duration.ofHours(48));
        assertEquals(List.of("Miss you"), shown());
    }
}
