/*
 * Loads one of two profile lists from the profile API and shows it in a vertical RecyclerView, or
 * shows a placeholder when the list is empty. onCreateView turns the spinner on and requests
 * favorites at once. Tab selection and pull to refresh both lead to fetchFavorites or
 * fetchFavored. Each of these sets showingFavorites before its request is sent, and each response
 * callback returns early if the flag no longer matches, so only the most recently chosen tab's
 * answer reaches populateList. mContext is held from onAttach to onDetach, gates those callbacks
 * and is the context handed to Utils.logout.
 */
package com.telvitec.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.R;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.ProfileActivity;
import com.telvitec.app.adapters.FavoriteResultAdapter;
import com.telvitec.app.fragments.support.SupportFragment;
import com.telvitec.app.interfaces.ProfileAPIInterface;
import com.telvitec.app.interfaces.support.RecyclerViewListener;
import com.telvitec.app.models.ProfileCardModel;
import com.telvitec.app.support.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows either the profiles the user favorited or the profiles that favorited the user, switched
 * by the tab layout. An empty result hides the list and shows a placeholder instead.
 */
public class FavoritesFragment extends SupportFragment {

    /**
     * Request code given to startActivityForResult when a row is tapped.
     */
    private static final int PROFILE_RESULT = 1;
    @BindView(R.id.favorites_refresh_layout)
    SwipeRefreshLayout layout;
    @BindView(R.id.favorites_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.favorites_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.favorites_empty_list)
    LinearLayoutCompat emptyLayout;
    /**
     * Stays null until the first non-empty result, which is why tab selection checks it before
     * clearing. After that, each non-empty result replaces it.
     */
    private FavoriteResultAdapter adapter;
    /**
     * Non-null only between onAttach and onDetach. The response callbacks treat null as a sign
     * that the fragment has gone and return without touching views.
     */
    private Context mContext;
    /**
     * The list last passed to populateList. The row click listener reads it by adapter position,
     * so it has to be the same list the adapter holds.
     */
    private List<ProfileCardModel> list;
    /**
     * Records which list was last requested, not which one last arrived. It flips as soon as a
     * fetch method runs, so an answer still in flight for the other tab fails its flag check and
     * is dropped.
     */
    private boolean showingFavorites = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        // bind views globally
        ButterKnife.bind(this, rootView);

        // set refreshing true
        layout.setRefreshing(true);

        // fetch users
        fetchFavorites();

        // When user request new data
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Example: on the second tab the flag is false, so a pull repeats fetchFavored
                // rather than switching back to favorites.
                if (showingFavorites) {
                    fetchFavorites();
                } else {
                    fetchFavored();
                }
            }
        });

        // Bind ON CLICKS
        bindClicks();

        // return view
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keep the attached context for requests and callbacks
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drop the context reference once detached
        mContext = null;
    }

    /**
     * Only the tab listener is bound here. Refresh is bound in onCreateView.
     */
    private void bindClicks() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                layout.setRefreshing(true);
                // Clearing empties the current rows while the spinner runs, so the previous tab's
                // profiles do not stay visible under the newly selected tab.
                if (adapter != null) adapter.clear();
                // Position 0 is the favorites tab and any other position is the favored tab. A
                // request goes out only when the chosen tab differs from the one showingFavorites
                // says was last requested.
                if (tab.getPosition() == 0) {
                    if (!showingFavorites) {
                        fetchFavorites();
                    }
                } else {
                    if (showingFavorites) {
                        fetchFavored();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * Fetch Favorites && Favored
     */
    private void fetchFavorites() {
        // Set showing favorite to true
        showingFavorites = true;

        // Request
        ProfileAPIInterface service = getClient().create(ProfileAPIInterface.class);
        // The call is built with the auth header and device token supplied by SupportFragment.
        Call<List<ProfileCardModel>> call = service.favorites(authHeader(), deviceToken());
        // Retrofit runs the request off the main thread and delivers both callbacks on the main
        // thread, so they may touch views directly.
        call.enqueue(new Callback<List<ProfileCardModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<ProfileCardModel>> call, @NonNull Response<List<ProfileCardModel>> response) {
                // Dropped once the fragment has left its screen, or when the favored tab was
                // chosen since.
                if (mContext == null || !showingFavorites) {
                    return;
                }
                // VERIFY CODES BELOW 301
                if (response.code() < 301) {
                    // Every code up to 300 counts as success here, for example 200, and the body
                    // goes to populateList unchanged.
                    populateList(response.body());
                }
                // VERIFY CODE 401
                else if (response.code() == 401) {
                    // The host is finished only when it is MainActivity. Utils.logout still
                    // receives the same context afterwards, with the session-expired title and
                    // message.
                    if (mContext instanceof MainActivity) ((MainActivity) mContext).finish();
                    Utils.logout(mContext, "Sua sessão expirou", "Faça o login novamente para continuar");
                }
                // VERIFY CODE 403
                else if (response.code() == 403) {
                    // A 403 takes the same path as 401, but with the inactive-profile message.
                    if (mContext instanceof MainActivity) ((MainActivity) mContext).finish();
                    Utils.logout(mContext, "Seu perfil está inativo", "Faça login pelo site");
                }
                // UNEXPECTED CODES
                else {
                    // For any other code, the HTTP reason phrase is shown as a toast and the
                    // spinner stops. Whatever rows were on screen stay there.
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_LONG).show();
                    layout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(@NonNull Call<List<ProfileCardModel>> call, @NonNull Throwable t) {
                // Retrofit calls onFailure on transport or conversion errors, when no HTTP
                // response is available. The spinner is stopped before the shared error dialog is
                // shown.
                layout.setRefreshing(false);
                showServerConnectionErrorDialog();
            }
        });
    }

    /**
     * Mirrors fetchFavorites against the favored endpoint. It sets the flag to false, and its
     * callback checks the flag the opposite way.
     */
    private void fetchFavored() {
        // Set showing favorite to false
        showingFavorites = false;

        ProfileAPIInterface service = getClient().create(ProfileAPIInterface.class);
        Call<List<ProfileCardModel>> call = service.favored(authHeader(), deviceToken());
        call.enqueue(new Callback<List<ProfileCardModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<ProfileCardModel>> call, @NonNull Response<List<ProfileCardModel>> response) {
                // Returns if the favorites tab was chosen after this request was sent, which sets
                // showingFavorites back to true.
                if (mContext == null || showingFavorites) {
                    return;
                }
                // VERIFY CODES BELOW 301
                if (response.code() < 301) {
                    // Codes up to 300 count as success here too, so a favored answer replaces the
                    // list and the adapter.
                    populateList(response.body());
                }
                // VERIFY CODE 401
                else if (response.code() == 401) {
                    if (mContext instanceof MainActivity) ((MainActivity) mContext).finish();
                    // Same logout path as in fetchFavorites. The host is finished only if it is
                    // MainActivity.
                    Utils.logout(mContext, "Sua sessão expirou", "Faça o login novamente para continuar");
                }
                // VERIFY CODE 403
                else if (response.code() == 403) {
                    if (mContext instanceof MainActivity) ((MainActivity) mContext).finish();
                    Utils.logout(mContext, "Seu perfil está inativo", "Faça login pelo site");
                }
                // UNEXPECTED CODES
                else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_LONG).show();
                    // The spinner must be stopped here, because populateList, which would
                    // otherwise stop it, is not reached.
                    layout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ProfileCardModel>> call, @NonNull Throwable t) {
                // Same error handling as in fetchFavorites, whichever tab is showing.
                layout.setRefreshing(false);
                showServerConnectionErrorDialog();
            }
        });
    }


    /**
     * POPULATE LIST
     *
     * @param list FROM API
     */
    private void populateList(List<ProfileCardModel> list) {
        // The list is stored before branching, so the click listener always indexes the newest
        // result, even an empty one.
        this.list = list;
        // The tabs stay shown with the placeholder, so the other tab can still be opened.
        if (list.isEmpty()) {
            // empty list: show placeholder
            layout.setVisibility(View.GONE);
            // In this branch only the refresh layout is hidden and the placeholder shown.
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // list has items: show it
            tabLayout.setVisibility(View.VISIBLE);
            // The refresh layout wraps the list, so it has to become visible again after an
            // earlier empty result hid it.
            layout.setVisibility(View.VISIBLE);
            // Hiding the placeholder here undoes an earlier empty result on either tab.
            emptyLayout.setVisibility(View.GONE);
            // Set listener
            RecyclerViewListener listener = new RecyclerViewListener() {
                @Override
                public void onClick(View view, int position) {
                    Intent intent = new Intent(getContext(), ProfileActivity.class);
                    // The list is read through the outer instance when the row is clicked, not
                    // when the listener is created. The position is an index into that list.
                    intent.putExtra("user_id", FavoritesFragment.this.list.get(position).getId());
                    // The position is sent along so a returned result can point back to the tapped
                    // row.
                    intent.putExtra("position", position);
                    // The same request code is used for every row.
                    startActivityForResult(intent, PROFILE_RESULT);
                }
            };

            // Create adapter
            adapter = new FavoriteResultAdapter(listener, showingFavorites);

            // vertical linear layout
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

            // set layout on recycler
            recyclerView.setLayoutManager(layoutManager);

            // clear adapter
            adapter.clear();

            // put data to adapter
            adapter.updateData(FavoritesFragment.this.list);

            // set it to recycler
            recyclerView.setAdapter(adapter);
        }

        // set refreshing to false
        layout.setRefreshing(false);
    }
}
