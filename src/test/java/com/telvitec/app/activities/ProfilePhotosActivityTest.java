/*
 * Checks that ProfilePhotosActivity opens its pager on the photo that was tapped in a profile. It
 * reuses ProfileActivityTest helpers to open the profile of user id 2, tap its second photo and
 * find the pager inside the carousel view.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.telvitec.app.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The full-screen photos, opened from a profile's carousel. */
public class ProfilePhotosActivityTest extends AppTest {

    @Test
    public void carouselStartsAtTheTappedPhoto() throws Exception {
        signIn("ana@example.com");
        ProfileActivity profile = ProfileActivityTest.open(
                new Intent(context, ProfileActivity.class).putExtra("user_id", 2));
        Intent tapped = ProfileActivityTest.tapSecondPhoto(profile);

        ProfilePhotosActivity photos = Robolectric.buildActivity(ProfilePhotosActivity.class, tapped).setup().get();
        ViewPager pager = ProfileActivityTest.pager(photos.carouselView);
        assertEquals(2, pager.getAdapter().getCount());
        // Index 1 is the second of the two photos, which matches the tap.
        assertEquals(1, pager.getCurrentItem());
    }
}
