/*
 * Pairs a floating-point x coordinate with an integer index; toString labels the coordinate as xc.
 */
package app.calendar;

public class CoorIndex {
    public float xCoord;
    public int index;

    public CoorIndex(float xc, int index) {
        this.xCoord = xc;
        this.index = index;
    }

    @Override
    public String toString() {
        return "CoorIndex{" +
                "xc=" + xCoord +
                ", index=" + index +
                '}';
    }
}
