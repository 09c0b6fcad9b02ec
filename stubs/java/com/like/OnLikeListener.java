// Stand-in for the LikeButton library (com.like), which no registry here serves; told when a tap
// likes or unlikes the button.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
