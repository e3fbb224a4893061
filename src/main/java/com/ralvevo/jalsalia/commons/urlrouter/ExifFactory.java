package com.ralvevo.jalsalia.commons.urlrouter;

import android.media.ExifInterface;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Builds an ExifInterface over an open descriptor. The caller keeps and closes the descriptor.
 */
public abstract class ExifFactory {

    /**
     * create ExifInterface
     * @param fileDescriptor the file descriptor
     * @return object {@link ExifInterface}
     * @throws IOException
     */
    public static ExifInterface createExifInterface(FileDescriptor fileDescriptor) throws IOException {
        return new ExifInterface(fileDescriptor);
    }
}
