// Stand-in for the LikeButton library's listener (not served by any registry): only what the app calls.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
