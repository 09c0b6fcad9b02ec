/*
 * Checks how signed-in screens react when the API rejects the stored token. storeToken swaps the
 * token in the saved session before a screen is opened or switched, so the next request carries
 * the new token. assertLoggedOut then checks the Login intent and its two toast extras, that the
 * screen finishes, and that both the stored and the in-memory sessions are gone. One test checks
 * instead that lists removed before their answer arrives trigger nothing.
 */
package com.telvitec.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitec.app.AppTest;
import com.telvitec.app.R;
import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.fragments.ChatFragment;
import com.telvitec.app.fragments.FavoritesFragment;
import com.telvitec.app.fragments.NearByFragment;
import com.telvitec.app.models.AuthModel;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A 401 or 403 on a signed-in screen logs out to Login with its message. */
public class SessionEndTest extends AppTest {

    /** The stored session now carries a token the server answers differently. */
    void storeToken(String token) {
        // load returns null when no session is stored, as assertLoggedOut relies on, so callers
        // must sign in before calling this.
        AuthModel user = new AuthModel().load(context);
        user.setToken(token);
        user.save(context);
    }

    /** Waits for the screen to log out and checks the login it opens and the cleared session. */
    void assertLoggedOut(Activity screen, String title, String body) {
        Intent login = started(screen);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(title, login.getStringExtra("toastTitle"));
        assertEquals(body, login.getStringExtra("toastBody"));
        assertTrue(screen.isFinishing());
        assertNull(new AuthModel().load(context));
        assertNull(TelviTecApplication.getInstance().getAuthModel());
    }

    @Test
    public void unknownTokenOnTheChatListLogsOut() throws Exception {
        signIn("ana@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView nearBy = main.findViewById(R.id.nearByRecyclerView);
        waitUntil(() -> nearBy.getAdapter() != null);
        // No screen has been started yet, so the Login intent checked below can only come from the
        // switch to chat.
        assertNull(shadowOf(main).peekNextStartedActivity());

        storeToken("sessao-encerrada");
        // Selecting the chat tab makes the chat list send a request with the replaced token.
        main.mainNav.setSelectedItemId(R.id.main_nav_chat);
        assertLoggedOut(main, "Sua sessão expirou", "Faça o login novamente para continuar");
    }

    @Test
    public void answersAfterTheListsHaveLeftTheirScreenAreDropped() throws Exception {
        signIn("ana@example.com");
        storeToken("sessao-encerrada");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The lock on the API store is held while each fragment is added and then removed, so the
        // answers can only arrive after all three lists have left the host.
        synchronized (apiStore()) {
            for (Fragment list : new Fragment[] {new ChatFragment(), new NearByFragment(), new FavoritesFragment()}) {
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
                host.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
            }
        }
        // Waits 1.5 seconds of wall time to give the late answers a chance to arrive before
        // checking that nothing happened.
        long answered = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > answered);

        assertNull(shadowOf(host).getNextStartedActivity());
        // The session still holds the replaced token, so no logout ran.
        assertEquals("sessao-encerrada", new AuthModel().load(context).getToken());
    }

    @Test
    public void inactiveUserOnAProfileLogsOut() throws Exception {
        signIn("ana@example.com");
        // This token draws a different rejection, which the inactive-profile message passed below
        // reflects.
        storeToken("token-fabio");
        Intent intent = new Intent(context, ProfileActivity.class).putExtra("user_id", 2);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();

        assertLoggedOut(profile, "Seu perfil está inativo", "Faça login pelo site");
    }
}
