package com.renbenix.camera360.camera.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaActionSound;

import com.renbenix.lib.log.GLogger;

/**
 * The camera's sounds and the ringer: the shutter sound is silenced by switching the ringer to
 * silent for the shot, so the ringer mode the user had is saved when the camera comes up and
 * restored when it goes away.
 */
public class SoundManager {

    private static final String TAG = SoundManager.class.getSimpleName();

    private static SoundManager sSoundManager;

    private final AudioManager mAudioManager;
    private MediaActionSound mActionSound;
    /**
     * -1 means nothing is saved; the ringer mode constants are never negative.
     */
    private int mSysRingerMode = -1;

    private SoundManager(Context context) {
        // The application context is used so the shared instance does not hold on to an activity.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized SoundManager getSoundManager(Context context) {
        if (sSoundManager == null) {
            sSoundManager = new SoundManager(context);
        }
        return sSoundManager;
    }

    public void saveSysRingerMode() {
        mSysRingerMode = mAudioManager.getRingerMode();
    }

    public void restoreSysRingerMode() {
        // A saved mode is restored only once; a second restore with no save in between does
        // nothing.
        if (mSysRingerMode != -1) {
            setRingerMode(mSysRingerMode);
            mSysRingerMode = -1;
        }
    }

    public void setRingerMode(int ringerMode) {
        // An unchanged mode makes no call, so no SecurityException can come from a change that is
        // not needed.
        if (mAudioManager.getRingerMode() == ringerMode) {
            return;
        }
        try {
            mAudioManager.setRingerMode(ringerMode);
        } catch (SecurityException e) {
            // Switching to or from silent needs Do Not Disturb access on newer systems.
            GLogger.e(TAG, "setRingerMode " + e);
        }
    }

    public void playFocusSound() {
        // The sound is loaded on the first focus sound and kept until release.
        if (mActionSound == null) {
            mActionSound = new MediaActionSound();
            mActionSound.load(MediaActionSound.FOCUS_COMPLETE);
        }
        mActionSound.play(MediaActionSound.FOCUS_COMPLETE);
    }

    /**
     * The volume keys change the media volume by one step, showing the system volume bar.
     */
    public void volumeAdjustment(boolean increase) {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                increase ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    public void release() {
        // This takes the same lock as getSoundManager, so clearing the instance cannot overlap
        // with creating one. A released old instance never clears a newer one.
        synchronized (SoundManager.class) {
            if (mActionSound != null) {
                mActionSound.release();
                mActionSound = null;
            }
            if (sSoundManager == this) {
                sSoundManager = null;
            }
        }
    }
}
