/*
 * Adapts a caller-supplied, mutable list of Gallery items to a RecyclerView. Each row shows the
 * gallery name and a fixed default thumbnail. Row taps and long presses go to an ItemListener, and
 * taps on the row's menu view go to an ItemClickListener. The add, remove and update methods
 * change the same list object passed to the constructor and returned by getGalleries, then send
 * the matching notify call so the list view stays in sync with the data.
 */
package app.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.gallery_lock1.R;
import com.brivanix.photo.vault.photovault.dao.Gallery;
import com.bumptech.glide.Glide;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    /**
     * Listeners are attached only in bindGallery, so a listener set after a row is bound takes
     * effect on that row only once it is bound again.
     */
    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ItemListener {
        public void onItemClick(View view, int position);
        public void onItemLongClick(View view, int position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the row's child views once at inflation, so binding does not repeat findViewById
     * calls.
     */
    class GalleryViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;

        ImageView thumbnail;
        View menu;
        TextView title;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            thumbnail = itemView.findViewById(R.id.imgv);
            menu = itemView.findViewById(R.id.menu);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    private Context context;
    private ItemListener itemListener;
    private ItemClickListener clickListener;
    private LayoutInflater inflater;
    private List<Gallery> galleries;

    public GalleryAdapter(Context context, List<Gallery> galleries) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.galleries = galleries;
    }

    public GalleryViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_gallery_fragment,viewGroup,false);
        return new GalleryViewHolder(view);
    }

    public Gallery getGallery(int pos) {
        // Returns null instead of throwing for a missing list or a position past the end; with
        // three items, pos 3 returns null.
        if (galleries == null || galleries.size() <= pos) {
            return null;
        }
        return galleries.get(pos);
    }

    /**
     * Scans the list in order and returns the first gallery whose file name equals the argument,
     * or null if none match.
     */
    public Gallery findByFileName(final String fileName) {
        if (galleries != null) {
            for (Gallery gallery : galleries) {
                if (gallery.getFileName().equals(fileName)) {
                    return gallery;
                }
            }
        }

        return null;
    }

    public void bindGallery(final GalleryViewHolder holder, int i) {
        // An empty or missing list leaves the holder untouched.
        if (galleries == null || galleries.size() == 0) {
            return;
        }
        Gallery gallery = galleries.get(i);
        if (itemListener != null) {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not taken from i, because
                    // inserts or removals may have moved the row since it was bound.
                    int pos = holder.getLayoutPosition();
                    itemListener.onItemClick(holder.itemView, pos);
                }
            });
            holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = holder.getLayoutPosition();
                    itemListener.onItemLongClick(holder.itemView, pos);
                    // Returns false, so the long press is reported as not consumed.
                    return false;
                }
            });
        }

        if (clickListener != null) {
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getLayoutPosition();
                    clickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
        holder.title.setText(gallery.getGalleryName());
        // The thumbnail is always the default drawable, whatever the gallery holds.
        Glide.with(context).load(Integer.valueOf(R.drawable.default_gallery)).into(holder.thumbnail);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int i) {
        bindGallery(holder, i);
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        return galleries.size();
    }

    public void addGallery(Gallery gallery) {
        this.galleries.add(gallery);
        // The item is appended, so its position is size minus one; with four items, the new row is
        // position 3.
        notifyItemInserted(galleries.size() - 1);
    }

    public void removeGallery(int pos) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored and nothing is
        // removed or notified.
        if (pos >= 0) {
            this.galleries.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void updateGallery(Gallery gallery, int pos) {
        // Edits the existing object in place and copies only the name and password, so the item's
        // other fields stay as they were.
        Gallery g = this.galleries.get(pos);
        g.setGalleryName(gallery.getGalleryName());
        g.setPassword(gallery.getPassword());
        notifyItemChanged(pos);
    }

    /**
     * Returns the live list, so changes made through it send no notify calls.
     */
    public List<Gallery> getGalleries() {
        return galleries;
    }
}
