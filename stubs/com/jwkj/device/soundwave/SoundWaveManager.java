// Stand-in for the Gwell sound-wave library's SoundWaveManager, which sets up the audio encoder;
// here there is nothing to set up.
package com.jwkj.device.soundwave;

import android.content.Context;

public class SoundWaveManager {

    public static boolean init(Context context) {
        return true;
    }

    public static void onDestroy(Context context) {
    }
}
