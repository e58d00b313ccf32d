package com.lormevo.pebble;

import com.lormevo.pebble.command.Command;

/**
 * Enumeration of the audio rates
 */
public enum AudioRate {

    /**
     * Low audio rate
     */
    LOW((short) 0, 5.5, 8000, 2000),
    /**
     * High audio rate (normal rate)
     */
    HIGH((short) 1, 1, 4000, 2000);

    /**
     * Wire code of the rate; find matches on it, so codes must stay unique or the first match
     * wins.
     */
    private final short rate;
    private final double speedMultiplier;
    private final long waitTime;
    private final long extraTime;

    /**
     * The third argument is stored as waitTime, in milliseconds.
     */
    AudioRate(short rate, double speedMultiplier, long millis, long extraTime) {
        this.rate = rate;
        this.speedMultiplier = speedMultiplier;
        this.waitTime = millis;
        this.extraTime = extraTime;
    }

    /**
     * Search for the AudioRate enum corresponding to the code given
     *
     * @param rate code for this AudioRate
     * @return AudioRate enum corresponding to the code given
     * @throws IllegalArgumentException code not found
     */
    public static AudioRate find(short rate) throws IllegalArgumentException {
        for (AudioRate model : AudioRate.values()) {
            if (model.getRate() == rate) return model;
        }
        throw new IllegalArgumentException("PebbleParamAudioRate not found: " + rate);
    }

    /**
     * Returns the rate byte representing the audio rate for the command
     *
     * @return rate byte representing the audio rate for the command
     */
    public short getRate() {
        return rate;
    }

    /**
     * Returns the speed multiplier of this audio rate
     *
     * @return speed multiplier of this audio rate
     */
    public double getSpeedMultiplier() {
        return speedMultiplier;
    }

    public long waitTime() {
        return waitTime;
    }

    public long extraTime() {
        return extraTime;
    }

    /**
     * Example: for HIGH, a command without its own time waits 4000 ms plus 2000 ms unless it
     * responds fast, giving 6000 ms; LOW gives 8000 or 10000 ms. A command's own extended time
     * overrides both.
     */
    public long getResponseTime(Command command) {
        // -1 means the command has no extended response time of its own
        if (command.getExtendedResponseTime() == -1) {
            return waitTime() + (command.fastResponseTime() ? 0 : extraTime());
        }
        return command.getExtendedResponseTime();
    }
}
