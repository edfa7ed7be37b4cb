/*
 * Works as an AsyncTask. The constructor posts an ongoing notification at 0%, and doInBackground
 * streams the HTTP response body into a file named after the given name. onProgressUpdate advances
 * the notification, and onPostExecute removes it and shows a toast. The URL passed to execute is
 * not read; the connection always uses the link given to the constructor. Progress is published
 * only when the server reports a content length.
 */
package brarazo.skins.mod.pe.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import brarazo.skins.mod.pe.R;

/**
 * Downloads one file into DOWNLOAD_DIR_SKINS on external storage, with progress in
 * notification id 0; returns null on success or cancel, otherwise an error description.
 */
public class ImageDownloader extends AsyncTask<String, Integer, String> {

	private final Context context;
    private final NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private boolean isDownload = false;
    private int number;
    private String dirPath;
    private File file;
    /**
     * Highest percentage shown so far; an update at or below it is dropped.
     */
    private int progress;
    private final String strUrl;
    private final String name; 
	
	public ImageDownloader(Context context, String urlLink, String name)
	{
		strUrl = urlLink;
		this.name = name;
		this.context = context;
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(100, 0, false)
                .setContentTitle(name)
                .setContentText("Downloaded 0%")
                .setOngoing(true);
        // The notification is posted at construction, before execute is called.
        mNotifyManager.notify(0, mBuilder.build());
	}
	
	@Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // Files go into the DOWNLOAD_DIR_SKINS folder under the external storage root; dirPath
            // is kept for the success toast.
            File folder = new File(Environment.getExternalStorageDirectory().toString(), Constants.DOWNLOAD_DIR_SKINS);
            dirPath = folder.getAbsolutePath();
            if (!folder.exists()) {
                // The result of mkdirs is not checked; if the folder is still missing, the
                // FileOutputStream below throws and the catch returns that exception's text as the
                // error.
                folder.mkdirs();//If there is no folder it will be created.
            }
            // An existing file with the same name is truncated and overwritten.
            file = new File(folder, name);
            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // Reads up to 4096 bytes at a time until read returns -1 at the end of the stream.
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    // A cancelled download returns null, the same as success; the finally block
                    // still closes both streams and leaves the partly written file in place.
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an I/O failure, becomes the returned error
            // text that the toast shows.
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }
    
    @Override
    protected void onProgressUpdate(Integer... progressUp) {
        isDownload=true;
    	
    	// Only a percentage higher than the last one rebuilds and reposts the notification, so
    	// equal or lower values cost nothing.
    	if (progressUp[0] > progress) {
    		progress = progressUp[0];
	        mBuilder.setProgress(100, progress, false)
	                .setContentText("Downloaded "+String.valueOf(progress)+"%");
	        mNotifyManager.notify(0, mBuilder.build());
	        // On reaching 100, the notification is first reposted as complete with the launcher
	        // icon, and then cancelAll removes every notification this app has posted.
	        if (progress >=100) {
	            mBuilder.setContentText("Download complete")
	            .setSmallIcon(R.mipmap.ic_launcher)
	            .setProgress(0, 0, false);
	            mBuilder.setOngoing(false);
	            mNotifyManager.notify(0, mBuilder.build());
	            mNotifyManager.cancelAll();
	        }
    	}
    }

    /**
     * Runs on the main thread after doInBackground; the toast shows the error description, or
     * the save folder path when the download succeeded.
     */
    @Override
    protected void onPostExecute(String result) {
        // Clears the ongoing flag and reposts, then cancels all of the app's notifications and id
        // 0, so no download notification remains when the toast appears.
        mBuilder.setOngoing(false);
        mNotifyManager.notify(0, mBuilder.build());
        mNotifyManager.cancelAll();
        mNotifyManager.cancel(0);
        if (result != null) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        } else {
	        Toast downloadToast = Toast.makeText(context,
	        		context.getString(R.string.download_toast)+" "+dirPath,
	        		Toast.LENGTH_SHORT);
        	downloadToast.show();
}
    }
    
    private int getProgressValue(){
    	return progress;
    }
}
