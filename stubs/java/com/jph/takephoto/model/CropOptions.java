package com.jph.takephoto.model;

/** Stand-in for TakePhoto's CropOptions: the crop aspect (stubs/, see README). */
public class CropOptions {

    private int aspectX;
    private int aspectY;
    /**
     * Stored but never read in this stub; the library's builder also takes outputX and outputY,
     * which are absent here.
     */
    private boolean withOwnCrop;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public static class Builder {

        private CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        /** 裁剪总由本库的 Bitmap 代码完成 */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
