/*
 * Plain holder for a folder's name, file count and cover path, as read by FolderGridAdapter; every
 * field stays null or zero until set.
 */
package app.gallery;

/**
 * A media folder offered for import: its name, how many files it holds and the path of its cover.
 */
public class FolderInfo {
    private String name;
    private int count;
    private String cover;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
