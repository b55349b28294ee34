/*
 * Downloads one URL to path/fileName, skipping the network if that file already exists. The body
 * goes to fileName.tmp first and is renamed only once fully written, so the final name never
 * points at a partial file.
 */
package com.velroza.kkmy.download;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a local folder through FileUtils.
 */
public class HttpDownloader
{
    /**
     * @return -1 on failure, 0 when downloaded, 1 when the file already exists
     */
    public int downFile(String urlStr, String path, String fileName)
    {
        InputStream input = null;
        try
        {
            FileUtils fileUtils = new FileUtils();
            if (fileUtils.isFileExist(path, fileName))
            {
                return 1;
            }
            new File(path).mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            // Connect and read timeouts are 10 and 20 seconds. A timeout throws and ends in the
            // catch, which returns -1.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                return -1;
            }
            input = conn.getInputStream();
            File tmp = fileUtils.write2SDFromInput(path, fileName + ".tmp", input);
            if (tmp == null || !tmp.renameTo(new File(path, fileName)))
            {
                return -1;
            }
        }
        catch (Exception e)
        {
            // Any exception becomes -1, including the one Android raises for network use on the
            // main thread.
            e.printStackTrace();
            return -1;
        }
        finally
        {
            // Runs after every return above, so the stream is closed on success and failure alike.
            try
            {
                if (input != null)
                {
                    input.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
