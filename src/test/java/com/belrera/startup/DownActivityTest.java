/*
 * Tests DownActivity's download list against the Aria download engine, with a local socket server
 * as the source that serves one fixed 200,000-byte body. Each test first empties Aria's stored
 * task list, adds tasks that point at the server through addTask, builds the activity with
 * Robolectric, and then clicks item buttons, long-presses cards or uses the switch menu. It polls
 * with TestSupport.idleUntil until the task states change. The server's status and slow fields are
 * shared with its connection threads, and tests change them mid-test to make a download stall,
 * fail or finish. tearDown closes the server socket, which ends the server's accept loop.
 */
package com.belrera.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.belrera.TestSupport;
import com.belrera.startup.databinding.ItemDownBinding;
import com.belrera.xkrjk.base.BaseAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DownActivityTest {

    /**
     * addTask fills this with (byte) i, so the values wrap every 256 bytes. It is compared byte
     * for byte against each finished file.
     */
    private final byte[] body = new byte[200_000];
    /**
     * Created by the first addTask call and then reused by later calls in the same test. It stays
     * null in a test that adds no task, so tearDown has nothing to close.
     */
    private FileServer server;

    /**
     * Serves body to every request. Aria reads the file length from the header map under the exact
     * name "Content-Length", which the JDK's HttpServer (writing "Content-length") never fills, and
     * the JDK's client has no case-insensitive map; so this one answers in the usual spelling.
     * While slow, it sends a kilobyte each 200 ms; it answers ranges as most servers do.
     */
    static final class FileServer extends Thread {
        final ServerSocket socket;
        final byte[] body;
        /**
         * Volatile because the test thread writes it while connection threads read it. Any value
         * other than 200 also turns off Range handling, so a resumed request still gets this
         * status and the whole-body length.
         */
        volatile int status = 200;
        volatile boolean slow;

        FileServer(byte[] body) throws Exception {
            // Port 0 lets the system pick a free port, which url reads back. The backlog is 50,
            // and the socket listens on loopback only.
            socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            this.body = body;
            // A daemon thread cannot keep the JVM alive if a socket is left open.
            setDaemon(true);
            start();
        }

        String url(String name) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/" + name;
        }

        @Override
        public void run() {
            // accept throws once tearDown closes the socket, and the catch then returns to end
            // this thread.
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    // Each connection gets its own thread, so a slow transfer does not hold up
                    // other requests, such as the two files of a group.
                    new Thread(() -> answer(client)).start();
                } catch (Exception e) {
                    return;
                }
            }
        }

        private void answer(Socket client) {
            try (Socket s = client) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                int from = 0;
                int to = body.length - 1;
                String range = "";
                // Reads header lines up to the blank line that ends the request; only a Range
                // header changes the reply.
                for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                    if (line.startsWith("Range: bytes=") && status == 200) {
                        // substring(13) drops the 13 characters of "Range: bytes=". With "Range:
                        // bytes=1024-", split with limit -1 keeps the empty end, so ends is
                        // ["1024", ""]. to stays 199999, the Content-Range is "bytes
                        // 1024-199999/200000" and the Content-Length is 198976.
                        String[] ends = line.substring(13).split("-", -1);
                        from = Integer.parseInt(ends[0]);
                        to = ends[1].isEmpty() ? to : Integer.parseInt(ends[1]);
                        range = "Content-Range: bytes " + from + "-" + to + "/" + body.length + "\r\n";
                    }
                }
                OutputStream out = s.getOutputStream();
                // The status is 206 whenever a range was parsed, and otherwise it is the current
                // status. Content-Length is to + 1 - from, so a full reply is 200000.
                out.write(("HTTP/1.1 " + (range.isEmpty() ? status : 206) + " X\r\n" + range
                        + "Content-Type: application/octet-stream\r\nContent-Length: " + (to + 1 - from)
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                // Sends the body in 1024-byte chunks, and Math.min trims the last one. For a full
                // body the last chunk starts at 199680 and carries 320 bytes.
                for (int i = from; i <= to; i += 1024) {
                    out.write(body, i, Math.min(1024, to + 1 - i));
                    // While slow is set, the 196 chunks of a full body take about 39 seconds,
                    // which leaves time to watch progress and press stop.
                    if (slow) {
                        Thread.sleep(200);
                    }
                }
            } catch (Exception e) {
                // the client stopped reading
            }
        }
    }

    /** Gives the storage free space (Aria checks it) and empties Aria's task list, kept across tests. */
    @Before
    public void setUp() throws Exception {
        emptyAria();
    }

    static void emptyAria() throws Exception {
        // The three block counts are 100,000 each and are registered for the root path.
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000);
        // Aria drops a "remove all" that comes within 500 ms of another: ask until it is done
        for (int tries = 0; tasks() > 0 && tries < 20; tries++) {
            Aria.download(RuntimeEnvironment.getApplication()).removeAllTask(true);
            TestSupport.idleFor(600);
        }
        // After 20 tries, about 12 seconds of idling, leftover tasks fail the test here instead of
        // leaking into it.
        assertEquals(0, tasks());
    }

    static int tasks() {
        List<AbsEntity> list = Aria.download(RuntimeEnvironment.getApplication()).getTotalTaskList();
        // Treats a null task list as no tasks.
        return list == null ? 0 : list.size();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.socket.close();
        }
    }

    /** Adds a download task to Aria as BrowserActivity does, into the app's FileProvider root. */
    private File addTask(String name) throws Exception {
        if (server == null) {
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) i;
            }
            server = new FileServer(body);
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // ignoreCheckPermissions skips Aria's permission check. create() adds the task and starts
        // it, which the later allComplete waits depend on.
        Aria.download(RuntimeEnvironment.getApplication()).load(server.url(name)).ignoreCheckPermissions()
                .setFilePath(file.getPath()).create();
        return file;
    }

    private static BaseAdapter<?> adapter(DownActivity activity) {
        // The cast gives access to the adapter's data list, which state reads.
        return (BaseAdapter<?>) activity.binding.rv.getAdapter();
    }

    private static ItemDownBinding item(DownActivity activity, int position) {
        // This returns null while the row is not laid out, and item then returns null.
        RecyclerView.ViewHolder holder = activity.binding.rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : (ItemDownBinding) ((BaseAdapter.BindingHolder) holder).binding;
    }

    private static int state(DownActivity activity) {
        // Reads only the first row, so it is used in tests that have a single task.
        return ((AbsEntity) adapter(activity).data.get(0)).getState();
    }

    private boolean allComplete() {
        // allMatch returns true for an empty list.
        return Aria.download(RuntimeEnvironment.getApplication()).getTotalTaskList().stream()
                .allMatch(e -> e.getState() == IEntity.STATE_COMPLETE);
    }

    @Test
    public void itemButtonStopsResumesAndOpensTheDownloadedFileOrFolder() throws Exception {
        File file = addTask("song.bin");
        // slow is set before the activity starts, so the download is still running when the button
        // is first clicked.
        server.slow = true;
        DownActivity activity = Robolectric.buildActivity(DownActivity.class).setup().get();
        assertEquals(1, adapter(activity).getItemCount());

        assertTrue(TestSupport.idleUntil(() -> item(activity, 0).progressBar.getProgress() > 0));
        assertEquals(IEntity.STATE_RUNNING, state(activity));
        // The first click on a running task stops it.
        item(activity, 0).button.performClick();
        assertTrue(TestSupport.idleUntil(() -> state(activity) == IEntity.STATE_STOP));

        // With the server fast again, the second click resumes the task. The byte-for-byte check
        // then needs the resumed part to join at the right offset.
        server.slow = false;
        item(activity, 0).button.performClick();
        assertTrue(TestSupport.idleUntil(() -> state(activity) == IEntity.STATE_COMPLETE));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // A short idle lets the item hide its progress bar after the task completes.
        TestSupport.idleFor(100);
        assertEquals(View.INVISIBLE, item(activity, 0).progressBar.getVisibility());

        // A third click, now on a completed task, opens the file as a content URI under the
        // FileProvider root with read permission granted.
        item(activity, 0).button.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.nbnb.xkrjl1/external/song.bin", open.getData().toString());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // a finished group opens its folder
        File dir = new File(Environment.getExternalStorageDirectory(), "album");
        // A group of two files from the same server saved into the "album" directory; unknownSize
        // is set on it.
        Aria.download(activity).loadGroup(List.of(server.url("a.bin"), server.url("b.bin")))
                .ignoreCheckPermissions().setDirPath(dir.getPath()).unknownSize().create();
        assertTrue(TestSupport.idleUntil(this::allComplete));
        // A new activity reloads the list, and its first row is the group. Clicking it opens the
        // folder and not a file.
        DownActivity groups = Robolectric.buildActivity(DownActivity.class).setup().get();
        item(groups, 0).button.performClick();
        assertEquals("content://com.nbnb.xkrjl1/external/album", shadowOf(groups).getNextStartedActivity().getData().toString());
    }

    @Test
    public void failedDownloadShowsItsStateAndTheButtonRetries() throws Exception {
        File file = addTask("page.bin");
        // The 404 applies to any request after this point, whether or not it has a range. The file
        // must then be shorter than the body.
        server.status = 404;
        DownActivity activity = Robolectric.buildActivity(DownActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> state(activity) == IEntity.STATE_FAIL));
        assertFalse(file.length() == body.length);

        server.status = 200;
        // The button on a failed task retries it, and with status 200 back the whole body arrives.
        item(activity, 0).button.performClick();
        assertTrue(TestSupport.idleUntil(() -> state(activity) == IEntity.STATE_COMPLETE));
        assertEquals(body.length, file.length());
    }

    @Test
    public void longPressRemovesATaskWithOrWithoutItsFile() throws Exception {
        File first = addTask("one.bin");
        File second = addTask("two.bin");
        assertTrue(TestSupport.idleUntil(this::allComplete));
        DownActivity activity = Robolectric.buildActivity(DownActivity.class).setup().get();
        assertEquals(2, adapter(activity).getItemCount());

        // A long press opens a confirmation dialog. Its positive button removes the task but keeps
        // the file, so both files still exist afterwards.
        item(activity, 0).cardview.performLongClick();
        TestSupport.idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> tasks() == 1));
        assertEquals(1, adapter(activity).getItemCount());
        assertTrue(first.exists() && second.exists());

        item(activity, 0).cardview.performLongClick();
        TestSupport.idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> tasks() == 0));
        assertEquals(0, adapter(activity).getItemCount());
        assertTrue(first.exists() != second.exists());
    }

    @Test
    public void switchMenuShowsHidesAndClearsAllTasks() throws Exception {
        addTask("all.bin");
        assertTrue(TestSupport.idleUntil(this::allComplete));
        DownActivity activity = Robolectric.buildActivity(DownActivity.class).setup().get();

        // Clicking the icon card shows the switch layout, and clicking the layout itself hides it
        // again.
        activity.binding.iconCard.performClick();
        assertEquals(View.VISIBLE, activity.binding.switchLayout.getVisibility());
        activity.binding.switchLayout.performClick();
        assertEquals(View.INVISIBLE, activity.binding.switchLayout.getVisibility());

        activity.binding.iconCard.performClick();
        TestSupport.idleFor(100);
        // The first entry of the switch list clears every task. The adapter empties at once, while
        // Aria's own list empties only after idling.
        activity.binding.switchRv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.INVISIBLE, activity.binding.switchLayout.getVisibility());
        assertEquals(0, adapter(activity).getItemCount());
        assertTrue(TestSupport.idleUntil(() -> tasks() == 0));
    }
}
