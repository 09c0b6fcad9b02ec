/*
 * Shows profiles in a two-column grid. When possible it searches near the device's last known
 * location, and otherwise it uses the saved age and gender filters only. onCreateView reads the
 * permission state and starts the first fetch, and a pull to refresh repeats the fetch with the
 * stored permission flag. fetchProfiles sets one listener on a fresh SearchRequests and then,
 * based on permission, GPS state and the fused provider's answer, calls getProfileListLocation or
 * getProfileList. The listener sends successes to populateList and handles failures by status
 * code. onActivityResult writes a profile screen's favorite flag back into the shown list by
 * position.
 */
package com.telvitec.app.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.R;
import com.telvitec.app.activities.MainActivity;
import com.telvitec.app.activities.ProfileActivity;
import com.telvitec.app.adapters.SearchResultAdapter;
import com.telvitec.app.fragments.support.SupportFragment;
import com.telvitec.app.interfaces.support.RecyclerViewListener;
import com.telvitec.app.models.AuthModel;
import com.telvitec.app.models.ProfileCardModel;
import com.telvitec.app.requests.SearchRequests;
import com.telvitec.app.support.Utils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

import retrofit2.Response;

/**
 * LocationListener is implemented, but its callbacks are empty. The location actually comes from
 * the fused provider client in fetchProfiles.
 */
public class NearByFragment extends SupportFragment implements LocationListener {
    static final String TAG = "NearByFragment";
    /**
     * Used both as the request code and as the result code that onActivityResult accepts.
     */
    static final int PROFILE_RESULT = 1;
    /**
     * The last list passed to populateList. The click listener and onActivityResult both index it
     * by adapter position.
     */
    List<ProfileCardModel> list;
    @BindView(R.id.nearByRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.nearByLayout)
    SwipeRefreshLayout nearByLayout;
    private SearchResultAdapter adapter;
    /**
     * onAttach runs before onCreateView, so checkLocationPermission can rely on this field. It is
     * null again after onDetach.
     */
    private Context mContext;
    /**
     * Only checkLocationPermission sets this to true, and nothing here sets it back. A refresh
     * passes its current value to fetchProfiles.
     */
    private Boolean locationPermissionGranted = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_near_by, container, false);
        // bind views globally
        ButterKnife.bind(this, rootView);
        // First of all, check location permission
        this.checkLocationPermission();

        // When user request new data
        nearByLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchProfiles(locationPermissionGranted);
            }
        });
        // return view
        return rootView;
    }

    /**
     * Reads the current grant state only and never asks the user. Both fine and coarse location
     * must be granted for a location search.
     */
    private void checkLocationPermission() {
        // Fetch with location only when both location permissions are granted
        if (ContextCompat.checkSelfPermission(
                mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationPermissionGranted = true;
            Log.d(TAG, "Tem permissão1, nao precisa solicitar");
            fetchProfiles(true);
        } else {
            fetchProfiles(false);
        }
    }


    /**
     * Starts the spinner and builds a new SearchRequests each time. Every path below ends in
     * exactly one search call on that object, or none if an exception occurs first.
     */
    public void fetchProfiles(Boolean permitted) {
        // set refreshing
        nearByLayout.setRefreshing(true);
        // create request
        final SearchRequests requests = new SearchRequests(mContext);
        // setProfileCardModelListener
        requests.setProfileCardModelListener(new SearchRequests.ProfileCardModelRequestListener() {
            @Override
            public void onSuccess(Response<List<ProfileCardModel>> response) {
                // The body is used without a null check, and its size is logged before it is
                // displayed.
                List<ProfileCardModel> list = response.body();
                Log.d(TAG, "Quantidade de perfis retornados -> " + list.size());
                populateList(list);
            }

            @Override
            public void onFailure(Response<List<ProfileCardModel>> response) {
                // An answer after the fragment has left its screen has nowhere to go.
                if (mContext == null) {
                    return;
                }
                // VERIFY CODE 401
                if (response.code() == 401) {
                    // The host is finished only when it is MainActivity, and then the
                    // session-expired logout runs.
                    if (mContext instanceof MainActivity) ((MainActivity) mContext).finish();
                    Utils.logout(mContext, "Sua sessão expirou", "Faça o login novamente para continuar");
                }
                // VERIFY CODE 403
                else if (response.code() == 403) {
                    if (mContext instanceof MainActivity) ((MainActivity) mContext).finish();
                    // A 403 takes the same path with the inactive-profile message.
                    Utils.logout(mContext, "Seu perfil está inativo", "Faça login pelo site");
                }
                // OTHER CASES
                else {
                    // Other failure codes are only logged. Stopping the spinner is the only
                    // visible effect.
                    Log.d(TAG, response.message());
                    nearByLayout.setRefreshing(false);
                }
            }


        });

        // The saved search filters are loaded once per fetch and captured by all of the location
        // callbacks below.
        AuthModel authModel = new AuthModel().load(mContext);
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so with GPS off the plain search runs even if other
        // location sources exist.
        boolean isGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Search by location only with permission and GPS on, otherwise fall back to a plain search
        Log.d(TAG, "Iniciando lógica de busca");
        // Example: with permission granted but GPS off, the else branch runs the plain search.
        if (permitted && isGps) {
            Log.d(TAG, "Permissão1 e GPS OK");
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
            // getLastLocation requires the permission at the moment it is called, so the grant is
            // checked again here. It may have changed since checkLocationPermission ran.
            if (ContextCompat.checkSelfPermission(
                    mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                            mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Permissão2 OK");
                // The fused provider's cached location can be null even when the task succeeds,
                // which the success listener handles.
                Task<Location> lastLocation = fusedLocationClient.getLastLocation();
                lastLocation
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                Log.d(TAG, "Sucesso em pegar localização");
                                if (location != null) {
                                    Log.d(TAG, "Localização != null -> LAT: " + location.getLatitude() + " LNG: " + location.getLongitude());
                                    // The search uses the saved age and gender filters plus the
                                    // current coordinates.
                                    requests.getProfileListLocation(authModel.getGenderSearch(),
                                            authModel.getMinAgeSearch(),
                                            authModel.getMaxAgeSearch(),
                                            location.getLatitude(),
                                            location.getLongitude(), false);
                                    // The location is saved to the auth model only after the
                                    // search has been started.
                                    authModel.saveLocation(mContext, location);
                                } else {
                                    Log.d(TAG, "localização é null");
                                    // With no cached location, this falls back to the same plain
                                    // search as the other branches.
                                    requests.getProfileList(authModel.getGenderSearch(),
                                            authModel.getMinAgeSearch(),
                                            authModel.getMaxAgeSearch(),
                                            true);
                                }
                            }
                        });

                // A failed or cancelled location request runs the plain search, as a null location
                // does. The complete listener only logs.
                lastLocation.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, "Falha em pegar localização");
                        // A failed task does not call the success listener, so the plain search
                        // runs here instead.
                        requests.getProfileList(authModel.getGenderSearch(),
                                authModel.getMinAgeSearch(),
                                authModel.getMaxAgeSearch(),
                                true);
                    }
                });

                lastLocation.addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.d(TAG, "Pegar localização cancelada");
                        // A cancelled task likewise runs the plain search, so a fetch never ends
                        // without a search call.
                        requests.getProfileList(authModel.getGenderSearch(),
                                authModel.getMinAgeSearch(),
                                authModel.getMaxAgeSearch(),
                                true);
                    }
                });

                lastLocation.addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // Runs after success, failure or cancel alike, and only logs.
                        Log.d(TAG, "Completou tarefa de pegar localização");
                    }
                });
            } else {
                Log.d(TAG, "Não tem permissão2");
                // Permission was found at the start but missing at this later check, so the plain
                // search runs.
                requests.getProfileList(authModel.getGenderSearch(),
                        authModel.getMinAgeSearch(),
                        authModel.getMaxAgeSearch(),
                        true);
            }
        } else {
            Log.d(TAG, "gps desligado ou não aceitou permissão1");
            // This fallback covers permission not granted at first, or GPS turned off.
            requests.getProfileList(authModel.getGenderSearch(),
                    authModel.getMinAgeSearch(),
                    authModel.getMaxAgeSearch(),
                    true);
        }

    }



    /**
     * The four LocationListener callbacks are empty.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(@NonNull String s) {
    }

    @Override
    public void onProviderDisabled(@NonNull String s) {
    }


    /**
     * POPULATE LIST
     *
     * @param list FROM API
     */
    public void populateList(List<ProfileCardModel> list) {
        // Stored so that row clicks and onActivityResult index the same list the new adapter
        // receives.
        this.list = list;
        // Set listener
        RecyclerViewListener listener = new RecyclerViewListener() {
            @Override
            public void onClick(View view, int position) {
                // Each call creates a new adapter, two-column grid manager and listener, so a
                // refresh fully replaces the previous binding.
                Intent intent = new Intent(getContext(), ProfileActivity.class);
                // The list is read through the outer instance at click time, so it is whichever
                // list is current then.
                intent.putExtra("user_id", NearByFragment.this.list.get(position).getId());
                intent.putExtra("position", position);
                // All rows share PROFILE_RESULT, which onActivityResult filters on.
                startActivityForResult(intent, PROFILE_RESULT);
            }
        };

        // Create adapter
        adapter = new SearchResultAdapter(listener);

        // CLEAR ADAPTER
        adapter.clear();

        // put data to adapter
        adapter.updateData(this.list);

        // grid layout size
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        // set layout on recycler
        recyclerView.setLayoutManager(layoutManager);

        // set it to recycler
        recyclerView.setAdapter(adapter);

        // set refreshing to false
        nearByLayout.setRefreshing(false);
    }

    /**
     * Must run before onCreateView, because the permission check and fetchProfiles use mContext.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keep the attached context for requests and callbacks
        mContext = context;
    }

    /**
     * After this, the listener's failure branch returns early because the context is null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Drop the context reference once detached
        mContext = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the profile screen started by a row click are handled here.
        if (requestCode == PROFILE_RESULT) {
            Log.v("RESULT", Integer.toString(resultCode));
            // The result code is compared with the same constant, 1, so only a profile screen that
            // finishes with result code 1 updates the list.
            if (resultCode == PROFILE_RESULT) {
                // Bundle getters return false and 0 for missing keys, so a result without these
                // extras marks row 0 as not favorite.
                Bundle extras = data.getExtras();
                boolean isFavorite = extras.getBoolean("is_favorite");
                int position = extras.getInt("position");
                Log.v("RESULT OK", "" + isFavorite);
                Log.v("RESULT OK", "" + position);
                // The model is updated in place and only that one row is redrawn. The position
                // must still be valid in the current list.
                list.get(position).setIsFavorite(isFavorite);
                adapter.notifyItemChanged(position);
            }
        }
    }

}
