package com.teldevio.mvbitmaster.video.downloader.model;

/**
 * A video file found on the device, as VideoListActivity reads it from MediaStore. Dates and
 * length are kept as the strings read from the store.
 */
public class Media_Data {

    private String name, path, folder, length, addeddate, modifieddate;

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setAddeddate(String addeddate) {
        this.addeddate = addeddate;
    }

    public void setModifieddate(String modifieddate) {
        this.modifieddate = modifieddate;
    }
}
