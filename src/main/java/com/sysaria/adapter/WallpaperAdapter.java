/*
 * Adapts a GIF list to three view types; null entries are ad slots, and an optional progress
 * footer trails the list. getItemCount adds one for the footer while showFooter holds, and
 * getItemViewType checks that footer slot before it reads the list. Only real GIFs are bound,
 * through WallAdapter.bindImage.
 */
package com.sysaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sysaria.adapters.WallAdapter;
import com.sysaria.interfaces.ActionListener;
import com.sysaria.items.Wallpaper;
import com.sysaria.styles.R;
import com.sysaria.utils.ApiClient;

import java.util.ArrayList;

import ads.AdView;

/**
 * GIFs in a grid. A null item is an ad slot (view type AD, which spans the row); a footer follows
 * the items until hideFooter, while more pages may come.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * FOOTER is chosen by position and AD by a null item; every other position is ITEM.
     */
    private static final int ITEM = 0, FOOTER = 1, AD = 1000;

    private final Context context;

    private final ArrayList<Wallpaper> gifs;

    private final ActionListener listener;

    private final ApiClient apiClient;

    private boolean showFooter = true;

    public WallpaperAdapter(Context context, ArrayList<Wallpaper> gifs, ActionListener listener) {
        this.context = context;
        this.gifs = gifs;
        this.listener = listener;
        apiClient = new ApiClient(context);
    }

    /**
     * The footer sits one past the last list index, so with 5 GIFs it is position 5.
     */
    public boolean isFooter(int position) {
        return showFooter && position == gifs.size();
    }

    public void hideFooter() {
        showFooter = false;
        // The item count drops by one and the footer row goes, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    /** The index in realList, which has no ad slots, of the GIF at an adapter position. */
    public int getRealPosition(int position, ArrayList<Wallpaper> realList) {
        // indexOf compares with equals, which neither Wallpaper nor JsonItem overrides, so this
        // finds the same object in realList and gives -1 when it is absent.
        return realList.indexOf(gifs.get(position));
    }

    /** The ad stand-ins hold nothing to release. */
    public void destroy() {
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first because gifs.get at gifs.size() would throw.
        return isFooter(position) ? FOOTER : gifs.get(position) == null ? AD : ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad slots get a new AdView and the footer a bare ProgressBar; RecyclerView.ViewHolder is
        // abstract, hence the empty subclass below.
        View view = viewType == ITEM ? LayoutInflater.from(context).inflate(R.layout.item_wall, parent, false)
                : viewType == AD ? new AdView(context) : new ProgressBar(context);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM) {
            WallAdapter.bindImage(holder, apiClient.getImageUrl(gifs.get(position).getImage(), "gif"), listener);
        }
    }

    @Override
    public int getItemCount() {
        return gifs.size() + (showFooter ? 1 : 0);
    }
}
