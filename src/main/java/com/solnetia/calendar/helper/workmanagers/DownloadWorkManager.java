/*
 * Background worker that downloads the file at the input "url" into the input
 * "dest_directory_path", resuming a partly written copy when one exists. Bytes are written to a
 * sibling file ending in "-incomplete", which is renamed to the final name only after the body has
 * been written and flushed. A network interceptor wraps each response body in a
 * ProgressInterceptor, whose callbacks are turned into a "progress" percentage published through
 * setProgressAsync. On success the output key "result" holds the final path; failures carry
 * "error" when offline, "url_error" for an unsuccessful HTTP status, or no data at all.
 */
package com.solnetia.calendar.helper.workmanagers;

import utils.ConnectivityHelper;
import diagnostics.ErrorReporter;
import utils.ProgressInterceptor;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import okio.BufferedSink;
import okio.Okio;

public class DownloadWorkManager extends Worker {
    public DownloadWorkManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        String url = getInputData().getString("url");
        String destinationDir = getInputData().getString("dest_directory_path");

        // Missing input fails without any output data, so callers cannot tell it apart from a
        // rename or IO failure.
        if (url == null || destinationDir == null) {
            return Result.failure();
        }

        boolean deviceIsConnected = ConnectivityHelper.isConnected(getApplicationContext());
        if (!deviceIsConnected) {
            return Result.failure(new Data.Builder().putBoolean("error", true).build());
        }

        File destinationDirectory;
        File destinationFile;
        File incompleteDestinationFile;
        String filename = url.substring(url.lastIndexOf("/") + 1);
        destinationDirectory = new File(destinationDir);
        destinationFile = new File(destinationDirectory, filename);
        incompleteDestinationFile = new File(destinationDirectory, filename + "-incomplete");

        long resumableFrom;
        // The resume offset is the size of the leftover partial file, e.g. 4000 bytes gives the
        // header "bytes=4000-"; an empty or absent file starts from zero.
        if (incompleteDestinationFile.exists() && incompleteDestinationFile.length() > 0L) {
            resumableFrom = incompleteDestinationFile.length();
        } else {
            resumableFrom = 0L;
        }

        //Progress listener
        ProgressInterceptor.ProgressListener progressListener = (bytesRead, contentLength, done) -> updateProgress(resumableFrom, bytesRead, contentLength, done);

        //Build http request
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (resumableFrom > 0L) {
            builder.addHeader("Range", "bytes=" + resumableFrom + "-");
        }
        Request request = builder.build();

        //Download file
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> executeWithListener(progressListener, chain))
                .build();
        Call call = client.newCall(request);

        //Create file and start download
        BufferedSink sink = null;
        try {
            Response response = call.execute();
            // The response is closed before returning so its connection is released.
            if (!response.isSuccessful()) {
                response.close();
                return Result.failure(new Data.Builder().putBoolean("url_error", true).build());
            }
            final ResponseBody body = response.body();
            if (body != null) {
                // Append only when the server resumes (206); a full 200 body overwrites any
                // leftover partial content.
                boolean append = resumableFrom > 0L && response.code() == HttpURLConnection.HTTP_PARTIAL;
                sink = Okio.buffer(Okio.sink(incompleteDestinationFile, append));
                sink.writeAll(body.source());
                // Flushed before the rename, so a failed write is reported as a failure.
                sink.flush();
            }

            Result result;

            // renameTo reports failure by returning false, not by throwing, so a false result has
            // to be turned into a failure here.
            if (!incompleteDestinationFile.renameTo(destinationFile)) {
                result = Result.failure();
            } else {
                Data output = new Data.Builder().putString("result", destinationFile.toString()).build();
                result = Result.success(output);
            }
            return result;
        } catch (final IOException e) {
            Log.e("## StorageHelper", e.getMessage());
            ErrorReporter.report(e);
            return Result.failure();
        } finally {
            // The sink is flushed and closed on every path; errors here are swallowed so the
            // result already chosen above is returned unchanged.
            if (sink != null) {
                try {
                    sink.flush();
                    sink.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void updateProgress(long resumableFrom, long bytesRead, long contentLength, boolean done) {
        // The bytes of the earlier partial file count as already read: with resumableFrom 4000,
        // bytesRead 1000 and contentLength 6000 the result is 5000 / 10000 * 100 = 50, and done
        // forces 100.
        int percentage = done ? 100 : (int) ((bytesRead + resumableFrom) / (float) (contentLength + resumableFrom) * 100);

        Data output = new Data.Builder().putInt("progress", percentage).build();
        setProgressAsync(output);
    }

    //Add progress listener
    private static Response executeWithListener(ProgressInterceptor.ProgressListener progressListener, Interceptor.Chain chain) throws IOException {
        // As a network interceptor this wraps the body of each response from the network, so
        // reading the body in writeAll is what drives the listener.
        Response response = chain.proceed(chain.request());
        ProgressInterceptor progressInterceptor = new ProgressInterceptor(response.body(), progressListener);
        return response.newBuilder()
                .body(progressInterceptor)
                .build();
    }
}
