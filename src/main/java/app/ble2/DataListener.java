/*
 * Callback trio reporting a byte chunk as received, sent or acknowledged.
 */
package app.ble2;

public interface DataListener {
    void onChunkReceived(byte[] chunk);
    void onChunkSent(byte[] chunk);
    void onChunkAcked(byte[] chunk);
}
