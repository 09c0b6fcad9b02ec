/*
 * Lets the signed-in user pick, show and upload up to five photos: a profile picture in slot 0 and
 * four extras in slots 1 to 4 of userPictures. Outside signup it first fetches the current photo
 * URLs, then the approval status, and only then loads each photo into its view with Picasso.
 * Tapping a picture opens a gallery/camera chooser over an overlay, and onActivityResult writes
 * the returned bitmap into the slot recorded in editingExtraViewIndex. sendPhotos turns the
 * bitmaps into a five-part multipart upload; on success the photo count is stored as a negative
 * number, which userHasApprovingPhotos and onBackPressed read as "awaiting approval".
 */
package com.telvitec.app.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportAuthActivity;
import com.telvitec.app.interfaces.PhotosAPIInterface;
import com.telvitec.app.models.ErrorModel;
import com.telvitec.app.requests.PhotoRequests;
import com.telvitec.app.support.ImageUtils;
import com.telvitec.app.support.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Inherits authUser, requestBuilder, deviceToken, authHeader and the progress and dialog helpers,
 * since they are used here but not declared in this class.
 */
public class PhotosActivity extends SupportAuthActivity {
    protected static final String TAG = "PhotosActivity";
    @BindView(R.id.photos_profile_picture)
    CircleImageView profilePicture;
    @BindView(R.id.photos_profile_picture_text)
    TextView profilePictureText;
    @BindView(R.id.photos_helper_text)
    TextView helperText;
    @BindView(R.id.photos_extra_1_picture)
    ImageView extraPicture1;
    @BindView(R.id.photos_extra_2_picture)
    ImageView extraPicture2;
    @BindView(R.id.photos_extra_3_picture)
    ImageView extraPicture3;
    @BindView(R.id.photos_extra_4_picture)
    ImageView extraPicture4;
    @BindView(R.id.photos_extra_helper)
    TextView extraHelper;
    @BindView(R.id.photos_submit_button)
    Button submitButton;
    @BindView(R.id.photos_cancel_link)
    TextView cancelLink;
    @BindView(R.id.photos_choose_source)
    LinearLayoutCompat chooseSourceLayout;
    @BindView(R.id.photos_approval)
    LinearLayoutCompat approvalLayout;
    @BindView(R.id.photos_gallery_button)
    LinearLayoutCompat galleryButton;
    @BindView(R.id.photos_camera_button)
    LinearLayoutCompat cameraButton;
    @BindView(R.id.photos_overlay)
    FrameLayout backgroundOverlay;
    /**
     * Filled from the four bound extra views in onCreate, so the click loop and the Picasso loads
     * can reach extra k as extraPictures[k].
     */
    protected ImageView[] extraPictures = new ImageView[4];
    /**
     * Set to true for an extra slot each time a new gallery or camera picture is placed there.
     */
    protected boolean[] extraPicturesControl = new boolean[4];
    /**
     * Guards choosePictureSource and finishChoosePictureSource, so repeated taps don't restart the
     * animations. It also tells onBackPressed whether back should only close the chooser.
     */
    protected boolean isChoosingPictureSource = false;
    protected Animation slideUp, slideDown;
    protected Animation fadeIn, fadeOut;
    /**
     * The gallery and camera codes are compared against requestCode in onActivityResult to tell
     * which picker returned.
     */
    protected static int GALLERY_REQUEST_CODE = 1;
    protected static int CAMERA_REQUEST_CODE = 2;
    /**
     * The view tapped last; the picked image is shown in it directly, before the bitmap is stored.
     */
    protected ImageView editingView;
    /**
     * Read from the "fromSignup" intent extra; it switches the labels and skips the initial fetch.
     * It also makes cancel, back and a successful upload go on to ProfileEditActivity.
     */
    protected Boolean fromSignup = false;
    /**
     * Slot 0 is the profile picture and slot k+1 is extra k; this order becomes the photo_1 to
     * photo_5 upload parts and the saved file suffixes.
     */
    protected ArrayList<Bitmap> userPictures = new ArrayList<>();
    /**
     * Gets one fetched URL per returned photo, each with a random "?c=" query added, in the order
     * the server sent them.
     */
    protected ArrayList<String> userPicturesUrls = new ArrayList<>();
    static final int EXTERNAL_MEDIA_REQUEST = 0;
    /**
     * -1 means the profile picture is being edited; 0 to 3 pick an extra, stored at
     * userPictures[index + 1].
     */
    protected int editingExtraViewIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photos);

        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // This must run after ButterKnife.bind, or the array would hold null views when bindClicks
        // attaches listeners.
        extraPictures[0] = extraPicture1;
        extraPictures[1] = extraPicture2;
        extraPictures[2] = extraPicture3;
        extraPictures[3] = extraPicture4;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.fromSignup = extras.getBoolean("fromSignup", false);
        }

        // During signup there is nothing to fetch, so the cancel link becomes a skip action.
        // Outside signup the existing photos are loaded and show a progress dialog until they
        // arrive.
        if (this.fromSignup) {
            this.cancelLink.setText(getString(R.string.photos_skip_action));
            this.helperText.setVisibility(View.GONE);
            this.submitButton.setText(getString(R.string.photos_save_next_action));
        } else {
            this.fetchUserPhotos();
        }

        // Submit stays disabled until onActivityResult receives a picture, so fetched photos alone
        // can't be re-sent.
        this.disableSubmitButton();
        this.bindClicks();
    }

    /**
     * Besides disabling clicks, it greys the button and sets it to 60% opacity so it looks
     * inactive.
     */
    protected void disableSubmitButton() {
        this.submitButton.setEnabled(false);
        this.submitButton.setTextColor(this.getColor(R.color.colorPrimaryButtonTextDisabled));
        this.submitButton.setBackgroundColor(this.getColor(R.color.colorPrimaryDisabled));
        this.submitButton.setAlpha((float) 0.6);
    }

    protected void enableSubmitButton() {
        this.submitButton.setEnabled(true);
        this.submitButton.setTextColor(this.getColor(R.color.colorWhite));
        this.submitButton.setBackgroundColor(this.getColor(R.color.colorPrimary));
        this.submitButton.setAlpha(1);
    }

    /**
     * Reuses the chooser's overlay with a loading tint. The overlay's click listener only closes
     * the chooser when isChoosingPictureSource is set, so a tap leaves this message on screen.
     */
    protected void showApprovalMsg() {
        this.fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        this.backgroundOverlay.setVisibility(View.VISIBLE);
        this.backgroundOverlay.setBackgroundColor(this.getColor(R.color.colorOverlayLoading));
        this.backgroundOverlay.setAnimation(this.fadeIn);
        this.approvalLayout.setVisibility(View.VISIBLE);
        this.approvalLayout.setAnimation(this.fadeIn);
    }

    /**
     * Only a negative count counts as pending; onSendPhotosSuccess stores minus the number of
     * photos sent. Zero or a positive count returns false.
     */
    protected Boolean userHasApprovingPhotos() {
        return this.authUser.getPhotosCount() < 0;
    }

    /**
     * All view click handlers are attached here once, from onCreate.
     */
    protected void bindClicks() {
        // A tap on the dimmed background closes the source chooser.
        this.backgroundOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishChoosePictureSource();
            }
        });

        this.profilePicture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                editingView = (ImageView) view;
                editingExtraViewIndex = -1;
                choosePictureSource();
            }
        });

        for (int i = 0; i < this.extraPictures.length; i++) {
            // The index is copied into a local so each listener keeps its own slot number rather
            // than the loop's final value.
            int index = i;
            this.extraPictures[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An extra may be edited only if the profile picture and every earlier extra
                    // are filled. For example, with only the profile in the list (size 1), extra 0
                    // may be added at slot 1. Tapping extra 1 instead shows "Selecione primeiro a
                    // Foto Extra 1", because userPictures.size() is the number of the missing
                    // extra.
                    if (userPictures.size() >= index + 1) {
                        editingView = (ImageView) view;
                        editingExtraViewIndex = index;
                        choosePictureSource();
                    } else {
                        // An empty list means no profile picture yet, which has to come before any
                        // extra.
                        if (userPictures.size() == 0) {
                            showDismissableDialog("Oops!", "Selecione primeiro uma foto de perfil");
                        } else {
                            showDismissableDialog("Oops!", "Selecione primeiro a Foto Extra " + userPictures.size());
                        }
                    }
                }
            });
        }

        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePhotoFromGallery();
            }
        });

        this.cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePhotoFromCamera();
            }
        });

        this.cancelLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside signup the link asks for confirmation first. In signup it skips straight
                // to profile editing and closes this screen.
                if (!fromSignup) {
                    cancelUpload();
                } else {
                    Intent intent = new Intent(PhotosActivity.this, ProfileEditActivity.class);
                    intent.putExtra("fromSignup", true);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Shows a two-button confirmation. "Sim" leaves the screen, going on to profile editing during
     * signup, and the neutral button only closes the dialog.
     */
    protected void cancelUpload() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.modal_warning_title))
                .content(getString(R.string.photos_modal_cancel_message))
                .titleColor(this.getColor(R.color.colorPrimary))
                .positiveText("Sim")
                .positiveColor(this.getColor(R.color.colorPrimary))
                .neutralText("Não, me leve de volta")
                .neutralColor(this.getColor(R.color.colorDisabled))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (fromSignup) {
                            Intent intent = new Intent(PhotosActivity.this, ProfileEditActivity.class);
                            intent.putExtra("fromSignup", true);
                            startActivity(intent);
                        } else {
                            finish();
                        }
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Slides the chooser up and fades the overlay in, then sets the flag so another tap while it
     * is open does nothing.
     */
    protected void choosePictureSource() {
        if (!this.isChoosingPictureSource) {
            this.chooseSourceLayout.setVisibility(View.VISIBLE);
            this.slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
            this.chooseSourceLayout.setAnimation(this.slideUp);
            this.backgroundOverlay.setVisibility(View.VISIBLE);
            this.fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            this.backgroundOverlay.setAnimation(this.fadeIn);
            this.isChoosingPictureSource = true;
        }
    }

    /**
     * Plays the slide-down and fade-out animations and hides both views, but only if the chooser
     * is open. It runs after every activity result and from back and overlay taps.
     */
    protected void finishChoosePictureSource() {
        if (this.isChoosingPictureSource) {
            this.slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
            this.chooseSourceLayout.setAnimation(this.slideDown);
            this.chooseSourceLayout.setVisibility(View.GONE);
            this.fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            this.backgroundOverlay.setAnimation(this.fadeOut);
            this.backgroundOverlay.setVisibility(View.GONE);
            this.isChoosingPictureSource = false;
        }
    }

    protected void choosePhotoFromGallery() {
        // Without the storage permission it asks for it and returns. onRequestPermissionsResult
        // calls this method again once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_MEDIA_REQUEST);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
            startActivityForResult(intent, this.GALLERY_REQUEST_CODE);
        }
    }

    /**
     * If no installed app can take a picture, the tap does nothing and the chooser stays open.
     */
    protected void choosePhotoFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The result comes back without EXTRA_OUTPUT, so onActivityResult reads the image from the
        // "data" extra, which the platform supplies as a small bitmap.
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, this.CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Runs only after the status request succeeds. The first URL goes to the profile picture and
     * URL i goes to extra i-1, and the progress dialog is dismissed by each load's callback.
     */
    protected void onFetchUserPhotosSuccess(final Response<List<String>> photos) {
        final List<String> userPicsList = photos.body();

        // Five URLs fill every slot, and one to four leave extras to add. A null body, an empty
        // list or more than five URLs dismisses the progress dialog and loads nothing.
        if (userPicsList != null && userPicsList.size() == 5) {
            this.extraHelper.setText(this.getString(R.string.photos_full_extras));
        } else if (userPicsList != null && userPicsList.size() > 0 && userPicsList.size() < 5) {
            this.extraHelper.setText(this.getString(R.string.photos_missing_extras));
        } else {
            this.dismissProgressDialog();
            return;
        }

        // Loads finish in any order; each picture is inserted after those of lower index already
        // loaded, so userPictures keeps the fetched order.
        final boolean[] loaded = new boolean[userPicsList.size()];
        for (int i = 0; i < userPicsList.size(); i++) {
            final int index = i;

            // The random "?c=" value is added only to the stored URL; Picasso below loads the
            // plain URL.
            String uuid = UUID.randomUUID().toString();
            Log.d(TAG, "onFetchUserPhotosSuccess: " + userPicsList.get(i) + "?c=" + uuid);
            this.userPicturesUrls.add(userPicsList.get(i) + "?c=" + uuid);

            // The cache policies make each load skip the memory cache and keep it out of both
            // caches, so a replaced photo is not shown from a stale copy.
            if (i == 0) {
                Picasso.get()
                        .load(userPicsList.get(i))
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_STORE)
                        .into(this.profilePicture, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The bitmap is read back from the view only after Picasso reports
                                // success, so it matches what the user sees.
                                Bitmap bitmap = ((BitmapDrawable) profilePicture.getDrawable()).getBitmap();
                                // A failed load never marks its index, so later photos move down
                                // one slot. For example, if photo 1 of three fails, photo 2 ends
                                // up at position 1.
                                userPictures.add(loadedBefore(loaded, index), bitmap);
                                dismissProgressDialog();
                            }

                            @Override
                            public void onError(Exception e) {
                                dismissProgressDialog();
                            }
                        });

                this.profilePictureText.setText(this.getString(R.string.photos_profile_helper));
            } else {
                // URL i fills extra view i-1 because URL 0 is the profile picture.
                Picasso.get()
                        .load(userPicsList.get(i))
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_STORE)
                        .into(this.extraPictures[i - 1], new Callback() {
                            @Override
                            public void onSuccess() {
                                Bitmap bitmap = ((BitmapDrawable) extraPictures[index - 1].getDrawable()).getBitmap();
                                // Same ordered insert as the profile picture, so the final list
                                // follows server order whatever order the loads finish in.
                                userPictures.add(loadedBefore(loaded, index), bitmap);
                                dismissProgressDialog();
                            }

                            @Override
                            public void onError(Exception e) {
                                dismissProgressDialog();
                            }
                        });
            }
        }
    }

    /**
     * Marks the picture at index as loaded and gives how many of lower index are loaded already,
     * which is where it goes in userPictures.
     */
    protected int loadedBefore(boolean[] loaded, int index) {
        loaded[index] = true;
        int position = 0;
        // Example: with three photos, index 2 finishes first and gets position 0, giving [p2].
        // Index 0 then gets position 0, giving [p0, p2]. Index 1 then counts loaded[0] and gets
        // position 1, giving [p0, p1, p2].
        for (int i = 0; i < index; i++) {
            if (loaded[i]) position++;
        }
        return position;
    }

    /**
     * The photo list has already arrived; it is held until the status call returns, so nothing is
     * shown unless both requests succeed.
     */
    protected void fetchPhotosStatus(final Response<List<String>> photos) {
        PhotoRequests photoRequests = new PhotoRequests(this);
        photoRequests.setStringDataRequestListener(new PhotoRequests.StringDataRequestListener() {
            @Override
            public void onSuccess(Response<Map<String, String>> response) {
                // Pictures are loaded before the status is checked, so the approval overlay
                // appears over photos that are already loading.
                onFetchUserPhotosSuccess(photos);

                if (response.body() != null) {
                    String status = response.body().get("status");
                    Log.d(TAG, "onSuccess: " + status);
                    // Only the status "require_approval" brings up the approval message; any other
                    // value just shows the photos.
                    if (status.equalsIgnoreCase("require_approval")) {
                        showApprovalMsg();
                    }
                }
            }

            @Override
            public void onFailure(Response<Map<String, String>> response) {
                dismissProgressDialog();

                // 401 and 403 close this screen and log out with an expired-session or
                // inactive-profile message. Any other code shows a generic retry dialog.
                if (response.code() == 401) {
                    finish();
                    Utils.logout(PhotosActivity.this, "Sua sessão expirou", "Faça o login novamente para continuar");
                } else if (response.code() == 403) {
                    finish();
                    Utils.logout(PhotosActivity.this, "Seu perfil está inativo", "Faça login pelo site");
                } else {
                    ErrorModel.getError(response.message(), response.code());

                    showDismissableDialog("Opa, algo não deu certo", "Tente novamente mais tarde");
                }
            }
        });
        photoRequests.getStatus();
    }

    /**
     * Starts the chain: the list request here, the status request in fetchPhotosStatus, then
     * onFetchUserPhotosSuccess. The progress dialog shown here is dismissed on whichever of those
     * steps ends it.
     */
    protected void fetchUserPhotos() {
        this.showProgressDialog("Buscando fotos...", "Aguarde enquanto buscamos suas fotos");

        PhotoRequests photoRequests = new PhotoRequests(this);
        photoRequests.setModelListRequestListener(new PhotoRequests.ModelListRequestListener() {
            @Override
            public void onSuccess(Response<List<String>> photos) {
                // The photos are passed on, not shown, so they can be shown only once the status
                // is known.
                fetchPhotosStatus(photos);
            }

            @Override
            public void onFailure(Response<List<String>> response) {
                dismissProgressDialog();

                if (response.code() == 401) {
                    finish();
                    Utils.logout(PhotosActivity.this, "Sua sessão expirou", "Faça o login novamente para continuar");
                } else if (response.code() == 403) {
                    finish();
                    Utils.logout(PhotosActivity.this, "Seu perfil está inativo", "Faça login pelo site");
                } else {
                    Log.d(TAG, "onFailure: " + ErrorModel.getError(response.message(), response.code()));

                    showDismissableDialog("Opa, algo não deu certo", "Tente novamente mais tarde");
                }
            }
        });
        photoRequests.getList();
    }

    /**
     * Called after a response code below 300. Pictures are saved in userPictures order, with the
     * index as the file suffix, e.g. "AEC_AUTH_<id>_photo_0" for the profile picture.
     */
    protected void onSendPhotosSuccess() {
        int photosCount = 0;

        for (int i = 0; i < this.userPictures.size(); i++) {
            Utils.savePhoto(
                    this,
                    this.userPictures.get(i),
                    "AEC_AUTH_" + this.authUser.getId() + "_photo_" + i);

            photosCount++;
        }

        // Example: sending three photos stores -3, which makes userHasApprovingPhotos true.
        this.authUser.setPhotosCount(photosCount * -1); // negative while the photos await approval

        Log.d(TAG, "onSendPhotosSuccess: " + userPictures.size());
        Log.d(TAG, "onSendPhotosSuccess: " + authUser.getPhotosCount());
        Log.d(TAG, "onSendPhotosSuccess: " + Arrays.toString(userPictures.toArray()));

        // The user must be saved after the count is set, so the negative count survives this
        // screen.
        this.authUser.save(this);

        // Outside signup the screen stays open showing the approval message; during signup the
        // next profile step starts.
        if (this.fromSignup) {
            Intent intent = new Intent(PhotosActivity.this, ProfileEditActivity.class);
            intent.putExtra("fromSignup", true);
            startActivity(intent);
        }
    }

    /**
     * The View parameter is unused; the method reads the pictures chosen so far from userPictures.
     */
    public void sendPhotos(View view) {
        this.showProgressDialog("Enviando fotos...", "Aguarde enquanto enviamos suas fotos");

        // An empty list stops the upload with an exception instead of sending a request with no
        // photos.
        if (userPictures.size() <= 0) {
            Log.d(TAG, "sendPhotos: 9");
            Log.v("USER_PICS", "nada");
            throw new RuntimeException("userPics is empty");
        }

        // The API interface is built from the inherited request builder, and the call gets the
        // inherited device token and auth header.
        PhotosAPIInterface apiInterface = this.requestBuilder
                .create(PhotosAPIInterface.class);

        // Five null parts, so the five-argument add call below can always read indices 0 to 4.
        ArrayList<MultipartBody.Part> parts = new ArrayList<>(Arrays.asList(new MultipartBody.Part[]{null, null, null, null, null}));

        // n is the 1-based number of the picture, used in the part and file names.
        for (int i = 0, n; i < this.userPictures.size(); i = n) {
            Bitmap bitmap = this.userPictures.get(i);

            n = i + 1;
            File file = ImageUtils.bitmapToFile(this, bitmap, "photo_" + n);

            // Inserting at i pushes the nulls right instead of overwriting them. For example, two
            // pictures give [p1, p2, null, null, null, null, null], and get(0) to get(4) yields
            // p1, p2 and three nulls.
            parts.add(i, (MultipartBody.Part.createFormData("photo_" + n,
                    "photo_" + n,
                    RequestBody.create(MediaType.parse("image/*"), file))
            ));
        }

        // Each slot from 0 to 4 is its own argument; slots with no picture pass null.
        Call<Object> call = apiInterface
                .add(
                        parts.get(0),
                        parts.get(1),
                        parts.get(2),
                        parts.get(3),
                        parts.get(4),
                        this.deviceToken,
                        this.authHeader
                );

        Log.d(TAG, "sendPhotos: " + parts);

        // The callback is asynchronous, so the progress dialog is dismissed on each path that ends
        // the upload.
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                // Any code below 300 counts as success; 401 and 403 log the user out, and other
                // codes are read from the error body.
                if (response.code() < 300) {
                    showApprovalMsg();
                    onSendPhotosSuccess();
                } else if (response.code() == 401) {
                    finish();
                    Utils.logout(
                            PhotosActivity.this,
                            "Sua sessão expirou",
                            "Faça o login novamente para continuar"
                    );
                } else if (response.code() == 403) {
                    finish();
                    Utils.logout(
                            PhotosActivity.this,
                            "Seu perfil está inativo",
                            "Faça login pelo site"
                    );
                } else {
                    Log.d(TAG, "onResponse: " + response.message());
                    Log.d(TAG, "onResponse: " + response.code());
                    Log.d(TAG, "onResponse: " + response.errorBody().toString());

                    try {
                        // The error body must be JSON with a string "errors" field. Parse or read
                        // failures show the generic error dialog.
                        JSONObject jObject = new JSONObject(response.errorBody().string());
                        ErrorModel error = new ErrorModel(jObject.getString("errors"), response.code());

                        // This one server message, compared ignoring case, gets a dialog offering
                        // the subscription screen; any other message is shown as it is.
                        if (error.getErrorMsg().equalsIgnoreCase("você já alterou uma foto essa semana.")) {
                            new MaterialDialog.Builder(PhotosActivity.this)
                                    .title(error.getErrorMsg())
                                    .content("Usuários básicos só podem fazer uma alteração de fotos por semana. Acesse o site para virar premium e alterar quantas fotos quiser")
                                    .titleColor(getColor(R.color.colorPrimary))
                                    .positiveText("Vire Premium")
                                    .positiveFocus(true)
                                    .positiveColor(getColor(R.color.colorPrimary))
                                    .neutralText("Continuar gratuito")
                                    .neutralColor(getColor(R.color.colorDisabled))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            goToPremium(dialog);
                                        }
                                    })
                                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            showDismissableDialog(
                                    "Opa, algo não deu certo",
                                    error.getErrorMsg()
                            );
                        }
                    } catch (JSONException | IOException e) {
                        showDismissableDialog("Opa, algo não deu certo", "Tente novamente mais tarde");
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t);

                dismissProgressDialog();
                showServerConnectionErrorDialog();
            }
        });
    }

    /**
     * Opens the subscription screen and then closes the dialog it was called from.
     */
    public void goToPremium(MaterialDialog dialog) {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Handles both pickers. The image is shown in editingView and stored in userPictures at the
     * slot chosen by editingExtraViewIndex, and the chooser closes on every path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed picker changes no picture but still closes the chooser at the end.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;

            // The gallery returns a content Uri. The view shows it straight away, while the full
            // bitmap is decoded from the content resolver for upload.
            if (requestCode == this.GALLERY_REQUEST_CODE) {

                Uri image = data.getData();
                this.editingView.setImageURI(image);
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), image);
                    this.enableSubmitButton();
                } catch (IOException e) {
                    // An image that can't be read leaves the pictures as they were.
                    showDismissableDialog("Opa, algo não deu certo", "Tente novamente mais tarde");
                    this.finishChoosePictureSource();
                    return;
                }
            } else if (requestCode == this.CAMERA_REQUEST_CODE) {
                // The camera result has no Uri; a missing extras bundle throws instead of storing
                // a null picture.
                Bundle extras = data.getExtras();

                if (extras != null) {
                    bitmap = (Bitmap) extras.get("data");
                    this.editingView.setImageBitmap(bitmap);
                    this.enableSubmitButton();
                } else {
                    throw new RuntimeException("cant get bitmap from camera");
                }
            }

            // Extra k lives at userPictures[k + 1]. When that slot exists it is removed and the
            // new bitmap inserted there, which replaces it. When size equals k + 1 the bitmap is
            // added at the end.
            if (this.editingExtraViewIndex != -1) {
                this.extraPicturesControl[this.editingExtraViewIndex] = true;

                // replace current bitmap with new one
                if (this.userPictures.size() > this.editingExtraViewIndex + 1) {
                    this.userPictures.remove(this.editingExtraViewIndex + 1);
                }

                this.userPictures.add(this.editingExtraViewIndex + 1, bitmap);
            } else {
                // The profile picture is always slot 0, so an existing one is replaced and the
                // first pick is simply added.
                if (this.userPictures.size() > 0) {
                    this.userPictures.remove(0);
                }

                this.userPictures.add(0, bitmap);
            }
        }

        this.finishChoosePictureSource();
    }

    /**
     * Back first closes an open chooser. During signup it moves on to profile editing, and
     * otherwise it leaves directly only while photos await approval.
     */
    @Override
    public void onBackPressed() {
        if (this.isChoosingPictureSource) {
            this.finishChoosePictureSource();
        } else if (this.fromSignup) {
            startActivity(new Intent(this, ProfileEditActivity.class).putExtra("fromSignup", true));
            this.finish();
        } else {
            // With no photos pending approval, back asks for the same confirmation as the cancel
            // link.
            if(!this.userHasApprovingPhotos()) {
                cancelUpload();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == EXTERNAL_MEDIA_REQUEST) {
            // An empty result array, e.g. when the request was interrupted, or a denied permission
            // leaves the screen as it is.
            if(grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.choosePhotoFromGallery();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
