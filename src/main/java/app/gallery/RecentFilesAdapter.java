/*
 * Subclasses GalleryFileAdapter with edit mode forced on and gives the selection calls other
 * names.
 */
package app.gallery;

import com.brivanix.photo.vault.photovault.entity.FileInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The recent tab's grid: a GalleryFileAdapter where every tap toggles an item's check.
 */
public class RecentFilesAdapter extends GalleryFileAdapter {

    public RecentFilesAdapter(RecentFilesFragment fragment, List<FileInfo> files) {
        super(fragment.getActivity(), files);
    }

    @Override
    protected boolean isEditMode() {
        return true;
    }

    public HashMap<Integer, Boolean> getCheckedStates() {
        return getSelectionMap();
    }

    public void unselectAll() {
        clearSelection();
    }
}
