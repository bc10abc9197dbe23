package com.jph.takephoto.model;

/** Stand-in for TakePhoto's TImage: the file of a taken picture (stubs/, see README). */
public class TImage {

    /**
     * Only the original path is kept in this stub; the library's TImage also has a compressed
     * path.
     */
    private String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
