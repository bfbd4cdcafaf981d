/*
 * Fetches a region of a device file addressed by cluster, offset and length instead of by path
 * alone. The path from the parameter holder goes to GetFileTask, and buildRequest swaps in a
 * by-cluster request built from the same holder.
 */
package app.task;

import android.bluetooth.BluetoothDevice;

import app.command.GetFileCommand;
import app.rcsp.RcspOpImpl;

public class GetFileByClusterTask extends GetFileTask{
    public final ClusterParam params;

    public GetFileByClusterTask(RcspOpImpl rcsp, ClusterParam params) throws RuntimeException{
        // extractPath is static so it can run inside the super call; a null holder throws there,
        // before the superclass constructor runs.
        super(rcsp, extractPath(params));
        this.params = params;
    }

    public static String extractPath(ClusterParam params) throws RuntimeException{
        if (params == null) {
            throw new RuntimeException("GetFileByClusterTask.Param can not be null");
        }
        // Only the holder is checked, so a null path is passed on unchanged.
        return params.path;
    }

    @Override
    public GetFileCommand.Param buildRequest(BluetoothDevice device) {
        // Reads the params field, which is assigned only after the superclass constructor returns.
        return new GetFileCommand.ByClusterParam(params.cluster, params.offset, params.length);
    }

    /**
     * Mutable holder. The constructor takes cluster, offset and length first and the path last.
     */
    public static class ClusterParam{
        public String path;
        public int cluster;
        public int offset;
        public int length;

        public ClusterParam(int cluster, int offset, int length, String path) {
            this.cluster = cluster;
            this.offset = offset;
            this.length = length;
            this.path = path;
        }

    }
}
