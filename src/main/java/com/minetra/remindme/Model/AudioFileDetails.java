/*
 * Immutable holder for a recorded clip's file name: set once in the constructor and never changed.
 */
package com.minetra.remindme.Model;

/**
 * One recorded clip, shown by AudioFileAdapter by its file name.
 */
public class AudioFileDetails {

    private String fileName;

    public AudioFileDetails(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
