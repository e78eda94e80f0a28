/*
 * Opens one GIF from the shared AppState list, shows its title and detail image, and keeps its
 * like button in step with the favourite store.
 */
package com.sysaria.styles;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;
import com.sysaria.items.Wallpaper;
import com.sysaria.utils.ApiClient;
import com.sysaria.utils.AppState;
import com.sysaria.utils.DataStore;

/**
 * Shows the GIF at "pos" of AppState.gifList; its like button adds it to the favourite GIFs or
 * takes it out.
 */
public class GIFsDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // AppState.gifList must be filled before this screen starts; a missing "pos" opens the
        // first GIF.
        final Wallpaper gif = AppState.gifList.get(getIntent().getIntExtra("pos", 0));
        final DataStore dataStore = new DataStore(this);
        ((TextView) findViewById(R.id.tv_details)).setText(gif.getTitle());
        Picasso.get()
                .load(new ApiClient(this).getImageUrl(gif.getImage(), "details"))
                .placeholder(R.drawable.placeholder_wall)
                .into((ImageView) findViewById(R.id.iv_details));
        LikeButton likeButton = findViewById(R.id.button_details_fav);
        // The button starts from the stored state, so a favourite GIF opens already liked.
        likeButton.setLiked(dataStore.isFavouriteGif(gif.getId()));
        // Each toggle writes to the store at once, removing by id, so the store always holds the
        // last choice.
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton button) {
                dataStore.addFavouriteGif(gif);
            }

            @Override
            public void unLiked(LikeButton button) {
                dataStore.removeFavouriteGif(gif.getId());
            }
        });
    }
}
