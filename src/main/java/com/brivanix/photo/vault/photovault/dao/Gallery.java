/*
 * Plain serializable record for one gallery: an integer id plus the directory name, title and
 * password strings. Each value is stored and returned through its own getter and setter with no
 * checks, so null or any other value is kept exactly as given.
 */
package com.brivanix.photo.vault.photovault.dao;

import java.io.Serializable;

/**
 * One gallery row: its directory name (fileName), its title and its password (null or "" = none).
 */
public class Gallery implements Serializable {
    private int id;
    private String fileName;
    private String galleryName;
    private String password;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getGalleryName() {
        return galleryName;
    }

    public void setGalleryName(String galleryName) {
        this.galleryName = galleryName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
