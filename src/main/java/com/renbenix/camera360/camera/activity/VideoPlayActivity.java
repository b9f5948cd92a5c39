/*
 * Plays a raw-resource video full screen, starting it on each resume and pausing it on each pause,
 * and finishes the activity when playback ends, when the player reports an error, or when the skip
 * button is clicked.
 */
package com.renbenix.camera360.camera.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import us.renbenix.idcamera.R;

/**
 * Plays the guide video once; it closes when the video ends or fails, or when skip is tapped.
 */
public class VideoPlayActivity extends Activity implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    @BindView(R.id.video_view)
    VideoView mVideoView;
    @BindView(R.id.btn_skip)
    TextView mSkipBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Binding must come before the listener calls below, since it is what assigns mSkipBtn and
        // mVideoView.
        ButterKnife.bind(this);
        mSkipBtn.setOnClickListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.id_photo_guide));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so this is where playback first begins; after a pause it
        // continues from the paused position.
        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_skip) {
            finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so VideoView shows no error dialog and the
        // completion callback is not called as well.
        finish();
        return true;
    }
}
