/*
 * Shows a profile's album photos full-screen in a swipeable carousel and tints the screen
 * background from the photo shown first. onCreate sets the layout and binds the views before
 * populateFlipper runs, since populateFlipper uses both bound views. The photos and the starting
 * index come from the launching intent: a serialized ProfileModel under "profile" and an int under
 * "position" that defaults to 0.
 */
package com.telvitec.app.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportAuthActivity;
import com.telvitec.app.models.ProfileModel;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

public class ProfilePhotosActivity extends SupportAuthActivity {
    protected static String TAG = "ProfilePhotosActivity";

    @BindView(R.id.profile_carousel_pics_full)
    CarouselView carouselView;

    @BindView(R.id.profile_photos_layout)
    ConstraintLayout carouselLayout;

    /** Picasso holds a target only weakly: this field keeps it until the photo has loaded. */
    private Target backgroundTarget;

    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_profile_photos);
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        populateFlipper();
    }

    /**
     * Each carousel page loads its URL through Glide on demand, while Picasso separately loads the
     * starting photo as a bitmap so Palette can pick a colour from it; the background is set once
     * and does not follow later swipes.
     */
    protected void populateFlipper(){
        Bundle extras = getIntent().getExtras();

        ProfileModel profile = (ProfileModel) extras.getSerializable("profile");

        String[] profilePics = profile.getAlbumPics();

        ImageListener imageListener = new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                // position is the page index, which stays within 0 to length minus 1 because the
                // page count is set to the array length.
                Glide.with(ProfilePhotosActivity.this).load(profilePics[position]).into(imageView);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        };

        carouselView.setImageListener(imageListener);
        carouselView.setPageCount(profilePics.length);
        // With position 2 and five photos, the carousel opens on the third photo, and that same
        // URL is the one sampled for the background below.
        carouselView.setCurrentItem(extras.getInt("position",0));

        Picasso.get().load(profilePics[extras.getInt("position",0)]).into(backgroundTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Palette.from(bitmap).generate( new Palette.PaletteAsyncListener() {
                    public void onGenerated(Palette p) {
                        Palette.Swatch vibrantSwatch = p.getLightVibrantSwatch();

                        // When the bitmap yields no light vibrant colour, a short toast is shown
                        // and the background stays as it was.
                        if (vibrantSwatch == null) {
                            Toast.makeText(ProfilePhotosActivity.this, "Null swatch :(", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        carouselLayout.setBackgroundColor(vibrantSwatch.getRgb());
                    }
                });
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

}
