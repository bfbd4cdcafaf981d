// Stand-in for the chip vendor's FAT file-system SDK class of this name (not served by any
// registry): one file on the watch's flash, named f() (dial files are "watchNNN").
package com.jieli.jl_fatfs.model;

public class FatFile {
    private final String name;
    private final String path;
    private final long size;

    public FatFile(String path, long size) {
        this.path = path;
        this.size = size;
        int slash = path == null ? -1 : path.lastIndexOf('/');
        this.name = path == null ? null : path.substring(slash + 1);
    }

    /** The file's name, without its folder. */
    public String f() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "FatFile{path=" + path + ", size=" + size + '}';
    }
}
