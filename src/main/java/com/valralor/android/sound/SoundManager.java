/*
 * Plays short UI sounds through one shared SoundPool. The lazily built singleton loads the click
 * sound and keys it by its raw resource id. onLoadComplete marks the sample ready, and playSound
 * plays only samples already marked, so a request made before loading ends is dropped.
 */
package com.valralor.android.sound;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseArray;

import com.valralor.android.ValraLorApplication;
import com.valralor.android.ui.ScreenInfo;
import com.shaytasticsoftware.calctasticfree.R;

public class SoundManager implements SoundPool.OnLoadCompleteListener {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SoundManager instance;

    private SoundPool soundPool;
    private SparseArray sounds;

    private SoundManager() {
        soundPool = createSoundPool();
        // The listener is set before load so the completion callback cannot be missed.
        soundPool.setOnLoadCompleteListener(this);
        sounds = new SparseArray<LoadedSound>();

        int soundId = soundPool.load(ValraLorApplication.getContext(), R.raw.click, 1);
        LoadedSound sound = new LoadedSound(soundId);
        sounds.put(R.raw.click,sound);
    }

    public static SoundManager getInstance() {
        if(instance==null) {
            synchronized (SoundManager.class) {
                if(instance==null) {
                    instance = new SoundManager();
                }
            }
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPool createSoundPool() {
        if(ScreenInfo.isLollipop()) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            return new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(audioAttributes).build();
        } else {
            return new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }
    }

    /**
     * soundResId must be a resource put into sounds in the constructor, which registers only
     * R.raw.click.
     */
    public void playSound(int soundResId) {
        LoadedSound sound = (LoadedSound) sounds.get(soundResId);
        if(sound.loaded) {
            soundPool.play(sound.soundId, 0.99f, 0.99f, 1, 0, 1.0f);
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // A non-zero status means the load failed, so the sample stays unplayable.
        if(status!=0) return;
        for(int i=0;i<sounds.size();i++) {
            LoadedSound sound = (LoadedSound) sounds.valueAt(i);
            if (sound.soundId == sampleId) {
                sound.loaded = true;
                break;
            }
        }
    }
}
