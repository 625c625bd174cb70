// Stand-in for the Nokia UI API (not served by any registry): the phone's speaker is a device, so this
// Sound is silent and only accepts the calls the game makes.
package com.nokia.mid.sound;

public class Sound {
    public Sound(byte[] data, int type) {
    }

    public void init(byte[] data, int type) {
    }

    public void play(int loops) {
    }

    public void stop() {
    }

    public void setGain(int gain) {
    }
}
