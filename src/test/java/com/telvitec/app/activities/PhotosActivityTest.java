/*
 * Exercises PhotosActivity's photo slots, its upload and its exit paths against the app's API. A
 * @Before step registers a camera app and grants storage writes so both sources are offered.
 * pickFromGallery and shootWithCamera drive a slot as a user would: tap the slot, pick the source
 * in the chooser, then hand a result back through the activity's shadow. Each helper clears the
 * queued intent so the next read starts clean. photosApi reads the photos state straight from the
 * API. fromSignup selects between the signup flow, which skips on to ProfileEditActivity, and the
 * edit flow, which confirms before leaving.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.interfaces.PhotosAPIInterface;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.support.Requests;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Choosing, uploading and reviewing the user's photos. */
public class PhotosActivityTest extends AppTest {

    @Before
    public void galleryAndCamera() {
        // Registers an activity for ACTION_IMAGE_CAPTURE, so resolving the camera intent finds
        // one.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new ResolveInfo() {{
                    activityInfo = new ActivityInfo();
                    activityInfo.packageName = "camera";
                    activityInfo.name = "camera.Capture";
                }});
        // The storage permission is granted up front so that no permission request comes between
        // the taps in these tests.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    PhotosActivity open(boolean fromSignup) {
        Intent intent = new Intent(context, PhotosActivity.class).putExtra("fromSignup", fromSignup);
        return Robolectric.buildActivity(PhotosActivity.class, intent).setup().get();
    }

    /** Taps the slot, then the gallery, and hands back a picked image as the gallery app would. */
    void pickFromGallery(PhotosActivity activity, View slot, int width) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A square PNG of the given width is encoded once. The width is also part of the URI, so
        // picks of different sizes, such as 64 and then 32, get distinct URIs.
        Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/" + width);
        // The content resolver answers the URI with a fresh stream of the same bytes each time it
        // is opened.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(
                image, () -> new ByteArrayInputStream(png.toByteArray()));
        slot.performClick();
        assertEquals(View.VISIBLE, activity.chooseSourceLayout.getVisibility());
        activity.galleryButton.performClick();
        // The gallery is opened for a result with ACTION_PICK. That intent is needed so
        // receiveResult matches the request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // Clearing keeps this intent from being read as the next started activity by later checks.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(View.GONE, activity.chooseSourceLayout.getVisibility());
    }

    /** Taps the slot, then the camera, and hands back the camera's preview bitmap. */
    Bitmap shootWithCamera(PhotosActivity activity, View slot) {
        Bitmap preview = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        preview.eraseColor(Color.RED);
        slot.performClick();
        activity.cameraButton.performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera returns its preview bitmap in the "data" extra. The same object is returned
        // to the caller so tests can assert identity.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", preview));
        shadowOf(activity).clearNextStartedActivities();
        return preview;
    }

    PhotosAPIInterface photosApi() {
        // Each call builds a new Requests client, so results show what the API answers at that
        // moment.
        return new Requests(context).client.create(PhotosAPIInterface.class);
    }

    @Test
    public void signupPicksProfileThenExtraUploadsAndGoesOnToProfileEdit() throws Exception {
        AuthModel user = signIn("ana@example.com");
        PhotosActivity activity = open(true);
        // In signup mode the cancel link reads as the skip action, and submit stays disabled until
        // a profile picture is chosen.
        assertEquals(context.getString(R.string.photos_skip_action), activity.cancelLink.getText().toString());
        assertFalse(activity.submitButton.isEnabled());

        pickFromGallery(activity, activity.profilePicture, 64);
        assertTrue(activity.submitButton.isEnabled());
        Bitmap extra = shootWithCamera(activity, activity.extraPicture1);
        // userPictures holds the profile picture at index 0 and the extras after it.
        assertEquals(2, activity.userPictures.size());
        assertSame(extra, activity.userPictures.get(1));
        // assertSame shows the camera bitmap is used as it is, both in the list and in the slot's
        // drawable.
        assertSame(extra, ((BitmapDrawable) activity.extraPicture1.getDrawable()).getBitmap());

        activity.submitButton.performClick();
        Intent next = started(activity);
        assertEquals(ProfileEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromSignup", false));
        // After submit, the approval panel shows and the stored photos count is -2. The API then
        // reports require_approval and lists both uploaded URLs.
        assertEquals(View.VISIBLE, activity.approvalLayout.getVisibility());
        assertEquals(-2, (int) new AuthModel().load(context).getPhotosCount());

        String auth = user.getAuthHeader(context);
        assertEquals("require_approval", photosApi().status(auth, null).execute().body().get("status"));
        List<String> urls = photosApi().list(auth, null).execute().body();
        assertEquals(2, urls.size());
    }

    @Test
    public void existingPhotosAndTheirApprovalStatusAreShown() throws Exception {
        signIn("henrique@example.com");
        PhotosActivity activity = open(false);
        // The existing photos load asynchronously, so the test advances until both are in
        // userPictures.
        waitAdvancing(() -> activity.userPictures.size() == 2);

        assertEquals(View.VISIBLE, activity.approvalLayout.getVisibility());
        // With two photos that are not yet approved, the helpers show the missing-extras text and
        // the profile helper text.
        assertEquals(context.getString(R.string.photos_missing_extras), activity.extraHelper.getText().toString());
        assertEquals(context.getString(R.string.photos_profile_helper), activity.profilePictureText.getText().toString());
    }

    @Test
    public void fetchedPhotosKeepTheirOrderWhicheverLoadsFirst() throws Exception {
        AuthModel user = signIn("henrique@example.com");
        String profileUrl = photosApi().list(user.getAuthHeader(context), null).execute().body().get(0);
        CountDownLatch extraShown = new CountDownLatch(1);
        // Picasso's loads answered here: the profile picture, 8 px wide, only once the extra, 16 px, is shown.
        Picasso picasso = new Picasso.Builder(context).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                // Only https URIs are claimed, so other requests stay with Picasso's default
                // handlers.
                return "https".equals(data.uri.getScheme());
            }

            @Override
            public Result load(Request request, int networkPolicy) throws IOException {
                // The first URL the API lists identifies the profile picture, and every other
                // https load counts as an extra.
                boolean profile = request.uri.toString().equals(profileUrl);
                try {
                    // The profile load blocks for up to 5 s on the latch, so the extra finishes
                    // first. A timeout fails the load with an IOException instead of hanging.
                    if (profile && !extraShown.await(5, TimeUnit.SECONDS)) throw new IOException("sem extra");
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                // The widths 8 and 16 tag which bitmap is which, so the order can be checked by
                // width.
                return new Result(Bitmap.createBitmap(profile ? 8 : 16, 8, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build();
        // Picasso's static singleton field is swapped by reflection, so code using the shared
        // instance gets this one. The previous value is restored in finally so later tests see the
        // original.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Object shared = singleton.get(null);
        singleton.set(null, picasso);
        try {
            PhotosActivity activity = open(false);
            // With the profile held back, the first picture to arrive is the extra. Releasing the
            // latch then lets the profile load.
            waitAdvancing(() -> activity.userPictures.size() == 1);
            extraShown.countDown();
            waitAdvancing(() -> activity.userPictures.size() == 2);
            // The profile loaded second, yet its 8 px bitmap sits at index 0 and the extra's 16 px
            // bitmap at index 1. Slots are placed by position, not by arrival.
            assertEquals(8, activity.userPictures.get(0).getWidth());
            assertEquals(16, activity.userPictures.get(1).getWidth());
        } finally {
            singleton.set(null, shared);
            picasso.shutdown();
        }
    }

    @Test
    public void extraSlotsOpenOnlyInOrderAndRepicksReplace() throws Exception {
        signIn("ana@example.com");
        PhotosActivity activity = open(true);

        // Each extra slot refuses a tap until the slot before it is filled, and names the missing
        // one in a dialog.
        activity.extraPicture1.performClick();
        assertEquals("Selecione primeiro uma foto de perfil", dialogContent());
        pickFromGallery(activity, activity.profilePicture, 64);
        activity.extraPicture2.performClick();
        assertEquals("Selecione primeiro a Foto Extra 1", dialogContent());
        shootWithCamera(activity, activity.extraPicture1);
        activity.extraPicture3.performClick();
        assertEquals("Selecione primeiro a Foto Extra 2", dialogContent());

        // Repicks replace in place. The list stays at 2, the new camera bitmap is at index 1, and
        // the profile at index 0 is a new object.
        Bitmap profile = activity.userPictures.get(0);
        Bitmap second = shootWithCamera(activity, activity.extraPicture1);
        pickFromGallery(activity, activity.profilePicture, 32);
        assertEquals(2, activity.userPictures.size());
        assertSame(second, activity.userPictures.get(1));
        assertNotSame(profile, activity.userPictures.get(0));
    }

    @Test
    public void secondChangeInAWeekShowsTheLimitDialog() throws Exception {
        AuthModel user = signIn("diego@example.com");
        PhotosActivity activity = open(false);
        // This user starts with one photo and no approval panel.
        waitAdvancing(() -> activity.userPictures.size() == 1);
        assertEquals(View.GONE, activity.approvalLayout.getVisibility());

        pickFromGallery(activity, activity.profilePicture, 64);
        activity.submitButton.performClick();
        // The weekly-limit answer shows its dialog. Nothing changes locally, where the count stays
        // 1, or on the server, where the status stays approved.
        waitUntil(() -> dialogTitle().equals("Você já alterou uma foto essa semana."));
        assertEquals(View.GONE, activity.approvalLayout.getVisibility());
        assertEquals(1, (int) new AuthModel().load(context).getPhotosCount());
        assertEquals("approved", photosApi().status(user.getAuthHeader(context), null).execute().body().get("status"));

        // The dialog's positive action opens SubscriptionActivity.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(SubscriptionActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void anUploadErrorThatIsNotJsonShowsTheErrorDialog() throws Exception {
        signIn("ana@example.com");
        PhotosActivity activity = open(true);
        pickFromGallery(activity, activity.profilePicture, 64);
        // The activity's requestBuilder is replaced so that every call gets a 502 with an HTML
        // body. The error path must then cope with a body that is not JSON.
        activity.requestBuilder = answering(chain -> new okhttp3.Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html>Bad Gateway</html>")).build());
        activity.submitButton.performClick();
        // The generic error dialog appears, and the approval panel stays hidden.
        waitUntil(() -> "Opa, algo não deu certo".equals(dialogTitle()));
        assertEquals("Tente novamente mais tarde", dialogContent());
        assertEquals(View.GONE, activity.approvalLayout.getVisibility());
    }

    @Test
    public void skipAndCancel() throws Exception {
        signIn("ana@example.com");
        PhotosActivity signup = open(true);
        // In signup, skipping starts ProfileEditActivity with fromSignup and finishes the screen.
        // Back does the same.
        signup.cancelLink.performClick();
        Intent next = started(signup);
        assertEquals(ProfileEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromSignup", false));
        assertTrue(signup.isFinishing());
        PhotosActivity back = open(true);
        back.onBackPressed();
        assertTrue(started(back).getBooleanExtra("fromSignup", false));

        PhotosActivity edit = open(false);
        edit.cancelLink.performClick();
        // Outside signup, cancel and back both ask for confirmation. NEUTRAL keeps the screen and
        // POSITIVE finishes it.
        assertEquals(context.getString(R.string.photos_modal_cancel_message), dialogContent());
        dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(edit.isFinishing());

        signIn("henrique@example.com");
        PhotosActivity waiting = open(false);
        // The reset makes any dialog found after back a new one. For this user, whose photos await
        // approval, back finishes at once without asking.
        ShadowDialog.reset();
        waiting.onBackPressed();
        assertTrue(waiting.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
