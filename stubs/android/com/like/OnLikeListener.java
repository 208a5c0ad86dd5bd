// Stand-in for the LikeButton library (com.like), which no package registry serves:
// hears a LikeButton being tapped into its liked or unliked state.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
