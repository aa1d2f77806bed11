package com.gardatra.lovememory.helpers;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Copies streams and downloads URLs into one private folder, naming each file after the last path
 * segment of its URL or name. Work runs on new threads, and listeners are called on those threads,
 * not the main thread.
 */
public class FileManager {

    /**
     * Copies a file on a new thread. The listener always gets a one-element list, and that element
     * is null if opening or saving failed.
     */
    public static void copyFileToLocal(final Context context, final File file, final String originFileName, final OnCopyFileListener onCopyFileListener) {
        // Create a new thread for processing duplicate data streams.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File localFile = null;

                try {
                    // Create resource streams.
                    FileInputStream fis = new FileInputStream(file);

                    // Copy resource stream to the local file system.
                    localFile = saveFile(context, originFileName, fis, false);
                } catch (Exception e) {
                    // Do nothing here.
                }

                // Trigger the callback as all processing is finished!
                if (onCopyFileListener != null) {
                    // On failure this list still has one entry, and it is null.
                    ArrayList<File> listFiles = new ArrayList<File>();
                    listFiles.add(localFile);
                    onCopyFileListener.onFinished(listFiles);
                }
            }
        });
        thread.start();
    }

    /**
     * Same as the File overload, but the given stream is always closed here after the attempt.
     */
    public static void copyFileToLocal(final Context context, final InputStream fis, final String originFileName, final OnCopyFileListener onCopyFileListener) {
        // Create a new thread for processing duplicate data streams.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File localFile = null;

                try {
                    // Copy resource stream to the local file system.
                    localFile = saveFile(context, originFileName, fis, false);
                } catch (Exception e) {
                    // Do nothing here.
                } finally {
                    try {
                        // saveFile leaves the stream open when it returns early for an existing
                        // file, so it is closed here in every case.
                        fis.close();
                    } catch (Exception exception) {
                        // Do nothing.
                    }
                }

                // Trigger the callback as all processing is finished!
                if (onCopyFileListener != null) {
                    ArrayList<File> listFiles = new ArrayList<File>();
                    listFiles.add(localFile);
                    onCopyFileListener.onFinished(listFiles);
                }
            }
        });
        thread.start();
    }

    /**
     * Streams and names are paired by index, so the name list must be at least as long as the
     * stream list. Failed copies are left out, so the result can be shorter than the input, and
     * its order follows completion, not input order.
     */
    public static void copyFilesToLocal(final Context context, final ArrayList<InputStream> fisList, final ArrayList<String> originFileNameList, final OnCopyFileListener onCopyFileListener) {
        // Create a new thread for processing duplicate data streams.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Create list to store processed (copied) files.
                final ArrayList<File> files = new ArrayList<File>();

                try {
                    Thread[] threads = new Thread[fisList.size()];
                    for (int i = 0; i < threads.length; i++) {
                        final int index = i;
                        threads[i] = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Copy the stream to the local file system.
                                File localFile = FileManager.saveFile(context, originFileNameList.get(index), fisList.get(index), false);
                                if (localFile != null) {
                                    // Copy threads append concurrently and ArrayList is not
                                    // thread-safe, hence the lock.
                                    synchronized (files) {
                                        files.add(localFile);
                                    }
                                }

                                try {
                                    fisList.get(index).close();
                                } catch (Exception e) {
                                    // Do nothing.
                                }
                            }
                        });
                        threads[i].start();
                    }

                    // Wait all threads of copying (moving) files to finish processing.
                    for (Thread thread : threads) {
                        try {
                            // Joining every thread ensures the listener sees all copies. An
                            // interrupted join is ignored and the next thread is still waited on.
                            thread.join();
                        } catch (Exception e) { }
                    }
                } catch (Exception e) { }

                // Trigger the callback as all processing is finished!
                if (onCopyFileListener != null) {
                    onCopyFileListener.onFinished(files);
                }
            }
        });

        thread.start();
    }

    /**
     * Downloads one URL on a new thread. On failure the listener gets two empty lists, never null.
     */
    public static void downloadFile(final Context context, final String url, final boolean keepOldFile, final OnDownloadFileListener onDownloadFileListener) {
        // Create a new thread for processing download requests.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Create list to store file objects.
                ArrayList<File> files = new ArrayList<File>();
                // Create list to store urls of the files.
                ArrayList<String> urls = new ArrayList<String>();

                // Get the local file or download it from a specific url.
                File file = FileManager.getOrDownloadFile(context, url, keepOldFile);
                if (file != null) {
                    files.add(file);
                    urls.add(url);
                }

                if (onDownloadFileListener != null) {
                    onDownloadFileListener.onFinished(urls, files);
                }
            }
        });
        thread.start();
    }

    /**
     * Unlike downloadFile, this runs on the calling thread and blocks it until every download
     * thread has ended. Only successes are reported, in completion order.
     */
    public static void downloadFiles(final Context context, final ArrayList<String> urls, final boolean keepOldFile, final OnDownloadFileListener onDownloadFileListener) {
        // Create list to store file objects.
        final ArrayList<File> files = new ArrayList<File>();
        // Create list to store urls of the files.
        final ArrayList<String> resultList = new ArrayList<String>();

        try {
            Thread[] threads = new Thread[urls.size()];
            for (int i = 0; i < threads.length; i++) {
                final int index = i;
                threads[i] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Get the local file or download it from a specific url.
                        File file = FileManager.getOrDownloadFile(context, urls.get(index), keepOldFile);
                        if (file != null) {
                            // Both lists are updated under one lock, so urls.get(i) always matches
                            // files.get(i).
                            synchronized (files) {
                                files.add(file);
                                resultList.add(urls.get(index));
                            }
                        }
                    }
                });
                threads[i].start();
            }

            // Wait all download threads to finish processing.
            for (Thread thread : threads) {
                try {
                    thread.join();
                } catch (Exception e) { }
            }
        } catch (Exception e) { }

        if (onDownloadFileListener != null) {
            onDownloadFileListener.onFinished(resultList, files);
        }
    }

    public static class FileDownloadInfo {
        private File file;
        private String url;

        public FileDownloadInfo(File file, String url) {
            this.file = file;
            this.url = url;
        }

        public File getFile() {
            return file;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Each URL downloads on the io scheduler, and flatMap merges the results in completion order.
     * A failed download still emits an item, with a null file, instead of an error.
     */
    public static Observable<FileDownloadInfo> downloadFiles(final Context context, final ArrayList<String> urls, final boolean keepOldFile) {
        String[] strings = new String[urls.size()];
        urls.toArray(strings);

        return Observable.fromArray(strings)
                .flatMap(new Function<String, ObservableSource<FileDownloadInfo>>() {
                    @Override
                    public ObservableSource<FileDownloadInfo> apply(final String s) throws Exception {
                        return Observable.just(s)
                                .subscribeOn(Schedulers.io())
                                .map(new Function<String, FileDownloadInfo>() {
                                    @Override
                                    public FileDownloadInfo apply(String s) throws Exception {
                                        File file = getOrDownloadFile(context, s, keepOldFile);
                                        return new FileDownloadInfo(file, s);
                                    }
                                });
                    }
                });
    }

    /**
     * Returns null on any failure: a malformed URL, a network error or a save error. Different
     * URLs that end in the same file name map to the same local file.
     */
    private static File getOrDownloadFile(Context context, String url, boolean keepOldFile) {
        // Create a new URL object to handle for downloading.
        URL urlFileDownload;
        File file = null;

        try {
            // Create a new URL object and define the resource stream for downloading.
            urlFileDownload = new URL(url);

            // Open the remote stream to read file data.
            InputStream fis = urlFileDownload.openStream();

            // Copy remote file to the local file system.
            file = FileManager.saveFile(context, url, fis, keepOldFile);
            fis.close();
        } catch (Exception e) {
            // Do nothing here.
        }

        return file;
    }

    /**
     * Maps a URL or name to its path in the private folder without checking that the file exists.
     */
    public static File getLocalFile(Context context, String url) {
        // Define the path of the parent folder.
        String parentFolderName = FileManager.getParentPath(context);

        // Get file name of the file path.
        String fileName = FileManager.getFileName(url);

        // Define the file path (file object).
        String filePath = parentFolderName + File.separator + fileName;
        File file = new File(filePath);

        return file;
    }

    /**
     * Saves the stream under the URL's file name. With keepOldFile, an existing file is returned
     * untouched and the stream stays open. Otherwise the old file is deleted and rewritten.
     */
    private static File saveFile(Context context, String url, InputStream inputStream, boolean keepOldFile) {
        // Create the parent folder (where will contain all local files).
        File file;
        try {
            file = getLocalFile(context, url);
            if (file.exists()) {
                // The delete must come before the existence check below, or that check would
                // return the old file.
                if (keepOldFile) {
                    // Keep the old file.
                    return file;
                } else {
                    // Delete the old file, continue processing to create a new one.
                    file.delete();
                }
            }

            // Define the path of the parent folder.
            String parentFolderName = FileManager.getParentPath(context);
            File parentFolder = new File(parentFolderName);

            // Check whether the parent folder exist or not, if the folder does not exist, create a new one.
            if (!parentFolder.exists()) {
                parentFolder.mkdir();
            }

            // Get file name of the file path.
            String fileName = FileManager.getFileName(url);

            // An buffer object to read and write data.
            OutputStream fos = null;

            // Define the file path (file object).
            String filePath = parentFolder.getAbsolutePath() + File.separator + fileName;
            file = new File(filePath);

            // If file existed, exit current function.
            if (file.exists()) {
                // Reached only if the delete failed or the file appeared in the meantime. The
                // stream is not closed on this path.
                return file;
            } else {
                try {
                    // A buffer object to read data from a resource stream.
                    byte[] buffer = new byte[4096];

                    // Create the file!
                    fos = new FileOutputStream(file);

                    // Read data from the buffer object into the FileOutputStream object.
                    int size;
                    // read returns -1 at end of stream and may fill less than the buffer, so only
                    // size bytes are written.
                    while ((size = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, size);
                    }

                    // Now create the local file.
                    fos.flush();
                } catch (Exception fileException) {
                    // A partial copy is not kept, so no later lookup finds it.
                    file.delete();
                    return null;
                } finally {
                    try {
                        // Both streams are closed here, so callers must not read inputStream
                        // afterwards.
                        if (inputStream != null) inputStream.close();
                        if (fos != null) fos.close();
                    } catch (Exception exception) {
                        // Do nothing here.
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            // Do nothing here.
            return null;
        }

        return file;
    }

    /**
     * Returns the text after the last '/', cut at the first '?'. Example: "a/b/photo.jpg?v=2"
     * gives "photo.jpg", "a/b/" gives "b" because split drops trailing empty parts, and a path
     * with no '/' is returned whole. A null path gives null.
     */
    public static String getFileName(String path) {
        String fileName = null;
        try {
            // split takes a regex and '?' is a regex metacharacter, so both separators are quoted.
            String[] elements = path.split(Pattern.quote("/"));
            fileName = elements[elements.length - 1];
            fileName = fileName.contains("?") ? elements[elements.length - 1].split(Pattern.quote("?"))[0] : fileName;
        } catch (Exception e) {
            // Do nothing here.
        }

        return fileName;
    }

    /**
     * Returns filesDir/file and creates the folder if it is missing. The path is returned whether
     * or not mkdir succeeded.
     */
    public static String getParentPath(Context context) {
        String filesDirAbsolutePath = null;
        try {
            // Get files directory of current application.
            String filesDirName = "file";
            filesDirAbsolutePath = context.getFilesDir() + File.separator + filesDirName;

            File filesDir = new File(filesDirAbsolutePath);

            // Check whether the parent folder (where will contain all local files) exist or not, if the folder does not exist, create a new one.
            if (!filesDir.exists()) {
                filesDir.mkdir();
            }
        } catch (Exception e) {
            // Do nothing here.
        }

        return filesDirAbsolutePath;
    }

    /**
     * urls and files are index-aligned and hold only successful downloads.
     */
    public interface OnDownloadFileListener {
        void onFinished(ArrayList<String> urls, ArrayList<File> files);
    }

    /**
     * Single-file copies may pass a null entry. Multi-file copies hold only successes.
     */
    public interface OnCopyFileListener {
        void onFinished(ArrayList<File> files);
    }
}
