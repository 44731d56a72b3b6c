package com.norsalin.app.lite.information;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helper for file related operations like checking for existence, reading, and so on.
 *
 */
public class FileUtil {

    private final Context context;

    FileUtil(final Context contextValue) {
        this.context = contextValue;
    }

    /** @return Test if exists the document with the given name. */
    public boolean documentExists(final String externalDocumentFileName) {
        File extFile = createExternalFileUrl(externalDocumentFileName);
        return extFile.exists();
    }


    /**
     * Helper to access the path to any fileName given. The fileName is expected to be placed in
     * getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).
     *
     * @param fileName The name of the file to get path from.
     * @return A File pointing to the external url for a file.
     */
    public File createExternalFileUrl(final String fileName) {
        // getExternalFilesDir can return null when external storage is unavailable; new File(null,
        // name) then yields a path made of the bare file name.
        File extStore = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return new File(extStore, fileName);
    }

    /**
     * Open the textfile (and return its content).
     *
     * @param mgr
     *            AssetManager to use.
     * @param assetPath
     *            Filename to open.
     * @return The content of the file as string.
     * @throws IOException
     *             IOException on reading the stream
     */
    public static String getTextFromAsset(final AssetManager mgr,
                                          final String assetPath) throws IOException {
        // Every line, the last included, gets the platform line separator appended; an empty asset
        // yields an empty string.
        String lResult = "";

        InputStream is = null;
        BufferedReader br = null;

        try {
            is = mgr.open(assetPath);
            // The reader decodes with the platform default charset.
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                lResult += line + System.getProperty("line.separator");
            }

        } catch (IOException ioe) {
            throw ioe;
        } finally {
            // Closing the BufferedReader also closes the wrapped asset stream.
            if (br != null) {
                br.close();
            }
        }

        return lResult;
    }

}
