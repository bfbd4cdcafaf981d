package transfer;

/**
 * Receives the pieces of a byte array that DateUtil.sendInChunks cuts to the chunk size.
 */
public interface ChunkListener {
    void onChunk(byte[] chunk);
}
