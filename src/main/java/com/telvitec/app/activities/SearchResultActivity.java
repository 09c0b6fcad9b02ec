/*
 * Runs a profile search from criteria passed in the launching intent and shows the matching
 * profile cards in a two-column grid. onCreate picks the premium banner by user level, reads the
 * criteria and calls fetchProfiles, which registers a result listener on SearchRequests before
 * sending either a location search or a plain search. A success hands the list to populateList.
 * Tapping a card opens that profile, and onActivityResult writes the returned favourite flag back
 * into the same list entry. The list and adapter fields are shared by these steps, so
 * onActivityResult relies on populateList having run.
 */
package com.telvitec.app.activities;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvitec.app.R;
import com.telvitec.app.activities.support.SupportAuthActivity;
import com.telvitec.app.adapters.SearchResultAdapter;
import com.telvitec.app.interfaces.support.RecyclerViewListener;
import com.telvitec.app.models.ProfileCardModel;
import com.telvitec.app.requests.SearchRequests;
import com.telvitec.app.support.Utils;

import java.util.List;

import retrofit2.Response;

public class SearchResultActivity extends SupportAuthActivity{

    @BindView(R.id.searchResultRecyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.searchResultLayout)
    SwipeRefreshLayout layout;

    @BindView(R.id.banner_premium)
    RelativeLayout bannerPremium;

    @BindView(R.id.banner_already_premium)
    RelativeLayout bannerAlreadyPremium;

    List<ProfileCardModel> list;

    SearchResultAdapter adapter;

    /**
     * Search criteria copied from the intent extras; a missing key reads as 0 or false.
     */
    Integer fromAge;
    Integer toAge;
    Integer gender;
    boolean nearBy;
    boolean newProfiles;

    protected static final String TAG = "SearchResultActivity";
    /**
     * Used both as the request code for opening a profile and as the result code that
     * onActivityResult accepts.
     */
    static final int PROFILE_RESULT = 1;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);

        // Configure Actionbar
        getSupportActionBar().setTitle("Resultado da sua busca");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Levels below 6 are free accounts
        if(authUser.getLevel() < 6){
            bannerPremium.setVisibility(View.VISIBLE);
            bannerAlreadyPremium.setVisibility(View.GONE);
            // New params anchor the refresh layout below the visible banner; the two branches
            // differ only in which banner is shown and which one the layout sits under.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.BELOW, R.id.banner_premium);
            layout.setLayoutParams(layoutParams);
        } else {
            bannerPremium.setVisibility(View.GONE);
            bannerAlreadyPremium.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.BELOW, R.id.banner_already_premium);
            layout.setLayoutParams(layoutParams);
        }

        // Without extras there are no criteria, so the screen closes instead of searching.
        Bundle extras = getIntent().getExtras();

        if(extras != null){
            this.fromAge = extras.getInt("fromAge");
            this.toAge = extras.getInt("toAge");
            this.gender = extras.getInt("gender");
            this.nearBy = extras.getBoolean("nearBy");
            this.newProfiles = extras.getBoolean("newProfiles");

            fetchProfiles();
        } else {
            finish();
        }
    }

    /**
     * The refresh spinner is turned on here and off in populateList or onFailure, so both outcomes
     * stop it.
     */
    public void fetchProfiles(){
        Log.d(TAG, "fetchProfiles: fromAge"+fromAge);
        Log.d(TAG, "fetchProfiles: toAge"+toAge);
        Log.d(TAG, "fetchProfiles: gender"+gender);
        Log.d(TAG, "fetchProfiles: nearBy"+nearBy);
        Log.d(TAG, "fetchProfiles: newProfiles"+newProfiles);
        layout.setRefreshing(true);

        SearchRequests request = new SearchRequests(this);

        // The listener is set before either request call so the response has somewhere to go.
        request.setProfileCardModelListener(new SearchRequests.ProfileCardModelRequestListener() {
            @Override
            public void onSuccess(Response<List<ProfileCardModel>> response) {
                list =  response.body();
                populateList(list);
            }

            @Override
            public void onFailure(Response<List<ProfileCardModel>> response){
                layout.setRefreshing(false);

                // 401 and 403 end the session through Utils.logout, each with its own messages;
                // any other error shows the response message and closes the screen.
                if(response.code()==401){
                    SearchResultActivity.this.finish();
                    Utils.logout(SearchResultActivity.this,"Sua sessão expirou","Faça o login novamente para continuar");
                } else if(response.code()==403){
                    SearchResultActivity.this.finish();
                    Utils.logout(SearchResultActivity.this,"Seu perfil está inativo","Faça login pelo site");
                } else {
                    Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        // The location search is used only when nearBy is set, the GPS provider is on and both
        // stored coordinates are non-null; every other case falls back to the plain search with
        // the same gender, age and newProfiles values.
        if(nearBy){
            LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsActive = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if(isGpsActive){
                Double currentUserLat = authUser.getLocationLat(this);
                Double currentUserLng = authUser.getLocationLng(this);

                if(currentUserLat != null && currentUserLng != null){
                    Log.d(TAG, "fetchProfiles: User has location LAT: "+currentUserLat+" LNG: "+currentUserLng);
                    request.getProfileListLocation(gender,fromAge,toAge,currentUserLat,currentUserLng,newProfiles);
                } else {
                    Log.d(TAG, "fetchProfiles: User does not have location LAT: "+currentUserLat+" LNG: "+currentUserLng);
                    request.getProfileList(gender,fromAge,toAge,newProfiles);
                }
            } else {
                Log.d(TAG, "fetchProfiles: gps is off");
                request.getProfileList(gender,fromAge,toAge,newProfiles);
            }
        } else {
            request.getProfileList(gender,fromAge,toAge,newProfiles);
        }
    }

    /**
     * Builds a new adapter and grid manager on every call and replaces whatever the recycler
     * showed before.
     */
    public void populateList(List<ProfileCardModel> list){
        this.list = list;

        RecyclerViewListener listener = new RecyclerViewListener() {
            @Override
            public void onClick(View view, int position) {
                // Reads this.list at tap time, so position indexes the list last passed to
                // populateList.
                Intent i = new Intent(SearchResultActivity.this,ProfileActivity.class);
                i.putExtra("user_id", SearchResultActivity.this.list.get(position).getId());
                // onActivityResult reads a "position" extra from the returned data to find the
                // card to update.
                i.putExtra("position", position);
                startActivityForResult(i,PROFILE_RESULT);
            }
        };

        adapter = new SearchResultAdapter(listener);

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);

        // Update data
        adapter.clear();
        adapter.updateData(this.list);

        recyclerView.setAdapter(adapter);

        layout.setRefreshing(false);
    }

    public void goToPremium(View view){
        Intent i = new Intent(SearchResultActivity.this, SubscriptionActivity.class);
        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==PROFILE_RESULT){
            Log.v("RESULT", Integer.toString(resultCode));
            // Only a result code equal to PROFILE_RESULT carries the favourite flag; other result
            // codes leave the list untouched.
            if(resultCode==PROFILE_RESULT){
                Bundle extras = data.getExtras();
                boolean isFavorite = extras.getBoolean("is_favorite");
                int position = extras.getInt("position");

                Log.v("RESULT OK",""+isFavorite);
                Log.v("RESULT OK",""+position);

                // Updates the model in place and redraws just that card; for example, position 3
                // refreshes the fourth cell of the grid.
                list.get(position).setIsFavorite(isFavorite);
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }
}
