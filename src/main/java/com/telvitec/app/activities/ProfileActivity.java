/*
 * Shows one user's profile, loaded from the server by user id, and lets the viewer favorite,
 * block, unblock, report or start a chat with that user. onCreate takes the id from the launching
 * intent, falling back to the signed-in user, and hides the social controls on one's own profile.
 * It then calls fetchProfile, whose success handler stores profileModel and fills the header,
 * photo carousel, affinity grid and text sections. Block and report actions run through the
 * toolbar menu and two panels that share one overlay and hide the menu items while open.
 * profileModel stays null until the fetch returns, so anything that formats the username must wait
 * for it. When launched with a list position, leaving hands the favorite state back to the caller.
 */
package com.telvitec.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportAuthActivity;
import com.telvitec.app.adapters.ProfileAffinityListAdapter;
import com.telvitec.app.interfaces.ProfileAPIInterface;
import com.telvitec.app.models.APIBasicResponseModel;
import com.telvitec.app.models.ProfileModel;
import com.telvitec.app.models.ProfileReportModel;
import com.telvitec.app.requests.ProfileRequests;
import com.telvitec.app.support.Utils;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on inherited members not declared here: authUser, authHeader, deviceToken,
 * requestBuilder, notificationReceiver and the loading, progress and connection-error dialogs.
 */
public class ProfileActivity extends SupportAuthActivity {
    @BindView(R.id.profile_action_bar) LinearLayoutCompat profileActionBar;
    @BindView(R.id.profile_carousel_pics) CarouselView carouselView;
    @BindView(R.id.profile_action_bar_chat_button) AppCompatImageButton profileChatButton;
    @BindView(R.id.profile_action_bar_favorite_button) LikeButton profileFavoriteButton;
    @BindView(R.id.profile_name_age) TextView profileNameAge;
    @BindView(R.id.profile_profession) TextView profileProfession;
    @BindView(R.id.profile_religion) TextView profileReligion;
    @BindView(R.id.profile_city_icon) ImageView profileCityIcon;
    @BindView(R.id.profile_city) TextView profileCity;
    @BindView(R.id.profile_distance) TextView profileDistance;
    @BindView(R.id.profileAffinityListRecyclerView) RecyclerView recyclerView;
    @BindView(R.id.profile_affinity_list) LinearLayoutCompat profileAffinityList;
    @BindView(R.id.profile_affinity_list_divider) View profileAffinityListDivider;
    @BindView(R.id.profile_affinity_list_upper_divider) View profileAffinityListUpperDivider;
    @BindView(R.id.profile_about_me_title) TextView profileAboutMeTitle;
    @BindView(R.id.profile_about_me_text) TextView profileAboutMeText;
    @BindView(R.id.profile_about_search_title) TextView profileAboutSearchTitle;
    @BindView(R.id.profile_about_search_text) TextView profileAboutSearchText;
    @BindView(R.id.profile_more_title) TextView profileMoreTitle;
    @BindView(R.id.profile_more_civil_stat) TextView profileMoreCivilStat;
    @BindView(R.id.profile_more_height) TextView profileMoreHeight;
    @BindView(R.id.profile_more_education) TextView profileMoreEducation;
    @BindView(R.id.profile_more_profession) TextView profileMoreProfession;
    @BindView(R.id.profile_more_drink) TextView profileMoreDrink;
    @BindView(R.id.profile_more_parent) TextView profileMoreParent;
    @BindView(R.id.profile_more_want_children) TextView profileMoreWantChildren;
    @BindView(R.id.profile_more_religious_style) TextView profileMoreReligiousStyle;
    @BindView(R.id.profile_more_religion) TextView profileMoreReligion;
    @BindView(R.id.profile_more_smoke) TextView profileMoreSmoke;
    /**
     * On one's own profile onCreate makes exactly one of these two banners visible, chosen by
     * account level. On anyone else's profile both keep their layout visibility.
     */
    @BindView(R.id.banner_premium) RelativeLayout bannerPremium;
    @BindView(R.id.banner_already_premium) RelativeLayout bannerAlreadyPremium;

    /**
     * Shown over the shared overlay when the viewed user is blocked, either as loaded from the
     * server or right after a block succeeds.
     */
    @BindView(R.id.profile_block_panel) LinearLayoutCompat blockPanel;
    @BindView(R.id.profile_block_title) TextView blockTitle;
    @BindView(R.id.profile_block_subtitle) TextView blockSubtitle;
    @BindView(R.id.profile_unblock_button) AppCompatButton unblockButton;

    @BindView(R.id.profile_toolbar) Toolbar profileToolbar;
    /**
     * Report panel and overlay. After a successful report, handleReportUser reuses the same panel
     * to offer a block, swapping the input and report button for reportBlockButton.
     */
    @BindView(R.id.profile_report_panel) LinearLayoutCompat reportPanel;
    @BindView(R.id.profile_overlay) FrameLayout overlay;
    @BindView(R.id.profile_report_title) TextView reportTitle;
    @BindView(R.id.profile_report_subtitle) TextView reportSubtitle;
    @BindView(R.id.profile_report_message_input) TextInputEditText reportMessage;
    @BindView(R.id.profile_report_button) AppCompatButton reportButton;
    @BindView(R.id.profile_report_message) TextInputLayout reportMessageField;
    @BindView(R.id.profile_report_block_button) AppCompatButton reportBlockButton;

    /**
     * Rebuilt by renderAffinityList on each profile load.
     */
    private ProfileAffinityListAdapter adapter;
    /**
     * Null until fetchProfile succeeds. The menu listener and openChat check for null; the panel
     * and render methods assume it is set.
     */
    private ProfileModel profileModel;
    /**
     * Album picture URLs, indexed directly by carousel position in carouselImageListener.
     */
    private String[] profilePics;
    /**
     * Id of the user whose profile is shown. The fetch, favorite, block, unblock and report
     * requests all send it.
     */
    private int id;
    /**
     * Index of this profile in the caller's list. -1 means no position was passed, and
     * onBackPressed then sets no result.
     */
    private int position = -1;
    /**
     * Local favorite state, seeded from the server on load and flipped at once on each like or
     * unlike, before the request returns. onBackPressed compares it with the server value.
     */
    private boolean isFavorite;
    /**
     * Log tag used by onDestroy.
     */
    protected static String TAG = "ProfileActivity";
    protected static String PROFILE_MENU_BLOCK = "profile_menu_block";
    protected static String PROFILE_MENU_REPORT = "profile_menu_report";
    /**
     * Same object as this, assigned in onCreate. carouselImageListener hands it to Glide, so
     * images can only load after onCreate has run.
     */
    private Context context;
    /**
     * Set only after a report succeeds. Closing the report panel then returns to MainActivity, and
     * a failed block from that panel brings the panel back.
     */
    public boolean isReported = false;

    /**
     * Report body reused for every send; handleReportAction overwrites only its message before
     * each request.
     */
    ProfileReportModel form = new ProfileReportModel();

    /**
     * Order matters here. Views must be bound before setToolbar and the listeners touch them, and
     * id must be resolved before the visibility checks and fetchProfile use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        this.context = ProfileActivity.this;
        this.setToolbar();
        this.handleFavoriteButtonClick();

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            // A missing user_id falls back to the signed-in user's id. For example, an intent
            // carrying only position=3 opens one's own profile and still returns a result on back.
            this.id = bundle.getInt("user_id", this.authUser.getId());
            this.position = bundle.getInt("position", this.position);
        } else {
            this.id = this.authUser.getId();
        }

        // One's own profile gets no chat or favorite bar and no affinity list. onCreateOptionsMenu
        // also skips the block and report menu for it.
        if (this.id == this.authUser.getId()) {
            this.profileActionBar.setVisibility(View.GONE);
            this.profileAffinityList.setVisibility(View.GONE);
            this.profileAffinityListDivider.setVisibility(View.GONE);
            this.profileAffinityListUpperDivider.setVisibility(View.GONE);

            // An account level below 6 shows the upsell banner; 6 or higher shows the
            // already-premium banner.
            if (this.authUser.getLevel().intValue() < 6) {
                this.bannerPremium.setVisibility(View.VISIBLE);
            } else {
                this.bannerAlreadyPremium.setVisibility(View.VISIBLE);
            }
        }

        // The report button starts disabled. Only the text watcher below enables it, once the
        // message field has text.
        this.disableReportBtn();
        this.fetchProfile();

        // Opens the photo viewer at the tapped picture, passing the whole loaded profile and the
        // tapped carousel index.
        this.carouselView.setImageClickListener(new ImageClickListener() {
            @Override
            public void onClick(int i) {
                Intent intent = new Intent(ProfileActivity.this, ProfilePhotosActivity.class);
                intent.putExtra("profile", profileModel);
                intent.putExtra("position", i);
                startActivity(intent);
            }
        });

        this.unblockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUnblockUser();
            }
        });

        this.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleReportAction();
            }
        });

        // Hides the report panel before blocking. If the block fails, handleBlockMenuClick shows
        // it again because isReported is already true at this point.
        this.reportBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportPanel.setVisibility(View.GONE);
                handleBlockMenuClick();
            }
        });

        this.reportMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged receives the full current text, so deleting the last character
                // brings the length to 0 and disables the button again.
                if(s.length() == 0) {
                    disableReportBtn();
                } else {
                    enableReportBtn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void goToPremium(View view) {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        this.startActivity(intent);
    }

    /**
     * Enabled state: dark primary background, white text, full opacity.
     */
    public void enableReportBtn() {
        this.reportButton.setEnabled(true);
        this.reportButton.setBackgroundColor(this.getColor(R.color.colorPrimaryDark));
        this.reportButton.setTextColor(this.getColor(R.color.colorWhite));
        this.reportButton.setAlpha(1);
    }

    /**
     * Disabled state: disabled colours at 0.6 opacity. setEnabled(false) also stops clicks from
     * reaching handleReportAction.
     */
    public void disableReportBtn() {
        this.reportButton.setEnabled(false);
        this.reportButton.setBackgroundColor(this.getColor(R.color.colorPrimaryDisabled));
        this.reportButton.setTextColor(this.getColor(R.color.colorPrimaryButtonTextDisabled));
        this.reportButton.setAlpha((float)0.6);
    }

    /**
     * Installs the toolbar as the action bar with no title, a back icon and a gradient background,
     * then routes navigation and menu clicks.
     */
    private void setToolbar() {
        this.setSupportActionBar(this.profileToolbar);
        this.profileToolbar.setTitle("");
        this.profileToolbar.setNavigationIcon(R.drawable.ic_back);
        this.profileToolbar.setBackground(this.getDrawable(R.drawable.gradient_up_bottom));

        // Back navigation goes through onBackPressed, so the caller still receives the position
        // and favorite result.
        this.profileToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.profileToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Items are matched by their displayed title, not by id. Renaming either string
                // resource without the menu title breaks the match. Like openChat, they do nothing
                // until the profile has loaded, since both panels name the user.
                if (profileModel == null) {
                    return true;
                } else if (TextUtils.equals(menuItem.getTitle(), getString(R.string.profile_menu_block))) {
                    handleBlockMenuClick();
                } else if (TextUtils.equals(menuItem.getTitle(), getString(R.string.profile_menu_report))) {
                    showReportPanel();
                }
                return true;
            }
        });
    }

    /**
     * Requests the profile for id. Success hands the response to onFetchProfileSuccess. Any
     * failure ends the activity, with a logout on an expired session or an inactive profile.
     */
    private void fetchProfile() {
        ProfileRequests requests = new ProfileRequests(this);
        requests.setProfileModelListener(new ProfileRequests.ProfileModelRequestListener() {
            @Override
            public void onSuccess(Response<ProfileModel> response) {
                onFetchProfileSuccess(response);
            }

            @Override
            public void onFailure(Response response) {
                // 401 ends the session with an expired-session message and 403 with an
                // inactive-profile message. Any other code shows the server's status message in a
                // toast and closes the screen.
                if (response.code() == 401) {
                    finish();
                    Utils.logout(ProfileActivity.this, "Sua sessão expirou", "Faça o login novamente para continuar");
                } else if (response.code() == 403) {
                    finish();
                    Utils.logout(ProfileActivity.this, "Seu perfil está inativo", "Faça login pelo site");
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            response.message(),
                            Toast.LENGTH_SHORT
                    ).show();
                    ProfileActivity.this.finish();
                }
            }
        });
        requests.getProfileDetail(this.id);
    }

    /**
     * Stores the profile, then renders every section from it. profilePics is assigned before the
     * carousel gets its listener and page count, because the listener indexes that array.
     */
    protected void onFetchProfileSuccess(Response<ProfileModel> response) {
        this.profileModel = response.body();
        this.isFavorite = this.profileModel.getIsFavorite();
        this.profilePics = this.profileModel.getAlbumPics();
        this.carouselView.setImageListener(this.carouselImageListener);
        this.carouselView.setPageCount(this.profilePics.length);

        // The button is only set to liked, never unset, which suits a fresh load where it starts
        // unliked.
        if (this.profileModel.getIsFavorite()) {
            this.profileFavoriteButton.setLiked(true);
        }

        this.renderHeader(this.profileModel);
        this.renderAffinityList(this.profileModel.getAffinityList());
        this.renderAboutTexts(this.profileModel);
        this.renderMoreInfos(this.profileModel);

        // A profile that is already blocked opens with the block panel and overlay covering it.
        if (this.profileModel.isBlocked()) {
            this.showBlockedPanel();
        }
    }

    /**
     * Fills the name and age line from a format resource, plus profession and religion. Location
     * lines are filled only when the profile allows its location to be shown.
     */
    private void renderHeader(ProfileModel profileModel) {
        this.profileNameAge.setText(
                String.format(
                        this.context.getResources().getString(R.string.profile_username_age),
                        profileModel.getUsername(),
                        profileModel.getAge()
                )
        );
        this.profileProfession.setText(profileModel.getProfession());
        this.profileReligion.setText(profileModel.getReligion());

        if (profileModel.getDisplayLocation()) {
            // With no city, both the city text and its icon are hidden, but the distance line
            // below still renders.
            if (profileModel.getCity() == null) {
                this.profileCity.setVisibility(View.GONE);
                this.profileCityIcon.setVisibility(View.GONE);
            } else {
                this.profileCity.setText(
                        String.format(
                                this.context.getResources().getString(R.string.profile_city),
                                "De",
                                profileModel.getCity()
                        )
                );
            }

            // A null distance shows a "not informed" text instead of the formatted kilometres.
            if (profileModel.getDistance() != null) {
                this.profileDistance.setText(
                        String.format(
                                this.context.getResources().getString(R.string.profile_distance),
                                profileModel.getDistance(),
                                "km de distância agora"
                        )
                );
            } else {
                this.profileDistance.setText("Distância não informada");
            }
        }
    }

    /**
     * Fills the about-me, about-search and more-info sections. Null or empty answers fall back to
     * a placeholder built from the username, or to a fixed text for education and profession.
     */
    private void renderAboutTexts(ProfileModel profileModel) {
        this.profileAboutMeTitle.setText(String.format("Sobre %1$s", profileModel.getUsername()));

        if (profileModel.getAboutMe() == null || profileModel.getAboutMe().isEmpty()) {
            this.profileAboutMeText.setText(String.format("%1$s ainda não preencheu :(", profileModel.getUsername()));
        } else {
            this.profileAboutMeText.setText(profileModel.getAboutMe());
        }

        this.profileAboutSearchTitle.setText(String.format("%1$s espera encontrar", profileModel.getUsername()));

        if (profileModel.getAboutSearch() == null || profileModel.getAboutSearch().isEmpty()) {
            this.profileAboutSearchText.setText(String.format("%1$s ainda não preencheu :(", profileModel.getUsername()));
        } else {
            this.profileAboutSearchText.setText(profileModel.getAboutSearch());
        }

        this.profileMoreTitle.setText(String.format("Mais sobre %1$s", profileModel.getUsername()));
        this.profileMoreCivilStat.setText(profileModel.getCivilStat());
        // Height goes through %1$s, so it is shown as its string form followed by "m". A height of
        // 1.75, for example, becomes "1.75m de altura".
        this.profileMoreHeight.setText(String.format("%1$sm de altura", profileModel.getHeight()));

        if (profileModel.getEducation() == null || profileModel.getEducation().isEmpty()) {
            this.profileMoreEducation.setText("Sem formação");
        } else {
            this.profileMoreEducation.setText(profileModel.getEducation());
        }

        if (profileModel.getProfession() == null || profileModel.getProfession().isEmpty()) {
            this.profileMoreProfession.setText("Sem profissão");
        } else {
            this.profileMoreProfession.setText(profileModel.getProfession());
        }
    }

    /**
     * Copies the remaining lifestyle fields straight into their views, with no fallback text.
     */
    private void renderMoreInfos(ProfileModel profileModel) {
        this.profileMoreParent.setText(profileModel.getParent());
        this.profileMoreWantChildren.setText(profileModel.getWantChildren());
        this.profileMoreSmoke.setText(profileModel.getSmoke());
        this.profileMoreDrink.setText(profileModel.getDrink());
        this.profileMoreReligion.setText(profileModel.getReligion());
        this.profileMoreReligiousStyle.setText(profileModel.getReligiousStyle());
    }

    /**
     * Uses a fresh adapter and a two-column grid on every call, so a reload replaces the old list
     * instead of appending to it.
     */
    private void renderAffinityList(List<String> affinityList) {
        this.adapter = new ProfileAffinityListAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager( this, 2);

        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.adapter.clear();
        this.adapter.updateData(affinityList);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Field initializer. It captures context and profilePics when called, not when created, so it
     * must only be used after onCreate and a successful fetch.
     */
    ImageListener carouselImageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            Glide.with(context).load(profilePics[position]).into(imageView);
        }
    };

    /**
     * Connects the like button to the favorite requests: liking calls addFavorite and unliking
     * calls removeFavorite.
     */
    protected void handleFavoriteButtonClick() {
        this.profileFavoriteButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                addFavorite();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                removeFavorite();
            }
        });
    }

    /**
     * Marks the profile as favorite locally before the request. isFavorite keeps that value
     * whatever the server answers, and a failure only shows a toast.
     */
    protected void addFavorite() {
        this.isFavorite = true;
        ProfileRequests requests = new ProfileRequests(this);
        requests.setProfileModelListener(new ProfileRequests.ProfileModelRequestListener() {
            @Override
            public void onSuccess(Response<ProfileModel> response) {
            }

            @Override
            public void onFailure(Response response) {
                Toast.makeText(
                        getApplicationContext(),
                        response.message(),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
        requests.setNewFavorite(this.id);
    }

    /**
     * Mirror of addFavorite: clears the local flag first, then asks the server to delete the
     * favorite.
     */
    protected void removeFavorite() {
        this.isFavorite = false;
        ProfileRequests requests = new ProfileRequests(this);
        requests.setProfileModelListener(new ProfileRequests.ProfileModelRequestListener() {
            @Override
            public void onSuccess(Response<ProfileModel> response) {
            }

            @Override
            public void onFailure(Response response) {
                Toast.makeText(
                        getApplicationContext(),
                        response.message(),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
        requests.delFavorite(this.id);
    }

    /**
     * Taps before the profile has loaded do nothing. The chat screen receives id, gender, photo
     * count, name, first picture URL and level.
     */
    public void openChat(View view) {
        if (this.profileModel != null) {
            Intent intent = new Intent(ProfileActivity.this, ChatActivity.class);
            intent.putExtra("user_id", this.profileModel.getId());
            intent.putExtra("gender", this.profileModel.getGender());
            intent.putExtra("photos_count", this.profileModel.getPhotosCount());
            intent.putExtra("username", this.profileModel.getUsername());
            // An empty album sends a null picture URL rather than indexing into an empty array.
            intent.putExtra("pic_url", this.profileModel.getAlbumPics().length > 0 ? this.profileModel.getAlbumPics()[0] : null);
            intent.putExtra("level", this.profileModel.getLevel().toString());
            startActivity(intent);
        }
    }

    /**
     * Hides both menu items so another panel cannot open over this one, then fills the texts from
     * format resources with the username and shows the overlay and panel.
     */
    protected void showReportPanel() {
        this.profileToolbar.getMenu().findItem(R.id.profile_menu_block).setVisible(false);
        this.profileToolbar.getMenu().findItem(R.id.profile_menu_report).setVisible(false);
        this.reportTitle.setText(String.format(this.getString(R.string.profile_report_title), this.profileModel.getUsername()));
        this.reportSubtitle.setText(String.format(this.getString(R.string.profile_report_subtitle), this.profileModel.getUsername()));
        this.reportButton.setText(String.format(this.getString(R.string.profile_report_button), this.profileModel.getUsername()));
        this.overlay.setVisibility(View.VISIBLE);
        this.reportPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as showReportPanel for the block panel. It is called both on load and after a
     * block succeeds.
     */
    protected void showBlockedPanel() {
        this.blockTitle.setText(String.format(this.getString(R.string.profile_block_title), this.profileModel.getUsername()));
        this.blockSubtitle.setText(String.format(this.getString(R.string.profile_block_subtitle), this.profileModel.getUsername()));
        this.unblockButton.setText(String.format(this.getString(R.string.profile_unblock_button), this.profileModel.getUsername()));
        this.blockPanel.setVisibility(View.VISIBLE);
        this.overlay.setVisibility(View.VISIBLE);
        this.profileToolbar.getMenu().findItem(R.id.profile_menu_block).setVisible(false);
        this.profileToolbar.getMenu().findItem(R.id.profile_menu_report).setVisible(false);
    }

    /**
     * Undoes showBlockedPanel after an unblock, restoring the overlay and both menu items.
     */
    protected void hideBlockedPanel() {
        this.blockPanel.setVisibility(View.GONE);
        this.overlay.setVisibility(View.GONE);
        this.profileToolbar.getMenu().findItem(R.id.profile_menu_block).setVisible(true);
        this.profileToolbar.getMenu().findItem(R.id.profile_menu_report).setVisible(true);
    }

    /**
     * Restores the menu and hides the panel. After a successful report it also starts MainActivity
     * with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities stacked above an existing
     * MainActivity in the task.
     */
    public void hideReportPanel(View view) {
        this.reportPanel.setVisibility(View.GONE);
        this.overlay.setVisibility(View.GONE);
        this.profileToolbar.getMenu().findItem(R.id.profile_menu_block).setVisible(true);
        this.profileToolbar.getMenu().findItem(R.id.profile_menu_report).setVisible(true);
        if(isReported) {
            Intent startMain = new Intent(getApplicationContext(), MainActivity.class);
            startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token. It does nothing when no view
     * has focus.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows a loading dialog, sends the block for id, and on success covers the profile with the
     * block panel.
     */
    protected void handleBlockMenuClick() {
        this.showLoadingDialog();
        ProfileRequests requests = new ProfileRequests(this);
        requests.setBasicResponseModelListener(new ProfileRequests.BasicResponseModelListener() {
            @Override
            public void onSuccess(Response<APIBasicResponseModel> response) {
                dismissLoadingDialog();
                showBlockedPanel();
            }

            @Override
            public void onFailure(Response response) {
                dismissLoadingDialog();
                // Blocking from the report panel had hidden it: it comes back as it was.
                if (isReported) reportPanel.setVisibility(View.VISIBLE);
                Toast.makeText(
                        getApplicationContext(),
                        response.message(),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
        requests.blockUser(this.id);
    }

    /**
     * Sends the typed message as a report through the API interface directly, with the auth header
     * and device token. Both outcomes are handled only after a 3000 ms delay.
     */
    protected void handleReportAction() {
        this.showLoadingDialog();
        this.form.setMessage(this.reportMessage.getText().toString());
        requestBuilder.create(ProfileAPIInterface.class).reportUser(this.authHeader, deviceToken, this.id, this.form).enqueue(new Callback<APIBasicResponseModel>() {
            @Override
            public void onResponse(Call<APIBasicResponseModel> call, final Response<APIBasicResponseModel> response) {
                // Retrofit on Android delivers callbacks on the main thread, so this Handler posts
                // the delayed work to the main looper, where the views may be touched.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Any code below 300 counts as success. It sets isReported first, then
                        // turns the panel into the block offer and hides the keyboard. Other codes
                        // show the status message in a toast.
                        if (response.code() < 300) {
                            dismissLoadingDialog();
                            isReported = true;
                            handleReportUser();
                            hideKeyboard();
                        } else {
                            dismissLoadingDialog();
                            Toast.makeText(
                                    getApplicationContext(),
                                    response.message(),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }
                }, 3000);
            }
            @Override
            public void onFailure(Call<APIBasicResponseModel> call, Throwable t) {
                // A transport failure, meaning no HTTP response at all, waits the same 3000 ms and
                // then shows the connection error dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        dismissLoadingDialog();
                        showServerConnectionErrorDialog();
                    }
                }, 3000);
            }
        });
    }

    /**
     * Sends the unblock for id. Success removes the block panel and brings back the menu; failure
     * shows the server's message in a toast.
     */
    protected void handleUnblockUser() {
        this.showLoadingDialog();
        ProfileRequests requests = new ProfileRequests(this);
        requests.setBasicResponseModelListener(new ProfileRequests.BasicResponseModelListener() {
            @Override
            public void onSuccess(Response<APIBasicResponseModel> response) {
                dismissLoadingDialog();
                hideBlockedPanel();
            }

            @Override
            public void onFailure(Response response) {
                dismissLoadingDialog();
                Toast.makeText(
                        getApplicationContext(),
                        response.message(),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
        requests.unblockUser(this.id);
    }

    /**
     * After a report, reuses the report panel to offer a block: new texts with the username,
     * report input and button hidden, block button shown.
     */
    protected void handleReportUser() {
        this.reportTitle.setText(String.format("Você denunciou %1$s", this.profileModel.getUsername()));
        this.reportSubtitle.setText(String.format("Deseja bloquear %1$s para que não volte a aparecer em seus resultados?", this.profileModel.getUsername()));
        this.reportBlockButton.setText(String.format("Bloquear %1$s", this.profileModel.getUsername()));
        this.reportButton.setVisibility(View.GONE);
        this.reportMessage.setVisibility(View.GONE);
        this.reportMessageField.setVisibility(View.GONE);
        this.reportBlockButton.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the block and report menu only when viewing another user. Returning true displays
     * the menu, which stays empty on one's own profile.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.id != this.authUser.getId()) {
            getMenuInflater().inflate(R.menu.profile_menu, menu);
        }
        return true;
    }

    /**
     * Sets a result only when a list position was passed. Both paths then continue to
     * super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (this.position != -1) {
            Intent intent = new Intent();
            intent.putExtra("position", this.position);
            intent.putExtra("is_favorite", this.isFavorite);

            if (this.profileModel == null) {
                this.setResult(0, intent);
            } else {
                // Result code 1 means the favorite state changed since load. For example, loaded
                // as false and then liked gives isFavorite true, a mismatch, so 1. Liking and then
                // unliking gives 0. 0 and 1 match Activity.RESULT_CANCELED and RESULT_FIRST_USER.
                if (this.profileModel.getIsFavorite() != this.isFavorite) {
                    this.setResult(1, intent);
                } else {
                    this.setResult(0, intent);
                }
            }
            this.finish();
        }

        super.onBackPressed();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * that case is logged and destruction continues.
     */
    @Override
    protected void onDestroy() {
        try
        {
            unregisterReceiver(notificationReceiver);
        }
        catch (IllegalArgumentException e)
        {
            Log.d(TAG, "onDestroy: cant unregister Broadcast notificationReceiver");
        }

        super.onDestroy();
    }
}
