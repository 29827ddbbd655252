/*
 * Runs DownloadWorkManager against a local MockWebServer, passing it a url and a
 * dest_directory_path and recording every progress report through the WorkerParameters progress
 * updater. The body is written to "<name>-incomplete" in the temporary folder and renamed to the
 * final name on success, and a leftover partial file is resumed with a Range request. The tests
 * check the success output and file bytes, resuming and whole-file replacement, the failure flags
 * for missing input, HTTP errors and no network, and a dropped connection that keeps its partial
 * bytes.
 */
package com.solnetia.calendar.helper.workmanagers;

import static android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkerParameters;

import diagnostics.ErrorReporter;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadWorkManagerTest {
    /**
     * Each test gets a fresh folder, so any partial file there was put there by the test itself.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    /**
     * Every progress value the worker reports, in order; -1 marks a report without a "progress"
     * key.
     */
    private final List<Integer> progress = new ArrayList<>();
    /**
     * Filled in setUp with a position-dependent pattern, so bytes written at the wrong offset fail
     * the array comparisons.
     */
    private final byte[] body = new byte[100_000];
    private File part, done;
    /**
     * Stays true only while every progress report sees the part file present and the final file
     * absent.
     */
    private boolean stagedUnderPartName = true;
    private final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);

    @Before
    public void setUp() throws IOException {
        // Robolectric's default active network lacks NET_CAPABILITY_INTERNET; a connected device has it.
        shadowOf(cm.getNetworkCapabilities(cm.getActiveNetwork())).addCapability(NET_CAPABILITY_INTERNET);
        // Port 0 lets the system pick a free port; server.url() builds the request URLs with it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // For example, i = 7 gives 7 * 31 + 1 = 218, truncated to a byte.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31 + i / 7);
        part = new File(tmp.getRoot(), "cal.ics-incomplete");
        done = new File(tmp.getRoot(), "cal.ics");
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private Data input() {
        return new Data.Builder().putString("url", server.url("/files/cal.ics").toString())
                .putString("dest_directory_path", tmp.getRoot().getPath()).build();
    }

    /** Runs the worker as WorkManager does: startWork on the background executor. */
    private Result run(Data input) throws Exception {
        // Runnable::run as the background executor runs the work on the calling thread, and the
        // progress lambda stores each report.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 1, Runnable::run,
                null, null, (ctx, id, data) -> {
                    progress.add(data.getInt("progress", -1));
                    // The &= means a single report that sees the final file, or no part file,
                    // makes the check further down fail.
                    stagedUnderPartName &= part.exists() && !done.exists();
                    return null;
                }, null);
        // get() blocks until the worker's result future completes.
        return new DownloadWorkManager(RuntimeEnvironment.getApplication(), params).startWork().get();
    }

    private static Data flag(String key) {
        return new Data.Builder().putBoolean(key, true).build();
    }

    @Test
    public void downloadsWholeFileUnderPartNameThenRenames() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));

        Result result = run(input());

        // On success the output Data carries the final file's path under "result".
        assertEquals(Result.success(new Data.Builder().putString("result", done.toString()).build()), result);
        assertArrayEquals(body, Files.readAllBytes(done.toPath()));
        assertFalse(part.exists());
        // With no leftover file, the first request carries no Range header.
        assertNull(server.takeRequest(5, SECONDS).getHeader("Range"));
        // More than two reports shows that progress is sent during the body, not only at the start
        // and the end.
        assertTrue(progress.size() > 2);
        assertTrue("written as <name>-incomplete while downloading", stagedUnderPartName);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        for (int i = 1; i < progress.size(); i++) assertTrue(progress.get(i - 1) <= progress.get(i));
    }

    @Test
    public void resumesFromLeftoverPartialFile() throws Exception {
        int have = 50_000;
        // Leaves the first 50000 bytes as the part file for the worker to resume.
        Files.write(part.toPath(), Arrays.copyOf(body, have));
        server.enqueue(new MockResponse().setResponseCode(206)
                .setBody(new Buffer().write(body, have, body.length - have)));

        Result result = run(input());

        assertTrue(result.toString(), result instanceof Result.Success);
        // The range starts at the part file's length: 50000 bytes held gives "bytes=50000-".
        assertEquals("bytes=50000-", server.takeRequest(5, SECONDS).getHeader("Range"));
        assertArrayEquals(body, Files.readAllBytes(done.toPath()));
        // Half the file was already there, so every report is at least 50% and never above 100%.
        assertTrue(progress.size() > 2);
        // 50000 of 100000 bytes is already 50%.
        for (int p : progress) assertTrue(progress.toString(), p >= 50 && p <= 100);
        assertEquals(100, (int) progress.get(progress.size() - 1));

        // A server that ignores the range sends the whole file (200): it replaces the partial bytes.
        Files.write(part.toPath(), Arrays.copyOf(body, have));
        // MockResponse defaults to code 200, so this response ignores the range.
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        assertTrue(run(input()) instanceof Result.Success);
        assertArrayEquals(body, Files.readAllBytes(done.toPath()));
    }

    @Test
    public void failuresCarryTheirFlags() throws Exception {
        // A missing url, and below a missing destination, gives a plain failure with no flags.
        assertEquals(Result.failure(), run(new Data.Builder()
                .putString("dest_directory_path", tmp.getRoot().getPath()).build()));
        assertEquals(Result.failure(), run(new Data.Builder()
                .putString("url", server.url("/cal.ics").toString()).build()));

        server.enqueue(new MockResponse().setResponseCode(404));
        // An HTTP 404 sets the url_error flag, and no final file is written.
        assertEquals(Result.failure(flag("url_error")), run(input()));
        assertFalse(done.exists());

        shadowOf(cm).setDefaultNetworkActive(false); // offline: no active network nor its info
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Result.failure(flag("error")), run(input()));
        // Only the earlier 404 request reached the server, so the offline run failed before
        // sending any request.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void droppedConnectionKeepsPartialFileAndReports() throws Exception {
        ErrorReporter.lastError = null;
        // The server closes the socket partway through the body.
        server.enqueue(new MockResponse().setBody(new Buffer().write(body))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));

        assertEquals(Result.failure(), run(input()));

        assertTrue(ErrorReporter.lastError instanceof IOException);
        assertFalse(done.exists());
        assertTrue(part.length() > 0 && part.length() < body.length);
        // The part file holds exactly a prefix of the body.
        assertArrayEquals(Arrays.copyOf(body, (int) part.length()), Files.readAllBytes(part.toPath()));
    }
}
