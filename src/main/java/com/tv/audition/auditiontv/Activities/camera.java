/*
 * Has no layout of its own. onCreate fixes two file paths in shared preferences and hands off to
 * the camera app, onActivityResult starts CompressTask on success, and the task copies the file
 * through FfmpegController, records an atv_pending row and opens videoPlayer. Because both paths
 * live in preferences, they are still there when onActivityResult runs in a re-created activity.
 * The compressDialogue field lets onPreExecute and onPostExecute reach the same dialog.
 */
package com.tv.audition.auditiontv.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.activeandroid.query.Delete;
import com.tv.audition.auditiontv.Config.Config;
import com.tv.audition.auditiontv.Database.atv_pending;
import com.tv.audition.auditiontv.GlobalSharedPref.PrefSingleton;
import com.tv.audition.auditiontv.Utils.FfmpegController;

import java.io.File;
import java.io.IOException;

/**
 * Records an audition with the device's camera app into "inputFile", compresses it to
 * "outputFile", keeps it as a pending upload and opens videoPlayer.
 */
public class camera extends Activity {

    private static final int VIDEO_CAPTURE = 101;
    public FfmpegController fc;
    private ProgressDialog compressDialogue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefSingleton.getInstance().Initialize(getApplicationContext());

        // New paths are generated only when either key is missing; once both exist, every later
        // recording reuses the same two paths.
        if (PrefSingleton.getInstance().readPreference("inputFile") == null
                || PrefSingleton.getInstance().readPreference("outputFile") == null) {
            PrefSingleton.getInstance().writePreference("inputFile", Environment.getExternalStorageDirectory() + Config.generateFileName());
            PrefSingleton.getInstance().writePreference("outputFile", Environment.getExternalStorageDirectory() + Config.generateCompressedFileName());
        }

        // on re-creation the camera app is already running and its result still comes back
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The authority is the package name plus ".fileprovider"; getUriForFile throws
            // IllegalArgumentException when no provider with that authority covers the file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                    new File(PrefSingleton.getInstance().readPreference("inputFile"))));
            // This grant lets the camera app write through the content URI into inputFile.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivityForResult(intent, VIDEO_CAPTURE);
            } catch (ActivityNotFoundException e) {
                Log.e("camera", e.toString());
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored and leave the activity open.
        if (requestCode != VIDEO_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            new CompressTask().execute(PrefSingleton.getInstance().readPreference("inputFile"),
                    PrefSingleton.getInstance().readPreference("outputFile"));
        } else {
            // A cancelled or failed capture ends here with no pending row written.
            finish();
        }
    }

    private class CompressTask extends AsyncTask<String, Void, String> {

        private String inputFile, outputFile;

        @Override
        protected void onPreExecute() {
            compressDialogue = new ProgressDialog(camera.this);
            compressDialogue.setCancelable(false);
            compressDialogue.setCanceledOnTouchOutside(false);
            compressDialogue.setMessage("Please wait while we process your video....");
            compressDialogue.show();
        }

        @Override
        protected String doInBackground(String... params) {
            inputFile = params[0];
            outputFile = params[1];
            fc = new FfmpegController();
            try {
                // The exception is only logged, and execution continues to onPostExecute exactly
                // as on success.
                fc.compress(inputFile, outputFile);
            } catch (IOException e) {
                Log.e("compress", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (compressDialogue != null && compressDialogue.isShowing()) {
                    compressDialogue.dismiss();
                }
            } catch (final Exception e) {
            }

            PrefSingleton.getInstance().writePreference("recorded", "true");

            // a new recording to the same file replaces its pending row
            new Delete().from(atv_pending.class).where("cvideoHandle = ?", outputFile).execute();
            atv_pending pending = new atv_pending();
            pending.uncvh = inputFile;
            pending.cvh = outputFile;
            // Only this name is shown in PendingVids, e.g. "b.mp4" for "/sdcard/a/b.mp4".
            pending.fileName = new File(outputFile).getName();
            pending.save();

            startActivity(new Intent(camera.this, videoPlayer.class));
            // Finishing after starting videoPlayer means Back from the player skips this
            // layout-less screen.
            finish();
        }
    }
}
