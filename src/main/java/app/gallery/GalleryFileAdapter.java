/*
 * Binds a list of FileInfo to a RecyclerView of thumbnails and keeps which positions are checked
 * in selectionMap. Every tap goes through onFileClick, which either flips that position's check
 * and rebinds the one item, or starts FileViewerActivity with the file. Callers read the picks
 * back through getSelectedPositions and index into getFiles. setFiles, removeFiles, selectAll and
 * clearSelection change state without notifying, so callers must notify afterwards.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivanix.gallery_lock1.R;
import com.brivanix.photo.vault.photovault.activity.FileViewerActivity;
import com.brivanix.photo.vault.photovault.entity.FileInfo;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of files with a position -> checked map. In edit mode a tap toggles the item; otherwise it
 * opens the file in FileViewerActivity for result 110.
 */
public class GalleryFileAdapter extends RecyclerView.Adapter<GalleryFileAdapter.FileViewHolder> {

    static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        View check;

        FileViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgv);
            check = itemView.findViewById(R.id.check);
        }
    }

    private Context context;
    private LayoutInflater inflater;
    private List<FileInfo> files;
    /**
     * Keys are adapter positions, not files, so a mark stays with its index when the list is
     * replaced or shortened. An absent key and false both mean unchecked.
     */
    private HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
    private boolean editMode = false;

    public GalleryFileAdapter(Context context, List<FileInfo> files) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.files = files;
    }

    /**
     * Called on the main thread; the caller notifies afterwards.
     */
    public void setFiles(List<FileInfo> files) {
        this.files = files;
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    /**
     * Removes the given files (matched by path) from a copy of the list, so the given list and
     * the caller's list are left unchanged.
     */
    public void removeFiles(List<FileInfo> removed) {
        List<FileInfo> kept = new ArrayList<FileInfo>(files);
        // removeAll drops every element equal to one in removed, duplicates included.
        kept.removeAll(removed);
        files = kept;
    }

    public HashMap<Integer, Boolean> getSelectionMap() {
        return selectionMap;
    }

    public void selectAll() {
        // Marks positions 0 through getItemCount()-1; with five files, keys 0 to 4 become true.
        for (int i = 0; i < getItemCount(); i++) {
            selectionMap.put(i, true);
        }
    }

    public void clearSelection() {
        selectionMap.clear();
    }

    /**
     * Positions marked true, ascending.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<Integer>();
        for (Map.Entry<Integer, Boolean> entry : selectionMap.entrySet()) {
            if (entry.getValue()) {
                positions.add(entry.getKey());
            }
        }
        // HashMap iteration order is unspecified, hence the sort; for example, marks on 4, 1 and 3
        // come back as [1, 3, 4].
        Collections.sort(positions);
        return positions;
    }

    /**
     * Marks the position of the file with the same path; a file not in the list marks nothing.
     */
    public void selectFile(FileInfo fileInfo) {
        // indexOf compares with FileInfo.equals and returns the first equal entry; a result of -1
        // (no match) is skipped.
        int position = files.indexOf(fileInfo);
        if (position >= 0) {
            selectionMap.put(position, true);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    protected boolean isEditMode() {
        return editMode;
    }

    protected void onFileClick(int position) {
        if (isEditMode()) {
            // Boolean.TRUE.equals treats a missing entry as false, so the first tap on a position
            // stores true instead of unboxing null.
            selectionMap.put(position, !Boolean.TRUE.equals(selectionMap.get(position)));
            notifyItemChanged(position);
        } else if (context instanceof Activity) {
            Intent intent = new Intent(context, FileViewerActivity.class);
            intent.putExtra("data", files.get(position));
            ((Activity) context).startActivityForResult(intent, 110);
        }
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FileViewHolder(inflater.inflate(R.layout.item_file, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int position) {
        FileInfo fileInfo = files.get(position);
        Glide.with(context).load(Uri.fromFile(new File(fileInfo.getPath()))).centerCrop().into(holder.thumbnail);
        holder.check.setVisibility(Boolean.TRUE.equals(selectionMap.get(position)) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the position this item was bound
                // with can be stale after items move.
                onFileClick(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
