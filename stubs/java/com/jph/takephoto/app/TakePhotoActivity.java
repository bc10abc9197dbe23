package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;

import com.jph.takephoto.model.TResult;

/** Stand-in for TakePhoto's TakePhotoActivity: an Activity that owns a TakePhoto and gets its results (stubs/, see README). */
public class TakePhotoActivity extends Activity implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    /**
     * Only activity results are passed on in this stub; TakePhotoActivity also passes onCreate and
     * onSaveInstanceState to its TakePhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
