/*
 * Splash screen that initializes the image helpers and then takes one of two paths, chosen by
 * Global.isDBInitialization. On one path it clears local data and runs a DiffUpdateTask; on the
 * other it waits a fixed pause, copies the bundled database and images to the file system, and
 * opens MainActivity.
 */
package com.elvato.newbabylon.activities;

import android.content.Intent;
import android.os.Bundle;

import com.elvato.newbabylon.R;
import com.elvato.newbabylon.core.Global;
import com.elvato.newbabylon.tasks.DiffUpdateTask;
import com.elvato.newbabylon.utils.AsyncImageLoader;
import com.elvato.newbabylon.utils.FilesUtils;
import com.elvato.newbabylon.utils.ImageUtils;

import java.io.File;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.splash_activity);
        ImageUtils.init(this);
        AsyncImageLoader.init(this);
        // This static flag on the task is set before either path runs, so an update task started
        // from initDBAndRun already sees it as true.
        DiffUpdateTask.isShouldRunMainActivity = true;
        if(Global.isDBInitialization){
            initDBAndRun();
        } else {
            // Posted on the activity's handler, so the copy runs on that handler's thread after
            // Global.SPLASH_SCREEN_PAUSE.
            getHandler().postDelayed(splashDelayedThread, Global.SPLASH_SCREEN_PAUSE);
        }
    }


    private Runnable splashDelayedThread = new Runnable() {
        @Override
        public void run() {
            copyDataAndRun();
        }
    };

    private void copyDataAndRun(){
        // Images are copied only when the database copy reports success; MainActivity opens in
        // either case.
        if(FilesUtils.copyDBToFS(this)){
            FilesUtils.copyImagesToFS(this);
        }
        goToMain();
    }

    private void initDBAndRun(){
        // The local database and image folder are deleted before the update task starts. When the
        // task finishes, the splash only finishes itself and does not start MainActivity here.
        FilesUtils.removeDBFromFS(this);
        FilesUtils.recursivelyRemoveFile(new File(ImageUtils.getImageFolder()));
        new DiffUpdateTask(this, true, DiffUpdateTask.DIFF_UPDATE, ""){
            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                SplashActivity.this.finish();
            }
        }.safeExecute();
    }



    private void goToMain(){
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
