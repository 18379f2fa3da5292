/*
 * Drives the sound list screen under Robolectric. Each test starts a LightMusicActivity, taps rows
 * through the ListView shadow, and checks four things: each row's LightMusicItem status, the files
 * in the app cache directory, the requests that reach a local MockWebServer, and the name Common
 * records as playing. The tests show download status 0 for not downloaded, 1 for downloaded and 2
 * while downloading. Downloads finish asynchronously, so tests poll with awaitStatus, which keeps
 * idling the paused main looper until the posted update lands. Playback is faked by registering
 * cache files with ShadowMediaPlayer.
 */
package dortavik.jindk.com.dortavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class LightMusicActivityTest {

    private MockWebServer server;

    /**
     * Naming the mock server as the HTTP proxy routes the activity's plain HTTP requests for its
     * music host to this server, and the request line then carries the full absolute URL, as
     * proxied requests do.
     */
    @Before
    public void pointHostAtThisMachine() throws IOException {
        server = new MockWebServer();
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws IOException {
        // Common keeps the player and the playing name in static fields that outlive the activity,
        // so they are cleared here; the proxy properties are cleared so they don't reach other
        // test classes.
        Common.stopMusic();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    @Test
    public void listShowsFiveSectionsAndMarksCachedFilesDownloaded() throws IOException {
        // Empty files in the cache directory are enough for the list to mark those rows
        // downloaded.
        cached("RAIN_TENT.mp3");
        cached("lightmusic16.mp3");
        LightMusicActivity activity = start();

        assertEquals("Sleep Music", activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.list_music);
        // There are forty rows, with five headers at 0, 6, 14, 18 and 23, so the sections hold 5,
        // 7, 3, 4 and 16 sounds; row 22 is the last of Professional Sounds and row 39 the last of
        // Light Music.
        assertEquals(40, list.getCount());
        int[] headers = {0, 6, 14, 18, 23};
        String[] titles = {"Mechanical Sounds", "Sounds from Nature", "Coloured Noises", "Professional Sounds", "Light Music"};
        for (int i = 0; i < headers.length; i++) {
            assertEquals(titles[i], item(list, headers[i]).getTitle());
            assertEquals(Constants.LIST_TYPE_HEADER, item(list, headers[i]).getItemType());
        }
        assertEquals("Rain on a Tent", item(list, 22).getTitle());
        assertEquals(1, item(list, 22).getDownLoadStatus());
        assertEquals("Light Music 16", item(list, 39).getTitle());
        assertEquals(1, item(list, 39).getDownLoadStatus());
        // A row with no cached file stays at status 0.
        assertEquals(0, item(list, 21).getDownLoadStatus());
    }

    @Test
    public void tapDownloadsTheRowOnceAndTheScreenKeepsItDownloaded() throws Exception {
        server.enqueue(new MockResponse().setBody("fan sound"));
        LightMusicActivity activity = start();
        ListView list = activity.findViewById(R.id.list_music);

        // The first tap starts the download and shows the row's spinner. The second tap comes
        // while status is still 2 and must not send another request, which the request count of 1
        // below checks.
        shadowOf(list).performItemClick(3);
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.progressBar_music_down).getVisibility());
        shadowOf(list).performItemClick(3);
        awaitStatus(item(list, 3), 1);

        assertEquals(1, server.getRequestCount());
        // The request line holds the full URL because the request went through the mock server as
        // a proxy; the file name at its end is also the name of the cache file written below.
        assertEquals("GET http://music-host.example/FAN.mp3 HTTP/1.1", server.takeRequest().getRequestLine());
        assertEquals("fan sound", new String(Files.readAllBytes(new File(cacheDir(), "FAN.mp3").toPath()), "UTF-8"));
        // A new activity finds the file in the cache and shows the row as downloaded.
        ListView reopened = start().findViewById(R.id.list_music);
        assertEquals(1, item(reopened, 3).getDownLoadStatus());
    }

    @Test
    public void unreachableHostLetsTheRowBeTappedAgain() throws Exception {
        // With the server shut down the proxy port refuses connections, so the download fails.
        server.shutdown();
        ListView list = start().findViewById(R.id.list_music);

        shadowOf(list).performItemClick(3);
        awaitStatus(item(list, 3), 0);
        // Once the failure has reset status to 0, a new tap starts another download and sets
        // status 2 again.
        shadowOf(list).performItemClick(3);
        assertEquals(2, item(list, 3).getDownLoadStatus());
    }

    @Test
    public void failedDownloadLeavesNoFileAndTheRowCanBeTappedAgain() throws Exception {
        // Two failures come in turn, a 404 and then a body cut off midway; each must bring status
        // back to 0 and leave no partial FAN.mp3 behind.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        server.enqueue(new MockResponse().setBody("fan sound").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        ListView list = start().findViewById(R.id.list_music);

        for (int i = 0; i < 2; i++) {
            shadowOf(list).performItemClick(3);
            awaitStatus(item(list, 3), 0);
            assertFalse(new File(cacheDir(), "FAN.mp3").exists());
        }
        // Two requests show that the first failure did not block the second tap.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void headerTapStartsNoDownload() {
        ListView list = start().findViewById(R.id.list_music);

        // Row 0 is the Mechanical Sounds header.
        shadowOf(list).performItemClick(0);
        assertEquals(0, item(list, 0).getDownLoadStatus());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void tapOnDownloadedRowPlaysItAndMovesThePlayIcon() throws IOException {
        // Both files are registered with ShadowMediaPlayer so that preparing them succeeds.
        playable("FAN.mp3");
        playable("HAIRDRYER_LOW.mp3");
        ListView list = start().findViewById(R.id.list_music);

        shadowOf(list).performItemClick(3);
        assertEquals("FAN.mp3", Common.currentPlayerName);
        assertTrue(showsPlayIcon(list, 3));
        assertFalse(showsPlayIcon(list, 4));

        // Playing a second row replaces the first, so only one row shows the play icon.
        shadowOf(list).performItemClick(4);
        assertEquals("HAIRDRYER_LOW.mp3", Common.currentPlayerName);
        assertFalse(showsPlayIcon(list, 3));
        assertTrue(showsPlayIcon(list, 4));
    }

    @Test
    public void unplayableRowShowsNoPlayIconAndTheNextTapStillPlays() throws IOException {
        // Like a device, which throws when a player that failed to load is stopped.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // setDataSource throws for FAN.mp3, so Common.playMusic releases that player and never
        // stores it, and the later stopMusic finds no failed player to stop.
        ShadowMediaPlayer.addException(DataSource.toDataSource(cached("FAN.mp3").getAbsolutePath()), new IOException("corrupt"));
        playable("HAIRDRYER_LOW.mp3");
        ListView list = start().findViewById(R.id.list_music);

        shadowOf(list).performItemClick(3);
        // The failed row gets no play icon because Common.currentPlayerName was set to null by
        // stopMusic and never replaced.
        assertFalse(showsPlayIcon(list, 3));
        shadowOf(list).performItemClick(4);
        assertTrue(showsPlayIcon(list, 4));
    }

    @Test
    public void sureKeepsTheSoundAndBackStopsIt() throws IOException {
        playable("FAN.mp3");
        LightMusicActivity activity = start();
        shadowOf((ListView) activity.findViewById(R.id.list_music)).performItemClick(3);

        // The confirm menu item finishes the screen but leaves the sound playing; pressing back on
        // a fresh activity finishes it and stops the sound.
        shadowOf(activity).clickMenuItem(R.id.action_music_sure);
        assertTrue(activity.isFinishing());
        assertEquals("FAN.mp3", Common.currentPlayerName);

        LightMusicActivity again = start();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertNull(Common.currentPlayerName);
    }

    @Test
    public void rowShowsIconOrSpinnerByStatus() {
        LightMusicActivity activity = start();
        // Three items with status 0, 1 and 2, whose URLs end in S0.mp3, S1.mp3 and S2.mp3, let the
        // adapter be checked without a list.
        ArrayList<LightMusicItem> items = new ArrayList<>();
        for (int status = 0; status < 3; status++) {
            LightMusicItem item = new LightMusicItem();
            item.setDownloadUrl("http://music-host.example/S" + status + ".mp3");
            item.setDownLoadStatus(status);
            items.add(item);
        }
        LightMusicListAdapter adapter = new LightMusicListAdapter(activity, R.layout.music_list_item, items);
        // Row 1's URL ends in the name Common now reports as playing.
        Common.currentPlayerName = "S1.mp3";

        View down = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, down.findViewById(R.id.imageView_music_status).getVisibility());
        assertEquals(R.drawable.music_down, drawableId(down));
        assertEquals(View.INVISIBLE, down.findViewById(R.id.progressBar_music_down).getVisibility());

        // Passing row 0's view back in checks that getView resets the icon and spinner on a
        // recycled view, not only on a new one.
        View playing = adapter.getView(1, down, null);
        assertEquals(View.VISIBLE, playing.findViewById(R.id.imageView_music_status).getVisibility());
        assertEquals(R.drawable.music_play, drawableId(playing));
        Common.currentPlayerName = "other.mp3";
        // A row that is downloaded but not playing hides its icon.
        assertEquals(View.INVISIBLE, adapter.getView(1, down, null).findViewById(R.id.imageView_music_status).getVisibility());

        View downloading = adapter.getView(2, down, null);
        assertEquals(View.VISIBLE, downloading.findViewById(R.id.progressBar_music_down).getVisibility());
        assertEquals(View.INVISIBLE, downloading.findViewById(R.id.imageView_music_status).getVisibility());
    }

    private static LightMusicActivity start() {
        // setup takes the activity through create, start and resume and makes it visible, so the
        // list is filled before the test reads it.
        return Robolectric.buildActivity(LightMusicActivity.class).setup().get();
    }

    private static LightMusicItem item(ListView list, int position) {
        // Reads the row's model, whose status the tests poll, rather than its view.
        return (LightMusicItem) list.getItemAtPosition(position);
    }

    private static View row(ListView list, int position) {
        // Pending main-looper work runs first so the row shows the latest status. The list holds
        // only on-screen rows, so the child index is offset by the first visible position.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static boolean showsPlayIcon(ListView list, int position) {
        View row = row(list, position);
        return row.findViewById(R.id.imageView_music_status).getVisibility() == View.VISIBLE
                && drawableId(row) == R.drawable.music_play;
    }

    private static int drawableId(View row) {
        // The shadow records which drawable resource the image was made from, which tells
        // music_play apart from music_down.
        return shadowOf(((ImageView) row.findViewById(R.id.imageView_music_status)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for OkHttp's callback, which posts the new status to the paused main looper. */
    private static void awaitStatus(LightMusicItem item, int status) throws InterruptedException {
        // Polls for up to 500 × 10 ms, about five seconds, and runs the main looper after each
        // sleep so the posted status update can apply; the assert then reports the value if it
        // never arrived.
        for (int i = 0; i < 500 && item.getDownLoadStatus() != status; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(status, item.getDownLoadStatus());
    }

    private static File cacheDir() {
        return Common.getDiskCacheDir(RuntimeEnvironment.getApplication());
    }

    private static File cached(String name) throws IOException {
        File file = new File(cacheDir(), name);
        // Creates the file, or cuts it to zero bytes; only its presence matters to the list.
        new FileOutputStream(file).close();
        return file;
    }

    /** Stands for a device that can decode the file. */
    private static void playable(String name) throws IOException {
        // Registers the path with a 60000 ms duration and no preparation delay, so prepare
        // succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached(name).getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }
}
