/*
 * Only these calls are declared in this stub; the TakePhoto library's interface also has
 * multiple-pick and compression setup calls.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

/** Stand-in for TakePhoto's TakePhoto: takes a picture from the camera or the gallery (stubs/, see README). */
public interface TakePhoto {

    /** 拍照，照片写到 outPutUri（file://） */
    void onPickFromCapture(Uri outPutUri);

    /** 拍照并裁剪，结果写到 outPutUri（file://） */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** 从相册选取并裁剪，结果写到 outPutUri（file://） */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** 由 Activity 的 onActivityResult 转来 */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** 结果回调 */
    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
