/*
 * Downloads one URL to a file under external storage on an AsyncTask worker thread and reports
 * progress to a delegate. setDelegate must be called first, because it stores the delegate and
 * builds the task that downloadFile executes; an AsyncTask can run only once, so each new download
 * needs another setDelegate call. downloadFile creates a one-count latch that onPostExecute or
 * onCancelled releases, and cancelDownload cancels the task and then waits up to one second on
 * that latch. Progress values -1 and -999 stand for start and error rather than percentages.
 */
package com.lormevo.gui.engine;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Download a single file from a URL. */
public class FileDownloadEngine {
    
    /**
     * Released once when the task ends or is cancelled, so cancelDownload can briefly wait for the
     * task to stop.
     */
    CountDownLatch countDownLatch;
    public FileDownloaderDelegate delegate;
    /**
     * Null until setDelegate runs, so calling downloadFile before it throws a
     * NullPointerException.
     */
    private DownloadFileTask downloadFileTask;
    
    public interface FileDownloaderDelegate {
        
        /** Called when download starts */        
        void downloadStarted();

        /** Called when download progresses */
        void progressUpdate(int percentage);
        
        /** Called when the download completes successfully. */
        void downloadComplete(String result);
        
        /** Called when there's an error. */
        void downloadError(String error);
        
        /** Called as soon as this engine completes, whether successful or not. */
        void finished(String result);
    }

    public void setDelegate(FileDownloaderDelegate delegate) {
        this.delegate = delegate;
        downloadFileTask =  new DownloadFileTask();
    }

    /**
     * Download a file from a URL.
     * @param url The URL to download from.
     * @param outputDirectoryPath The directory, relative to external storage, in which to save the file.
     * @param outputFilename Filename of the saved file.
     */
    public void downloadFile(String url, String outputDirectoryPath, String outputFilename){
        String firstParam = url;
        String secondParam = outputDirectoryPath;
        String thirdParam = outputFilename;
        countDownLatch =  new CountDownLatch(1);
        downloadFileTask.execute(firstParam, secondParam, thirdParam);
    }
    
    /**
     * If no download was started, the latch is null and the method returns without waiting; an
     * interrupted or timed-out wait is ignored.
     */
    public void cancelDownload() {
        if (downloadFileTask!=null) {
            downloadFileTask.cancel(true);
        }
        
        try {
            if (countDownLatch!=null)
                countDownLatch.await(1, TimeUnit.SECONDS);   
        } catch (Exception e) {
            // pass
        }
    }
    
    class DownloadFileTask extends AsyncTask<String, Integer, String> {
        
        /**
         * Set before publishProgress(-999) so that onProgressUpdate can pass it to downloadError.
         */
        String errorMessage;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        /**
         * Returns the saved file's absolute path on success, or an empty string on error or
         * cancellation. downloadComplete is called from this worker thread, while the other
         * delegate methods run in the UI-thread callbacks.
         */
        @Override
        protected String doInBackground(String... taskParams) {
            InputStream input = null;
            FileOutputStream output = null;
            try {
                String urlString = taskParams[0];
                String outputDirectoryPath = taskParams[1];
                String outputFilename = taskParams[2];
    
                URL url = new URL(urlString);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a typical 0-100%
                // progress bar
                int filesize = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);            

                // Missing parent directories are created; the result of mkdirs is not checked, so
                // a failure shows up as a FileNotFoundException when the file is opened.
                File newPath = new File(Environment.getExternalStorageDirectory()
                        .getPath(), outputDirectoryPath);

                if (!newPath.exists()) {
                    newPath.mkdirs();
                }

                String fileName = newPath.getAbsolutePath() + "/" + outputFilename;

                output = new FileOutputStream(fileName, false);

                // The start signal is sent only after the output file opens, so errors before this
                // point skip downloadStarted.
                publishProgress(-1);

                byte data[] = new byte[1024];
                
                long total = 0;
                int count;
                int percentage = 0;
                int lastPercentage = 0;
                // read runs before isCancelled, so after cancellation the chunk just read is
                // dropped rather than written.
                while ((count = input.read(data)) != -1 && !isCancelled()) {
                    total += count;
                    // For example, with a 2048-byte file, the first 1024-byte read gives 50. An
                    // unknown length (-1) keeps the value at 0, so no percentage is ever
                    // published.
                    percentage = filesize > 0 ? (int) ((total * 100) / filesize) : 0;
                    // publish the progress....
                    if (lastPercentage < percentage) {
                        publishProgress(percentage);
                        lastPercentage = percentage;
                    }
                    output.write(data, 0, count);
                }

                // The streams are closed again in the finally block, and closeQuietly tolerates
                // that second close.
                output.flush();
                output.close();
                input.close();

                if (!isCancelled()) {
                    delegate.downloadComplete(fileName);
                    return fileName;
                } else {
                    return "";
                }
                
            } catch (FileNotFoundException e) {
                // This catch must come before the IOException catch, because FileNotFoundException
                // and MalformedURLException both extend IOException.
                errorMessage = "File not found: " + e.getLocalizedMessage();
                publishProgress(-999);
            } catch (MalformedURLException e) {
                errorMessage = "URL is not valid: " + e.getLocalizedMessage();
                publishProgress(-999);
            } catch (IOException e) {
                errorMessage = "Cannot locate/open file: " + e.getLocalizedMessage();
                publishProgress(-999);
            } finally {
                closeQuietly(output);
                closeQuietly(input);
            }
            return "";
        }

        /**
         * Skips null streams and swallows close errors, so cleanup can never replace the real
         * result or exception.
         */
        private void closeQuietly(Closeable stream) {
            if (stream == null) {
                return;
            }
            try {
                stream.close();
            } catch (IOException e) {
                // pass
            }
        }
        
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] contains percentage, -1 for start or -999 for error
            if (progress[0] == -999) {
                delegate.downloadError(errorMessage);
            } else if (progress[0] == -1) {
                delegate.downloadStarted();
            } else {
                delegate.progressUpdate(progress[0]);
            }
        }
        
        /**
         * When a task is cancelled, AsyncTask calls this method instead of onPostExecute, so
         * finished is not delivered.
         */
        @Override
        protected void onCancelled() {
            countDownLatch.countDown();
        }
        
        @Override
        protected void onPostExecute(String result) {
            // result is the path to file, or empty if nothing was saved
            countDownLatch.countDown();
            delegate.finished(result);
        }
    }
}
