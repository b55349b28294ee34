/*
 * Small helpers for saving downloads to external storage: a check for an existing file by path and
 * name, a copy of an input stream into a file, and a count of free space in whole megabytes. The
 * only instance state is the MB constant, 1,048,576 bytes, which freeSpaceOnSd divides by.
 */
package com.velroza.kkmy.download;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{
    private int MB = 1024 * 1024;

    /*
     * Judge whether the file exists or not
     */
    public boolean isFileExist(String path, String name)
    {
        File file = new File(path + File.separator + name);

        return file.exists();
    }

    /*
     * Write the file to local SD card
     */
    public File write2SDFromInput(String path, String fileName, InputStream input)
    {
        // A null stream gives null without creating any file.
        if (input == null)
        {
            return null;
        }

        File file = null;
        OutputStream output = null;
        try
        {
            file = new File(path, fileName);

            output = new FileOutputStream(file);

            // Copies in 4 KB chunks until read returns no more bytes.
            byte[] buffer = new byte[4 * 1024];
            int lenght = 0;
            int tmpLength = 0;
            if (output != null && input != null)
            {
                while ((lenght = input.read(buffer)) > 0)
                {

                    output.write(buffer, 0, lenght);

                    tmpLength += lenght;
                }
                output.flush();
            }
        }
        catch (Exception e)
        {
            // Any failure while opening, reading or writing deletes the partial file and returns
            // null.
            e.printStackTrace();
            if (file != null)
            {
                file.delete();
            }
            file = null;
        }
        finally
        {
            if (null != output)
            {
                try
                {
                    output.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    /*
     * Get the free MB on SD card
     */
    public int freeSpaceOnSd()
    {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        // Casting to double before multiplying keeps the product from overflowing int: 2,000,000
        // free blocks of 4,096 bytes give 8,192,000,000 bytes, which is 7812.5 MB and is returned
        // as 7812.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

}
