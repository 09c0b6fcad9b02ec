/*
 * Holds a user's account and search settings, serving both as the body of the auth calls and as
 * the signed-in session kept in the private SharedPreferences file "AEC_AUTH". save writes each
 * field through its getter, so the defaults and clamps in those getters are what gets stored. load
 * and get read the same keys back into a new instance, or return null when no token or user id is
 * stored. Device location is kept separately in "AEC_LOCATION" by saveLocation and read back one
 * coordinate at a time. A session has to be saved before load or get can return one.
 */
package com.telvitec.app.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.android.billingclient.api.Purchase;

import java.io.Serializable;
import java.util.List;

public class AuthModel implements Serializable {
    private Integer id;
    private String token;
    private String email;
    private String password;
    /**
     * Set only by the one-string constructor; none of the persistence methods read or write it.
     */
    private String error;
    private String device_token;
    private String device_provider;
    private Integer level;
    private Integer photos_count;
    /**
     * Persisted only by setFirstFavorite, which stores false. save never writes it, and load and
     * get default it to true.
     */
    private Boolean first_favorite;
    private Integer flag_registering;
    private Integer gender;
    private String state;
    private String city;
    private Integer state_id;
    private Integer city_id;
    private Integer unread_notifications_count;
    private Integer gender_search;
    private Integer min_age_search;
    private Integer max_age_search;
    private Integer show_inactive_chats;
    private String[] album_pics;
    /**
     * Neither coordinate is written by save. load copies this instance's values into its result
     * and get leaves them null, while the stored location lives in "AEC_LOCATION".
     */
    private Double latitude;
    private Double longitude;

    /**
     * Assigns every field except error and album_pics; load and get call it with values read from
     * preferences.
     */
    public AuthModel(Integer id, String token, String email, Boolean first_favorite, String device_token, String device_provider, Integer level, Integer photos_count, Integer flag_registering, Integer gender, Integer state_id, Integer city_id, String state, String city, String password, Integer unread_notifications_count, Integer gender_search, Integer min_age_search, Integer max_age_search, Integer show_inactive_chats, Double latitude, Double longitude) {
        this.id = id;
        this.token = token;
        this.email = email;
        this.first_favorite = first_favorite;
        this.device_token = device_token;
        this.device_provider = device_provider;
        this.level = level;
        this.photos_count = photos_count;
        this.flag_registering = flag_registering;
        this.gender = gender;
        this.state_id = state_id;
        this.city_id = city_id;
        this.state = state;
        this.city = city;
        this.password = password;
        this.unread_notifications_count = unread_notifications_count;
        this.gender_search = gender_search;
        this.min_age_search = min_age_search;
        this.max_age_search = max_age_search;
        this.show_inactive_chats = show_inactive_chats;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public AuthModel(String error) {
        this.error = error;
    }

    /**
     * Builds a login request body: the device provider is fixed to "android" and every other field
     * stays null.
     */
    public AuthModel(String email, String password, String device_token) {
        this.email = email;
        this.password = password;
        this.device_token = device_token;
        this.device_provider = "android";
    }

    /**
     * Leaves every field null; the null-safe getters below then return their defaults, such as -1
     * for the state id.
     */
    public AuthModel() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    /**
     * Ignores the token field and returns the token last stored by save, read from the same key as
     * loadToken, or null when none is saved.
     */
    public String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AEC_AUTH", Context.MODE_PRIVATE);
        return prefs.getString("auth_token", null);
    }

    /**
     * Prefixes the stored token with "Token ". With nothing stored, string concatenation yields
     * "Token null".
     */
    public String getAuthHeader(Context context) {
        return "Token " + this.getToken(context);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getFirstFavorite() {
        return first_favorite;
    }

    /**
     * Takes no flag value: it always stores false under "first_favorite" and leaves the field
     * unchanged. apply writes to disk asynchronously, unlike the blocking commit used by save.
     */
    public void setFirstFavorite(Context context) {
        SharedPreferences settings = context.getSharedPreferences("AEC_AUTH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("first_favorite", false);
        editor.apply();
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getDeviceToken() {
        return device_token;
    }

    public void setDeviceToken(String device_token) {
        this.device_token = device_token;
    }

    public String getDeviceProvider() {
        return device_provider;
    }

    public void setDeviceProvider(String device_provider) {
        this.device_provider = device_provider;
    }

    public Integer getPhotosCount() {
        return photos_count;
    }

    public void setPhotosCount(Integer photos_count) {
        this.photos_count = photos_count;
    }

    public Integer getFlagRegistering() {
        return flag_registering;
    }

    public void setFlagRegistering(Integer flag_registering) {
        this.flag_registering = flag_registering;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    /**
     * A missing id reads as -1, the same default that load and get use, so a null saved through
     * save comes back as -1 rather than null. The city id below works the same way.
     */
    public Integer getStateId() {
        return state_id == null ? -1 : this.state_id;
    }

    public void setStateId(Integer state_id) {
        this.state_id = state_id;
    }

    public Integer getCityId() {
        return city_id == null ? -1 : this.city_id;
    }

    public void setCityId(Integer city_id) {
        this.city_id = city_id;
    }

    /**
     * A missing state name is replaced by a fixed fallback label, and save stores that label, so
     * load returns it instead of null. The city below behaves the same way with its own label.
     */
    public String getState() {
        return this.state == null ? "Outro" : this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return this.city == null ? "Outra" : this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getUnreadNotificationsCount() {
        return unread_notifications_count;
    }

    public void setUnreadNotificationsCount(Integer unread_notifications_count) {
        this.unread_notifications_count = unread_notifications_count;
    }

    /**
     * With no explicit preference, the search targets the other value: gender 1 gives 2, and any
     * other gender, such as 2, gives 1. In that case gender must be non-null, because the
     * comparison unboxes it.
     */
    public Integer getGenderSearch() {
        if (gender_search != null) return gender_search;
        return (getGender() == 1 ? 2 : 1);
    }

    public void setGenderSearch(Integer gender_search) {
        this.gender_search = gender_search;
    }

    /**
     * Enforces a floor of 18: null or 16 gives 18, while 25 stays 25.
     */
    public Integer getMinAgeSearch() {
        return (min_age_search != null && min_age_search >= 18) ? min_age_search : 18;
    }

    public void setMinAgeSearch(Integer min_age_search) {
        this.min_age_search = min_age_search;
    }

    /**
     * Caps the value at 100 and falls back to 100 when the range would be empty. Null or 120 gives
     * 100; with a minimum of 30, a stored 25 gives 100 while 40 stays 40. The check uses the
     * clamped minimum, so a stored minimum of 16 with a maximum of 17 also gives 100.
     */
    public Integer getMaxAgeSearch() {
        if (max_age_search == null) return 100;
        if (max_age_search > 100) return 100;
        if (max_age_search < getMinAgeSearch()) return 100;
        return max_age_search;
    }

    public void setMaxAgeSearch(Integer max_age_search) {
        this.max_age_search = max_age_search;
    }

    /**
     * A missing value reads as 0, which matches the default used when loading.
     */
    public Integer getShowInactiveChats() {
        return show_inactive_chats == null ? 0 : show_inactive_chats;
    }

    public void setShowInactiveChats(Integer show_inactive_chats) {
        this.show_inactive_chats = show_inactive_chats;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Stores both coordinates as strings, which Double.valueOf parses back to the same doubles, in
     * the separate "AEC_LOCATION" file. location must be non-null, and commit writes
     * synchronously.
     */
    public void saveLocation(Context context, Location location) {
        SharedPreferences settings = context.getSharedPreferences("AEC_LOCATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("latitude", String.valueOf(location.getLatitude()));
        editor.putString("longitude", String.valueOf(location.getLongitude()));
        editor.commit();
    }

    /**
     * Returns null until saveLocation has run, and otherwise parses the stored string back into a
     * Double. Longitude is read the same way below.
     */
    public Double getLocationLat(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AEC_LOCATION", Context.MODE_PRIVATE);
        String latitude = prefs.getString("latitude", null);
        return latitude != null ? Double.valueOf(latitude) : null;
    }

    public Double getLocationLng(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AEC_LOCATION", Context.MODE_PRIVATE);
        String longitude = prefs.getString("longitude", null);
        return longitude != null ? Double.valueOf(longitude) : null;
    }

    /**
     * Each value passes through its getter, so what is stored is already defaulted and clamped: a
     * max age of 120 is saved as 100, and a null state id as -1. putInt unboxes its value, so id,
     * level, photos count, registering flag, gender and unread count must be non-null. Neither the
     * first-favorite flag nor the location is written here.
     */
    public void save(Context context) {
        SharedPreferences settings = context.getSharedPreferences("AEC_AUTH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("auth_token", this.getToken());
        editor.putInt("auth_id", this.getId());
        editor.putString("auth_email", this.getEmail());
        editor.putString("auth_device_token", this.getDeviceToken());
        editor.putString("auth_device_provider", this.getDeviceProvider());
        editor.putInt("level", this.getLevel());
        editor.putInt("photos_count", this.getPhotosCount());
        editor.putInt("flag_registering", this.getFlagRegistering());
        editor.putInt("gender", this.getGender());
        editor.putInt("state_id", this.getStateId());
        editor.putInt("city_id", this.getCityId());
        editor.putString("city", this.getCity());
        editor.putString("state", this.getState());
        // Only the token is needed to stay signed in: the password is not kept, and one kept before is removed.
        editor.remove("password");
        editor.putInt("unread_notifications_count", this.getUnreadNotificationsCount());
        editor.putInt("gender_search", this.getGenderSearch());
        editor.putInt("min_age_search", this.getMinAgeSearch());
        editor.putInt("max_age_search", this.getMaxAgeSearch());
        editor.putInt("show_inactive_chats", this.getShowInactiveChats());
        editor.commit();
    }

    /**
     * Builds a fresh instance from the stored keys instead of updating this one, and only the
     * coordinates come from this instance. Missing keys take the defaults shown: -1 for gender,
     * state and city ids, and 2, 18 and 100 for the search settings. Returns null when no token is
     * stored or the stored id is 0, which is also the default for a missing id.
     */
    public AuthModel load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AEC_AUTH", Context.MODE_PRIVATE);
        String auth_token = prefs.getString("auth_token", null);
        Integer auth_id = prefs.getInt("auth_id", 0);
        String auth_email = prefs.getString("auth_email", "");
        String auth_device_token = prefs.getString("auth_device_token", "");
        String auth_device_provider = prefs.getString("auth_device_provider", "");
        Integer level = prefs.getInt("level", 0);
        Integer photos_count = prefs.getInt("photos_count", 0);
        Boolean first_favorite = prefs.getBoolean("first_favorite", true);
        Integer flag_registering = prefs.getInt("flag_registering", 0);
        Integer gender = prefs.getInt("gender", -1);
        Integer state_id = prefs.getInt("state_id", -1);
        Integer city_id = prefs.getInt("city_id", -1);
        String city = prefs.getString("city", "");
        String state = prefs.getString("state", "");
        String password = prefs.getString("password", "");
        Integer unread_notifications_count = prefs.getInt("unread_notifications_count", 0);
        Integer gender_search = prefs.getInt("gender_search", 2);
        Integer min_age_search = prefs.getInt("min_age_search", 18);
        Integer max_age_search = prefs.getInt("max_age_search", 100);
        Integer show_inactive_chats = prefs.getInt("show_inactive_chats", 0);

        if (
                auth_token != null &&
                        auth_id != 0 &&
                        auth_email != null
        ) {
            return new AuthModel(
                    auth_id,
                    auth_token,
                    auth_email,
                    first_favorite,
                    auth_device_token,
                    auth_device_provider,
                    level,
                    photos_count,
                    flag_registering,
                    gender,
                    state_id,
                    city_id,
                    state,
                    city,
                    password,
                    unread_notifications_count,
                    gender_search,
                    min_age_search,
                    max_age_search,
                    show_inactive_chats,
                    this.latitude,
                    this.longitude
            );
        }

        return null;
    }

    /**
     * Reads and returns exactly as load does but needs no instance, and the coordinates are always
     * null; read those with getLocationLat and getLocationLng.
     */
    public static AuthModel get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AEC_AUTH", Context.MODE_PRIVATE);
        String auth_token = prefs.getString("auth_token", null);
        Integer auth_id = prefs.getInt("auth_id", 0);
        String auth_email = prefs.getString("auth_email", "");
        String auth_device_token = prefs.getString("auth_device_token", "");
        String auth_device_provider = prefs.getString("auth_device_provider", "");
        Integer level = prefs.getInt("level", 0);
        Integer photos_count = prefs.getInt("photos_count", 0);
        Boolean first_favorite = prefs.getBoolean("first_favorite", true);
        Integer flag_registering = prefs.getInt("flag_registering", 0);
        Integer gender = prefs.getInt("gender", -1);
        Integer state_id = prefs.getInt("state_id", -1);
        Integer city_id = prefs.getInt("city_id", -1);
        String city = prefs.getString("city", "");
        String state = prefs.getString("state", "");
        String password = prefs.getString("password", "");
        Integer unread_notifications_count = prefs.getInt("unread_notifications_count", 0);
        Integer gender_search = prefs.getInt("gender_search", 2);
        Integer min_age_search = prefs.getInt("min_age_search", 18);
        Integer max_age_search = prefs.getInt("max_age_search", 100);
        Integer show_inactive_chats = prefs.getInt("show_inactive_chats", 0);

        if (
                auth_token != null &&
                        auth_id != 0 &&
                        auth_email != null
        ) {
            return new AuthModel(
                    auth_id,
                    auth_token,
                    auth_email,
                    first_favorite,
                    auth_device_token,
                    auth_device_provider,
                    level,
                    photos_count,
                    flag_registering,
                    gender,
                    state_id,
                    city_id,
                    state,
                    city,
                    password,
                    unread_notifications_count,
                    gender_search,
                    min_age_search,
                    max_age_search,
                    show_inactive_chats,
                    null,
                    null
            );
        }

        return null;
    }

    /**
     * Reads only the stored token from the same key as getToken(Context), or returns null when
     * none is saved.
     */
    public static String loadToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AEC_AUTH", Context.MODE_PRIVATE);
        return prefs.getString("auth_token", null);
    }

    /**
     * Reads the device token written by save, or returns null when none is saved.
     */
    public static String loadFirebaseToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AEC_AUTH", Context.MODE_PRIVATE);
        return prefs.getString("auth_device_token", null);
    }

    /**
     * Records only whether any purchase exists: an empty list stores false, and one or more stores
     * true. The purchases themselves are not kept, and the list must be non-null.
     */
    public void savePurchases(Context context, List<Purchase> purchases) {
        SharedPreferences settings = context.getSharedPreferences("AEC_AUTH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is_subscriber", !purchases.isEmpty());
        editor.commit();
    }

    /**
     * Sets level 6 for premium and 4 otherwise, then persists the whole model through save, so
     * save's non-null requirements apply here as well.
     */
    public void togglePremium(Context context, boolean isPremium){
        if (isPremium) {
            this.setLevel(6);
        } else {
            this.setLevel(4);
        }

        this.save(context);
    }

    /**
     * Compares the level with 6, the value togglePremium sets. The level must be non-null, since
     * the comparison unboxes it.
     */
    public boolean isPremium() {
        return this.getLevel() == 6;
    }
}
