/*
 * Pairs an integer index with a float frequency; toString prints both, and the no-argument
 * constructor leaves them at 0 and 0.0.
 */
package device.model;

public class ChannelInfo {
    public int index;
    public float freq;

    public float getFreq() {
        return freq;
    }

    public int getIndex() {
        return index;
    }

    public void setFreq(float freq) {
        this.freq = freq;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "ChannelInfo{" +
                "index=" + index +
                ", freq=" + freq +
                '}';
    }

    /**
     * Assigns through the setters, so a subclass overriding them also changes construction.
     */
    public ChannelInfo(int index, float freq) {
        setIndex(index);
        setFreq(freq);
    }


    public ChannelInfo() {
    }
}
