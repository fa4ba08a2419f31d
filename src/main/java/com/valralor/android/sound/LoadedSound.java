/*
 * Pairs a SoundPool sample id with whether its load has finished.
 */
package com.valralor.android.sound;

class LoadedSound {
    public final int soundId;
    public boolean loaded = false;

    public LoadedSound(final int soundId) {
        this.soundId = soundId;
    }
}
