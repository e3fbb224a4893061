package com.ralvevo.jalsalia.patcher;

/**
 * The list of patches could not be fetched.
 */
public class FetchPatchInfoFailedException extends Exception {

    public FetchPatchInfoFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
