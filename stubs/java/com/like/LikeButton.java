// Stand-in for the LikeButton library (com.like), which no registry here serves: a heart that a tap
// toggles, filled red when liked and a grey outline when not.
package com.like;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LikeButton extends ImageView implements View.OnClickListener {

    private static final int LIKED_COLOR = 0xFFE53935;
    private static final int UNLIKED_COLOR = 0xFF9E9E9E;
    private static final int ICON_SIZE_DP = 28;

    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        showState();
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * Changes the state without telling the listener, as for a value loaded from the server.
     */
    public void setLiked(Boolean status) {
        liked = status;
        showState();
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * A tap toggles the state and tells the listener.
     */
    @Override
    public void onClick(View v) {
        liked = !liked;
        showState();
        if (likeListener != null) {
            if (liked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }

    private void showState() {
        ShapeDrawable heart = new ShapeDrawable(new PathShape(heartPath(), 100, 100));
        int size = Math.round(ICON_SIZE_DP * getResources().getDisplayMetrics().density);
        heart.setIntrinsicWidth(size);
        heart.setIntrinsicHeight(size);
        Paint paint = heart.getPaint();
        paint.setAntiAlias(true);
        if (liked) {
            paint.setColor(LIKED_COLOR);
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setColor(UNLIKED_COLOR);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8);
        }
        setImageDrawable(heart);
        setContentDescription(liked ? "Remover dos favoritos" : "Adicionar aos favoritos");
    }

    /** A heart in a 100 x 100 box, kept inside it so the outline isn't clipped. */
    private static Path heartPath() {
        Path path = new Path();
        path.moveTo(50, 88);
        path.cubicTo(20, 66, 6, 48, 6, 32);
        path.cubicTo(6, 18, 17, 8, 30, 8);
        path.cubicTo(39, 8, 46, 13, 50, 21);
        path.cubicTo(54, 13, 61, 8, 70, 8);
        path.cubicTo(83, 8, 94, 18, 94, 32);
        path.cubicTo(94, 48, 80, 66, 50, 88);
        path.close();
        return path;
    }
}
