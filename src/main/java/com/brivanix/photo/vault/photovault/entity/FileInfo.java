/*
 * Carries one media file's display name, path, modification time, decoded real name and
 * photo-or-video flag. It can cross process or component boundaries as a Parcelable. Identity
 * rests on the path alone, so collections and lookups treat two instances with equal paths as one
 * file, whatever their other fields hold.
 */
package com.brivanix.photo.vault.photovault.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hidden or recent media file. Two FileInfo with the same path are the same file.
 */
public class FileInfo implements Parcelable {
    private String name;
    private String path;
    private long lastModified;
    private String realName;
    private boolean photo;

    public FileInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them (name, path, lastModified,
     * realName, photo byte); adding or moving a field means changing both places together.
     */
    protected FileInfo(Parcel in) {
        name = in.readString();
        path = in.readString();
        lastModified = in.readLong();
        realName = in.readString();
        photo = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract: the platform finds this static field by name to rebuild
     * instances and arrays from a Parcel.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(lastModified);
        dest.writeString(realName);
        // The boolean travels as one byte, 1 or 0; the reading constructor treats any non-zero
        // byte as true.
        dest.writeByte((byte) (photo ? 1 : 0));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public boolean isPhoto() {
        return photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileInfo)) return false;
        String other = ((FileInfo) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
