/*
 * Opens one wallpaper from the shared AppState list, shows its category name and detail image,
 * hides the favourite button, and stores the wallpaper in DataStore's "recent" list.
 */
package com.sysaria.styles;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.sysaria.items.Wallpaper2;
import com.sysaria.utils.ApiClient;
import com.sysaria.utils.AppState;
import com.sysaria.utils.DataStore;

/**
 * Shows the wallpaper at "pos" of AppState.detailWallList, and records it as recently viewed.
 */
public class WallPaperDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // WallListFragment fills detailWallList before starting this screen; a missing "pos" opens
        // the first item.
        Wallpaper2 wallpaper = AppState.detailWallList.get(getIntent().getIntExtra("pos", 0));
        ((TextView) findViewById(R.id.tv_details)).setText(wallpaper.getCategoryName());
        Picasso.get()
                .load(new ApiClient(this).getImageUrl(wallpaper.getImage(), "details"))
                .placeholder(R.drawable.placeholder_wall)
                .into((ImageView) findViewById(R.id.iv_details));
        findViewById(R.id.button_details_fav).setVisibility(View.GONE);
        // This runs on every onCreate, so it runs again when a rotation recreates the screen.
        new DataStore(this).addWallpaper("recent", wallpaper);
    }
}
