package com.norsalin.app.lite.information;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * K.I.S.S. utility class for checking (only basic) if a document denoted by a path holds a PDF document.
 */
public final class PdfUtil {

    private static final String TAG = PdfUtil.class.getSimpleName();
    /**
     * Exactly four characters are read. Because "%PDF" is ASCII, decoding as UTF-8 still matches
     * the raw bytes.
     */
    private static final String PDF_HEADER = "%PDF";
    private static final int BYTES_TO_READ = PDF_HEADER.length();

    private PdfUtil() {
        super();
    }

    /**
     * Check if the file denoted by {@code path} seems to be a PDF file by reading its first
     * {@code BYTES_TO_READ} characters and checking for the "%PDF" header.
     *
     * @param path the path to the file to check. Must not be null, or an exception might be raised.
     * @return whether or not the path is a PDF document.
     */
    public static boolean isPdf(final String path) {
        boolean result = false;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            result = isPdfInternal(inputStream);

        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found", e);

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.v(TAG, "Omitted", e);
                }
            }
        }

        return result;

    }

    /**
     * A file shorter than four characters, or one that fails to read, counts as not a PDF.
     */
    private static boolean isPdfInternal(final InputStream is) {
        final char[] buffer = new char[BYTES_TO_READ];
        try {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF8"));
            final int bytesRead = reader.read(buffer);
            if (bytesRead != BYTES_TO_READ) {
                return false;
            }
            reader.close();
            // The match is exact and case-sensitive: "%PDF-1.7..." passes, while "%pdf" fails.
            return PDF_HEADER.equals(new String(buffer));


        } catch (IOException e) {
            Log.d(TAG, "Could not read", e);
            return false;
        }
    }
}
