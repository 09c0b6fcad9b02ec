/*
 * Stand-in for the data kept by the app's REST API server, which can't be had here: users, profiles,
 * photos, favourites, blocks, messages, notifications and purchases, held in memory and loaded from
 * stubs/server/data/seed.json. Relative times in the seed (days_ago, minutes_ago) are taken from the
 * moment of loading, so ages and dates stay the same whenever the seed is read.
 */
package com.telvitec.stub.api;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Store {

    static final class State {
        String name;
        List<String> cities;
    }

    static final class User {
        int id;
        String email;
        String password;
        String token;
        String username;
        String name;
        String last_name;
        int gender;
        int age;
        int level;
        int flag_registering;
        Integer state_id;
        String city;
        Double latitude;
        Double longitude;
        boolean display_location = true;
        int joined_days_ago;
        Integer photos_changed_days_ago;
        int gender_search;
        int min_age_search = 18;
        int max_age_search = 100;
        int show_inactive_chats;
        String civil_stat;
        Integer height;
        Integer weight;
        Boolean children;
        Boolean want_children;
        Boolean smoke;
        Boolean drink;
        String skin;
        String education;
        String profession;
        String religion;
        String religious_style;
        String religious_frequency;
        String religious_importance;
        Integer search_gender;
        String about_me;
        String about_search;
        String hobbies;
        String color;
        List<String> photos = new ArrayList<>();
        List<String> pending = new ArrayList<>();
        String device_token;
        String device_provider;

        transient LocalDate birthdate;
        transient Instant joined;
        transient Instant photosChanged;

        boolean inactive() {
            return level == 2 || level == 3;
        }

        int age() {
            return Period.between(birthdate, LocalDate.now()).getYears();
        }

        /** Approved photos count; negative (minus the waiting ones) while an upload awaits approval. */
        int photosCount() {
            return pending.isEmpty() ? photos.size() : -pending.size();
        }

        Set<String> interests() {
            if (hobbies == null) return new LinkedHashSet<>();
            return Arrays.stream(hobbies.split("[,;]"))
                    .map(s -> s.trim().toLowerCase(Locale.ROOT))
                    .filter(s -> !s.isEmpty())
                    .collect(Collectors.toCollection(LinkedHashSet::new));
        }
    }

    static final class Message {
        int id;
        int from;
        int to;
        String content;
        int minutes_ago;
        boolean read;
        transient Instant date;
    }

    static final class Notification {
        int id;
        String type;
        int from;
        int to;
        int minutes_ago;
        boolean read;
        Integer message;
        transient Instant date;
    }

    static final class Record {
        final int user;
        final Map<String, Object> data;

        Record(int user, Map<String, Object> data) {
            this.user = user;
            this.data = data;
        }
    }

    private static final class Seed {
        List<State> states;
        List<User> users;
        List<int[]> favorites;
        List<int[]> blocks;
        List<Message> messages;
        List<Notification> notifications;
    }

    List<State> states;
    final Map<Integer, User> users = new HashMap<>();
    final Set<List<Integer>> favorites = new LinkedHashSet<>();
    final Set<List<Integer>> blocks = new LinkedHashSet<>();
    final List<Message> messages = new ArrayList<>();
    final List<Notification> notifications = new ArrayList<>();
    final List<Record> reports = new ArrayList<>();
    final List<Record> purchases = new ArrayList<>();
    /** Uploaded pictures by media name. */
    final Map<String, byte[]> uploads = new HashMap<>();
    int nextId;

    /** Replaces the whole state with the seed file's. */
    void load(Path seedFile) throws IOException {
        Seed seed;
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        }
        Instant now = Instant.now();
        states = seed.states;
        users.clear();
        favorites.clear();
        blocks.clear();
        messages.clear();
        notifications.clear();
        reports.clear();
        purchases.clear();
        uploads.clear();
        nextId = 1000;
        for (User u : seed.users) {
            u.birthdate = LocalDate.now().minusYears(u.age).minusDays(90);
            u.joined = now.minus(Duration.ofDays(u.joined_days_ago));
            if (u.photos_changed_days_ago != null) {
                u.photosChanged = now.minus(Duration.ofDays(u.photos_changed_days_ago));
            }
            users.put(u.id, u);
        }
        for (int[] pair : seed.favorites) favorites.add(List.of(pair[0], pair[1]));
        for (int[] pair : seed.blocks) blocks.add(List.of(pair[0], pair[1]));
        int id = 1;
        for (Message m : seed.messages) {
            m.id = id++;
            m.date = now.minus(Duration.ofMinutes(m.minutes_ago));
            messages.add(m);
        }
        id = 1;
        for (Notification n : seed.notifications) {
            n.id = id++;
            n.date = now.minus(Duration.ofMinutes(n.minutes_ago));
            notifications.add(n);
        }
    }

    int newId() {
        return ++nextId;
    }

    User byToken(String token) {
        return users.values().stream().filter(u -> token.equals(u.token)).findFirst().orElse(null);
    }

    User byEmail(String email) {
        return users.values().stream().filter(u -> email.equalsIgnoreCase(u.email)).findFirst().orElse(null);
    }

    boolean usernameTaken(String username) {
        return users.values().stream().anyMatch(u -> username.equalsIgnoreCase(u.username));
    }

    State state(Integer stateId) {
        return stateId != null && stateId >= 1 && stateId <= states.size() ? states.get(stateId - 1) : null;
    }

    Integer stateId(String name) {
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i).name.equalsIgnoreCase(name)) return i + 1;
        }
        return null;
    }

    /** City ids are the state id times 100 plus the city's place in the state's list. */
    Integer cityId(User u) {
        State state = state(u.state_id);
        if (state == null || u.city == null) return null;
        int index = state.cities.indexOf(u.city);
        return index < 0 ? null : u.state_id * 100 + index + 1;
    }

    boolean isFavorite(User from, User to) {
        return favorites.contains(List.of(from.id, to.id));
    }

    boolean isBlocked(User from, User to) {
        return blocks.contains(List.of(from.id, to.id));
    }

    boolean eitherBlocked(User a, User b) {
        return isBlocked(a, b) || isBlocked(b, a);
    }

    /** Common hobbies, in the order the other user lists them. */
    List<String> affinities(User viewer, User other) {
        Set<String> mine = viewer.interests();
        List<String> common = new ArrayList<>();
        if (other.hobbies == null) return common;
        for (String hobby : other.hobbies.split("[,;]")) {
            if (!hobby.trim().isEmpty() && mine.contains(hobby.trim().toLowerCase(Locale.ROOT))) {
                common.add(hobby.trim());
            }
        }
        return common;
    }

    int unreadNotifications(User u) {
        return (int) notifications.stream().filter(n -> n.to == u.id && !n.read).count();
    }

    void notify(String type, User from, User to, Integer message) {
        Notification n = new Notification();
        n.id = newId();
        n.type = type;
        n.from = from.id;
        n.to = to.id;
        n.message = message;
        n.date = Instant.now();
        notifications.add(n);
    }

    Message message(int id) {
        return messages.stream().filter(m -> m.id == id).findFirst().orElse(null);
    }

    /** Great-circle distance in kilometres, or null when a coordinate is missing. */
    static Double distance(Double lat1, Double lng1, Double lat2, Double lng2) {
        if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) return null;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
