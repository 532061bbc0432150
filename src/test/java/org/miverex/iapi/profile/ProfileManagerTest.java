/*
 * Tests ProfileManager on its built-in profiles, each test beginning as a new app process: start
 * clears the static state, makes a manager and loads it, while shared preferences stay, so calling
 * start again inside a test shows what was saved. active selects a position and decodes the
 * current profile string, reading its first profile as the active one.
 */
package org.miverex.iapi.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.miverex.iapi.FreshProcess;
import org.miverex.iapi.model.profile.Profile;
import org.miverex.iapi.profile.config.ProfileCodec;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ProfileManager manager;

    /** A new process of the app: a new manager, loaded as MainActivity loads it. */
    @Before
    public void start() throws Exception {
        FreshProcess.start();
        manager = new ProfileManager(app);
        manager.load();
    }

    private Profile active(int position) {
        manager.selectProfile(position);
        return ProfileCodec.decode(manager.getCurrentProfileString()).getProfiles().get(0);
    }

    @Test
    public void theSavedDefaultsAreReadBackAndRemoveStaysInBounds() throws Exception {
        // Seven defaults, so valid indices run 0 to 6; -1 and 7 are refused and index 0 is
        // removed.
        assertEquals(7, manager.getNameArray().length);
        assertFalse(manager.removeProfile(-1));
        assertFalse(manager.removeProfile(7));
        assertTrue(manager.removeProfile(0));

        // After the restart the old position 1, Client H, comes first and six remain, so the
        // removal was saved.
        start();
        assertEquals("Client H", manager.getProfileName(0));
        assertEquals(6, manager.getNameArray().length);
    }

    @Test
    public void importFillsUnsetMembersAndKeepsTheBooleanPairsTogether() {
        // Four profiles: the first has no name, Q and S set conflicting pairs, and R sets only q.
        assertTrue(manager.importProfiles("{\"profiles\":[{\"d\":\"p\",\"K\":7,\"F\":true},"
                + "{\"name\":\"Q\",\"F\":true,\"G\":false},{\"name\":\"R\",\"q\":true},{\"name\":\"S\",\"q\":true,\"h\":false}]}"));

        Profile p = active(0);
        // Unset members get defaults: a name, organization, aa 5060, an 0 and 32 zeros in ar,
        // while the given K of 7 stays.
        assertEquals("ClientA", p.getName());
        assertEquals("organization.com", p.getOrganization());
        assertEquals(7, p.K());
        assertEquals(5060, p.aa());
        assertEquals(0, p.an());
        assertEquals("00000000000000000000000000000000", p.ar());
        // Setting only F also turns G on, while Q's F true with G false ends with both off.
        assertTrue(p.F() && p.G());

        Profile q = active(1);
        assertFalse(q.F() || q.G());

        // q alone turns h, at and av on, but S's added h false leaves all four off.
        Profile r = active(2);
        assertTrue(r.h() && r.at() && r.av());

        Profile s = active(3);
        assertFalse(s.q() || s.h() || s.at() || s.av());
    }

    @Test
    public void namesAndIdsInUseAreNotAvailable() {
        assertFalse(ProfileManager.isNameAvailable(null));
        // Both a taken name and the id clienta count as in use, and null is refused.
        assertFalse(ProfileManager.isNameAvailable("Client A"));
        assertFalse(ProfileManager.isNameAvailable("clienta"));
        assertTrue(ProfileManager.isNameAvailable("Client B"));
        // a clone under a taken name gives the index of the profile that has it
        assertEquals(2, manager.cloneProfile("Client I", 0));
    }

    @Test
    public void selectProfileByNameTrimsTheArgumentOnly() {
        // Spaces around the argument are trimmed, but the match is case-sensitive: client j fails,
        // as does an empty name.
        assertTrue(manager.selectProfileByName(" Client J "));
        assertEquals(3, manager.getSelectedIndex());
        assertEquals("clientj", manager.getCurrentId());
        assertFalse(manager.selectProfileByName("client j"));
        assertFalse(manager.selectProfileByName(""));
    }

    @Test
    public void importRefusesEmptyAndBrokenLists() {
        // Null, an empty list and a bare array without the profiles wrapper are refused, and the
        // seven defaults stay.
        assertFalse(manager.importProfiles(null));
        assertFalse(manager.importProfiles("{\"profiles\":[]}"));
        assertFalse(manager.importProfiles("[{\"name\":\"X\"}]"));
        assertEquals(7, manager.getNameArray().length);
    }

    @Test
    public void editedFieldsAreReadBackIntoTheProfile() {
        // Writes profile 2 into the default preferences, changes two keys there, and reads them
        // back into profile 2.
        manager.writeProfileAt(2);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("cr", "server").putString("cB", "5070").commit();
        manager.resetProfile(2);

        manager.selectProfile(2);
        assertEquals("server", manager.getCurrentServerName());
        // The port 5070 shows after a colon and the id is untouched.
        assertArrayEquals(new String[] {":5070"}, manager.getCurrentAddress());
        assertEquals("clienti", manager.getCurrentId());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("cB", "").commit();
        manager.resetProfile(2);
        // An empty port value falls back to 5060.
        assertArrayEquals(new String[] {":5060"}, manager.getCurrentAddress());
    }

    @Test
    public void noIndexWhenTheActiveProfileIsNotInTheList() {
        manager.selectProfile(4);
        // While the active profile is in the list its index comes back; after an import without it
        // the answer is -1.
        assertEquals(4, manager.findIndexOf());
        assertTrue(manager.importProfiles("{\"profiles\":[{\"name\":\"X\"},{\"name\":\"Y\"}]}"));
        assertEquals(-1, manager.findIndexOf());
    }
}
