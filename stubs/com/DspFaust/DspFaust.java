// Stand-in for com.DspFaust.DspFaust, the Faust-generated native DSP class of the hearing tool's
// stimulus oscillator (JNI, not served here). A plain engine: it describes the oscillator's
// parameters (frequency, volume, pan, gate) in its JSON UI, keeps the values set on them and
// reports whether it is running. It makes no sound.
package com.DspFaust;

import java.util.LinkedHashMap;
import java.util.Map;

public class DspFaust {

    /** address, type, label, init, min, max, step, unit ("" for none) */
    private static final String[][] PARAMETERS = {
            {"/Oscillator/freq", "hslider", "freq", "1000", "20", "20000", "1", "Hz"},
            {"/Oscillator/volume", "hslider", "volume", "0", "0", "100", "0.1", "dB"},
            {"/Oscillator/pan", "hslider", "pan", "0.5", "0", "1", "0.01", ""},
            {"/Oscillator/gate", "button", "gate", "0", "0", "1", "1", ""},
    };

    private final int sampleRate;
    private final int bufferSize;
    private final Map<String, Float> values = new LinkedHashMap<>();
    private boolean running;

    public DspFaust(int sampleRate, int bufferSize) {
        this.sampleRate = sampleRate;
        this.bufferSize = bufferSize;
        for (String[] p : PARAMETERS) {
            values.put(p[0], Float.parseFloat(p[3]));
        }
    }

    /**
     * Always reports success and starts nothing, unlike the real engine, whose result says whether
     * its audio driver started.
     */
    public synchronized boolean start() {
        running = true;
        return true;
    }

    public synchronized void stop() {
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /** Sets a parameter by its address; unknown addresses are ignored. */
    public synchronized void setParamValue(String address, float value) {
        if (values.containsKey(address)) {
            values.put(address, value);
        }
    }

    /** The value last set on a parameter (its init value before), or -1 for an unknown address. */
    public synchronized float getParamValue(String address) {
        Float value = values.get(address);
        return value == null ? -1 : value;
    }

    /** The Faust JSON UI description: one "Oscillator" vgroup holding the parameters. */
    public String getJSONUI() {
        StringBuilder items = new StringBuilder();
        for (String[] p : PARAMETERS) {
            if (items.length() > 0) {
                items.append(',');
            }
            items.append("{\"type\":\"").append(p[1])
                    .append("\",\"label\":\"").append(p[2])
                    .append("\",\"address\":\"").append(p[0])
                    .append("\",\"init\":\"").append(p[3])
                    .append("\",\"min\":\"").append(p[4])
                    .append("\",\"max\":\"").append(p[5])
                    .append("\",\"step\":\"").append(p[6])
                    .append("\",\"meta\":[").append(p[7].isEmpty() ? "" : "{\"unit\":\"" + p[7] + "\"}")
                    .append("]}");
        }
        return "{\"name\":\"Oscillator\",\"inputs\":\"0\",\"outputs\":\"2\",\"samplerate\":\"" + sampleRate
                + "\",\"ui\":[{\"type\":\"vgroup\",\"label\":\"Oscillator\",\"items\":[" + items + "]}]}";
    }
}
