/*
 * Extends TakePhotoActivity so every screen inherits photo capture, and sets mContext to the
 * activity after super.onCreate. A subclass that reads mContext before calling super.onCreate gets
 * null.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.os.Bundle;

import com.jph.takephoto.app.TakePhotoActivity;

/**
 * 界面基类：提供 mContext 和拍照（TakePhoto）接口。
 * 子类在自己的 onCreate 里 setContentView、绑定视图并调用 initView，基类不调用这四个方法。
 */
public abstract class BaseActivity extends TakePhotoActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * 初始化对象
     */
    public abstract void initParms(Bundle parms);

    /**
     * 绑定视图
     */
    public abstract int bindLayout();

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 业务操作
     */
    public abstract void doBusiness(Context mContext);
}
