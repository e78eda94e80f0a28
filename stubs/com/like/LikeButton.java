// Stand-in for the LikeButton library's view (not served by any registry): a plain toggle that a
// tap switches, saying "Like" or "Liked", and that tells its OnLikeListener.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class LikeButton extends TextView {

    private boolean liked;

    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setPadding(24, 12, 24, 12);
        setLiked(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setLiked(!liked);
                if (listener != null) {
                    if (liked) {
                        listener.liked(LikeButton.this);
                    } else {
                        listener.unLiked(LikeButton.this);
                    }
                }
            }
        });
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        // Shows the words Like or Liked on a flat colour, where the LikeButton library draws an
        // icon that animates when tapped.
        setText(liked ? "Liked" : "Like");
        setBackgroundColor(liked ? Color.rgb(198, 40, 40) : Color.rgb(224, 224, 224));
        setTextColor(liked ? Color.WHITE : Color.BLACK);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }
}
