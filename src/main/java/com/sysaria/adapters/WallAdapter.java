/*
 * Binds still wallpapers to image items and fixes each item's size when it is created, from the
 * wall type and the parent's layout manager. Sizes come from HEIGHTS and WIDTHS in dp, picked by
 * the type's index in TYPES and scaled by screen density. bindImage loads an image URL into the
 * item and sends taps to the listener; WallpaperAdapter reuses it for GIFs.
 */
package com.sysaria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sysaria.interfaces.ActionListener;
import com.sysaria.items.Wallpaper2;
import com.sysaria.styles.R;
import com.sysaria.utils.ApiClient;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Wallpapers sized by wall type: in a row, each is as high as HomeFragment's row dividers; in a
 * grid, each fills its column.
 */
public class WallAdapter extends RecyclerView.Adapter<WallAdapter.Holder> {

    private static final String[] TYPES = {"Portrait", "Landscape", "Square"};

    /**
     * Indexed like TYPES, in dp: Portrait 130 wide by 230 high, Landscape 210 by 120, Square 160
     * by 160.
     */
    private static final int[] HEIGHTS = {230, 120, 160}, WIDTHS = {130, 210, 160};

    private final Context context;

    private final String type;

    private final ArrayList<Wallpaper2> wallpapers;

    private final ActionListener listener;

    private final ApiClient apiClient;

    public WallAdapter(Context context, String type, ArrayList<Wallpaper2> wallpapers, ActionListener listener) {
        this.context = context;
        this.type = type;
        this.wallpapers = wallpapers;
        this.listener = listener;
        apiClient = new ApiClient(context);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view layout params, which the
        // lines below resize.
        View view = LayoutInflater.from(context).inflate(R.layout.item_wall, parent, false);
        // indexOf gives -1 for a type outside TYPES, and Math.max turns that into Portrait's index
        // 0.
        int typeIndex = Math.max(0, Arrays.asList(TYPES).indexOf(type));
        float density = context.getResources().getDisplayMetrics().density;
        boolean grid = ((RecyclerView) parent).getLayoutManager() instanceof GridLayoutManager;
        // For Landscape at density 2.0 this is 120 × 2 = 240 px high, and in a row 210 × 2 = 420
        // px wide; in a grid the column sets the width instead.
        view.getLayoutParams().height = (int) (HEIGHTS[typeIndex] * density);
        view.getLayoutParams().width = grid ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (WIDTHS[typeIndex] * density);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bindImage(holder, apiClient.getImageUrl(wallpapers.get(position).getImage(), type), listener);
    }

    /** Shows an image in an item that is an ImageView; a tap calls onAction with its position. */
    public static void bindImage(final RecyclerView.ViewHolder holder, String url, final ActionListener listener) {
        Picasso.get()
                .load(url)
                .placeholder(R.drawable.placeholder_wall)
                .into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not at bind time, so it still points at the
                // right item after the list shifts.
                listener.onAction(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }
}
