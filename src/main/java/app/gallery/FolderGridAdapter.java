/*
 * Adapts a list of FolderInfo to a grid, inflating item_folder for each cell and reusing cells
 * through a FolderViewHolder stored as the view's tag. Each bind writes the folder's name and file
 * count, then has Glide load its cover file with a center crop.
 */
package app.gallery;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.gallery_lock1.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * One cell per media folder: cover image, name and file count. A null list is an empty grid.
 */
public class FolderGridAdapter extends BaseAdapter {

    /**
     * Keeps the three child views, so a recycled cell skips findViewById.
     */
    static class FolderViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
    }

    private Context context;
    private List<FolderInfo> folders;

    public FolderGridAdapter(Context context, List<FolderInfo> folders, GridView gridView) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        // A null convertView means no recycled cell is available; otherwise its tag already holds
        // the holder created in this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false);
            holder = new FolderViewHolder();
            holder.cover = convertView.findViewById(R.id.imgv_cover);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.count = convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        FolderInfo folder = folders.get(position);
        holder.name.setText(folder.getName());
        // String.valueOf is required here, because passing the int directly would be read as a
        // string resource id.
        holder.count.setText(String.valueOf(folder.getCount()));
        // getCover must return a non-null path, since new File(null) throws; every FolderInfo
        // shown needs its cover set.
        Glide.with(context).load(Uri.fromFile(new File(folder.getCover()))).centerCrop().into(holder.cover);
        return convertView;
    }
}
