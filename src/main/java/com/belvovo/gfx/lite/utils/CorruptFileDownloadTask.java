/*
 * Fetches a web page, finds the element with id downloadButton, takes the first href inside it and
 * hands that link to the system DownloadManager. The file is saved as corrupt in the app's
 * external files dir, under Backup/ or Files/ depending on isBackup. doInBackground then polls the
 * download, stores the percentage in the static progress field and posts an AppTask to the main
 * thread on each pass. onPostExecute dismisses DownloadDialogState.dialog if it is showing.
 * progress and title are static, so every instance writes to the same two values.
 */
package com.belvovo.gfx.lite.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import download.DownloadDialogState;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import org.jsoup.select.QueryParser;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public final class CorruptFileDownloadTask extends AsyncTask<String, Integer, String> {
    public static int progress;
    public static String title;
    public final String url;
    public final Context context;
    public final boolean isBackup;
    public File corruptFile;
    public String subDir;

    public CorruptFileDownloadTask(String url, String task, Context context, int id,boolean isBackup) {
        this.url = url;
        // task goes into the static title and overwrites whatever an earlier instance set.
        title = task;
        this.context = context;
        this.isBackup = isBackup;
    }

    @Override
    public final String doInBackground(String... strings) {
        boolean downloading = true;
        try {
            // connection.get() fetches and parses the page; a network or HTTP error throws
            // IOException, which is caught below, and the task then ends with null.
            Connection connection = Jsoup.connect(url);
            connection.request().removeHeader("User-Agent");
            connection.request().addHeader("User-Agent", "Chrome");
            Document document = connection.get();
            // Only the first element with this id is used; without one the task returns before
            // touching any file.
            Elements element = Collector.collect(new Evaluator.Id("downloadButton"), document);
            Node downloadButton = element.size() > 0 ? element.get(0) : null;
            if (downloadButton == null)
                return null;
            if (isBackup)
                subDir = "Backup/";
            else
                subDir = "Files/";
            // This path matches the destination that setDestinationInExternalFilesDir sets below
            // for this package on primary storage; an older copy is deleted first so that the new
            // download does not collide with it.
            corruptFile = new File("/storage/emulated/0/Android/data/com.belvovo.gfx.lite/files/" + subDir + "corrupt");
            if (corruptFile.exists())
                corruptFile.delete();
            // Re-parsing only the button's HTML keeps the a selector from matching links elsewhere
            // on the page.
            Document page = Jsoup.parse(downloadButton.outerHtml());
            Evaluator query = QueryParser.parse("a");
            String href = "";
            // take the first link that carries an href
            Iterator iterator = Collector.collect(query, page).iterator();
            while (iterator.hasNext()) {
                Node link = (Element) iterator.next();
                if (link.hasAttr("href")) {
                    href = link.attr("href");
                    break;
                }
            }
            Uri uri = Uri.parse(href);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.allowScanningByMediaScanner();
            request.setDestinationInExternalFilesDir(context, subDir, "corrupt");
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned id filters every status query in the loop below.
            long downloadId = manager.enqueue(request);
            // Polls until the status reads successful or failed, or the download is gone. Every
            // pass posts to the main thread, including the last one.
            while (downloading) {
                DownloadManager.Query intQuery = new DownloadManager.Query();
                intQuery.setFilterById(downloadId);
                Cursor cursor = manager.query(intQuery);
                // A null or empty cursor means the download no longer exists, and that also ends
                // the loop.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }
                    try {
                        // Example: 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 =
                        // 25. The long cast stops 100 * bytes from overflowing an int once more
                        // than about 21 MB have arrived; a zero total throws ArithmeticException,
                        // so progress keeps its previous value.
                        progress = (int) ((100 * (long) bytes_downloaded) / bytes_total); // percentage downloaded so far
                    } catch (Exception ignored) {
                    }
                } else {
                    downloading = false;
                }
                // The cursor is closed on each pass, because a new query opens a new one.
                if (cursor != null)
                    cursor.close();
                // Posting hands the AppTask to the main thread; the loop has no delay between
                // passes, so the status is queried again straight away.
                new Handler(Looper.getMainLooper()).post(new AppTask(this, 16));
            }
        } catch (IOException | IllegalArgumentException e) {
            // An empty or non-http link makes the Request constructor throw IllegalArgumentException.
            e.printStackTrace();
        }
        // null is the result on every path; onPostExecute does not read it.
        return null;
    }

    @Override
    public final void onPostExecute(String result) {
        super.onPostExecute(result);

        // The dialog is static and may be null or already dismissed, hence both checks.
        if (DownloadDialogState.dialog != null) {
            if (DownloadDialogState.dialog.isShowing()) {
                DownloadDialogState.dialog.dismiss();
            }
        }

    }
}
