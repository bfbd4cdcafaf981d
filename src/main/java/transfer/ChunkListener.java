package transfer;

/**
 * Receives the pieces DateUtil.sendInChunks cuts a byte array into, in order.
 */
public interface ChunkListener {
    void onChunk(byte[] chunk);
}
