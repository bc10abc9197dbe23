package com.jph.takephoto.model;

/** Stand-in for TakePhoto's TResult: what a pick hands back (stubs/, see README). */
public class TResult {

    /**
     * Holds a single image in this stub; the library's TResult also lists several.
     */
    private TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
