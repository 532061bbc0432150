package org.miverex.iapi.profile;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.miverex.iapi.model.profile.Profile;
import org.miverex.iapi.model.profile.ProfileList;
import org.miverex.iapi.preferences.PreferenceStore;
import org.miverex.iapi.profile.config.ProfileCodec;
import org.miverex.iapi.profile.config.ProfileKeys;

/**
 * Compound object which represents a manager responsible for the connection profiles management.
 */
public class ProfileManager {

    /**
     * TAG is appended to both preference keys, so whatever this evaluates to becomes part of the
     * stored key names. Changing it leaves previously saved data under keys that are no longer
     * read.
     */
    private static final String TAG = ProfileManager.class.getCanonicalName();

    /**
     * Context on which we write or read the preferences.
     */
    private static Context context;

    /**
     * The store utility that writes and reads the profiles parameters.
     */
    private static ProfileStore profileStore;
    /**
     * Preference handler to retrieve the profile list.
     */
    private static PreferenceStore preferences;
    /**
     * Key on which we read and write the profile list.
     */
    private static final String importedKey = "IMPORTED_PROFILES_SAVED" + TAG;
    /**
     * Key for the current profile preferences.
     */
    private static final String currentKey = "CURRENT_PROFILE_SAVED" + TAG;
    /**
     * List of Profile component objects which are decoded from the stored preferences.
     */
    private static ProfileList profiles;
    /**
     * Pointed index on the profile list.
     */
    private static int selectedIndex;
    /**
     * Flag which indicates whether the profile list has been decoded or not.
     */
    private static boolean loaded = false;
    /**
     * The list containing the names of the profiles.
     */
    private static List<String> profileNames;

    /**
     * Instantiate a new manager: it instantiates a profileStore on the given context and a preference
     * handler.
     * @param ctx the context from which we are calling the manager
     */
    public ProfileManager(Context ctx) {
        // The fields are static, so each new instance replaces the store, preferences and context
        // for every instance. The loaded list and selectedIndex stay as they were.
        profileStore = new PreferenceProfileStore(ctx);
        preferences = new PreferenceStore();
        context = ctx;
    }

    /**
     * Loads the profile list from the profiles stored into the shared preferences, or from the
     * default profiles if none are stored.
     * @return always true.
     */
    public boolean load() {
        // Does nothing if a non-empty name list is already in memory. The return value carries no
        // information.
        ensureLoaded();
        return true;
    }

    /**
     * Imports and saves a profile list into preferences translating it from raw data.
     *
     * @param configuration the configuration in which content is managed to retrieve the profile specification
     * @return true if profiles are successfully imported, false if the data read or reset it all fails.
     */
    public boolean importProfiles(String configuration) {

        // A null configuration returns false. Any exception from decoding or defaulting is caught
        // and also returns false.
        if (configuration != null) {


            try {

                ProfileList list = ProfileCodec.decode(configuration);

                // A null decode result falls through to the final return false without touching
                // any state.
                if (list != null) {

                    if (!list.isEmpty()) {

                        // applyDefaultsToAll returns the list it was given, so all is non-null
                        // here whenever list is.
                        ProfileList all = applyDefaultsToAll(list);

                        if (all != null) {

                            // The in-memory list and names are replaced before the save, so they
                            // already reflect the import even when false is returned below.
                            profiles = all;

                            profileNames = ProfileCodec.getNames(profiles);

                            // saveAll always returns true, even when encoding fails.
                            if (saveAll(all)) {
                                return true;
                            } else {
                                // Can't correctly write the profile list to the preferences.
                                return false;
                            }

                        } else {

                            // Can't initialize the profile list.
                            return false;
                        }


                    } else {

                        // The imported profiles are empty.
                        return false;
                    }
                }
            } catch (Exception ex) {

                // Exception during importing profiles.
                return false;
            }

        }

        return false;
    }

    /**
     * Retrieves the names of the profile list. Make sure a profile list has been read
     * with the load method.
     *
     * @return The list of the profile names.
     */
    public List<String> getNames() {
        // Returns the shared list itself, not a copy. It is null until load or an import has run.
        return profileNames;
    }

    /**
     * Gets the name of the profile at an indicated position of the current profile list.
     *
     * @param position the index given as value which is used to get the profile
     * @return the name of the profile
     */
    public String getProfileName(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return profileNames.get(position);
    }

    /**
     * Checks whether no loaded profile already uses the given name.
     *
     * @param name the name to check
     * @return true if the name is not null and not used, false otherwise
     */
    public static boolean isNameAvailable(String name) {

        // null is reported as unavailable.
        if (name == null) {
            return false;
        }

        // This method is static, yet it reads the list loaded through an instance, so load must
        // have run first. With an empty list, every non-null name is available.
        if (profiles.getProfiles().size() > 0) {

            for (Profile p : profiles.getProfiles()) {

                // A name is taken if it equals either getName() or d() of any profile. The
                // comparison is exact and case-sensitive.
                if (p.getName().equals(name) || p.d().equals(name)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Selects a profile and writes its content into the preferences.
     *
     * @param position the index given as value which is used to get the profile
     */
    public boolean selectProfile(int position) {

        // The position must be a valid index; otherwise this throws.
        Profile profile = profiles.getProfiles().get(position);

        // Save the data of the profile into the persistent store.
        if (saveProfile(profile)) {

            // selectedIndex changes only after the current slot is written, so a failed encode
            // keeps the previous selection.
            selectedIndex = position;
            return true;

        } else {

            // Failing writing the profile to the current slot.
            return false;
        }
    }

    /**
     * Write a profile parameter data from the decoded at indicated content.
     * @param position the index with which we change the chosen profile
     * @param profileName the new value of the profile name
     */
    public void writeProfileFields(int position, String profileName) {

        Profile profile = profiles.getProfiles().get(position);

        // null entries in the list are skipped without writing anything.
        if (profile != null) {

            /*
                Write the content of the current profile into the preferences.
                DO NOT reset to defaults: this affects only writing.
             */

            if (profileName != null) {
                // The passed name goes under cp, not a field of the profile; writeProfileAt writes
                // d() there instead. Otherwise both methods write the same keys in the same order.
                profileStore.put(ProfileKeys.cp, profileName);
            }


            // Only non-null fields are written. Where this profile's field is null, the key keeps
            // the value of a previously written profile; nothing is cleared.
            if (profile.getOrganization() != null) {
                profileStore.put(ProfileKeys.cu, profile.getOrganization());
            }

            if (profile.B() != null) {
                profileStore.put(ProfileKeys.cs, profile.B());
            }

            if (profile.W() != null) {
                profileStore.put(ProfileKeys.cr, profile.W());
            }

            if (profile.X() != null) {
                profileStore.put(ProfileKeys.cq, profile.X());
            }

            if (profile.S() != null) {
                profileStore.put(ProfileKeys.cE, profile.S());
            }

            if (profile.C() != null) {
                profileStore.put(ProfileKeys.cF, profile.C());
            }

            if (profile.D() != null) {
                profileStore.put(ProfileKeys.cG, profile.D());
            }

            if (profile.E() != null) {
                profileStore.put(ProfileKeys.cH, profile.E());
            }

            if (profile.as() != null) {
                profileStore.put(ProfileKeys.cK, profile.as());
            }

            if (profile.at() != null) {
                profileStore.put(ProfileKeys.cL, profile.at());
            }

            if (profile.v() != null) {
                profileStore.put(ProfileKeys.cM, profile.v());
            }

            if (profile.au() != null) {
                profileStore.put(ProfileKeys.cN, profile.au());
            }

            if (profile.av() != null) {
                profileStore.put(ProfileKeys.cO, profile.av());
            }

            if (profile.w() != null) {
                profileStore.put(ProfileKeys.cP, profile.w());
            }

            if (profile.H() != null) {
                profileStore.put(ProfileKeys.df, profile.H());
            }

            if (profile.A() != null) {
                profileStore.put(ProfileKeys.dg, profile.A());
            }

            if (profile.I() != null) {
                profileStore.put(ProfileKeys.cI, profile.I());
            }

            if (profile.n() != null) {
                profileStore.put(ProfileKeys.cJ, profile.n());
            }

            if (profile.J() != null) {
                profileStore.put(ProfileKeys.cQ, profile.J());
            }

            if (profile.P() != null) {
                profileStore.put(ProfileKeys.cR, profile.P());
            }

            // A zero or negative K() is skipped, while an() and ao() below are written even at
            // zero.
            if (profile.K() > 0) {
                profileStore.put(ProfileKeys.cS, profile.K());
            }

            if (profile.L() != null) {
                profileStore.put(ProfileKeys.cT, profile.L());
            }

            if (profile.M() != null) {
                profileStore.put(ProfileKeys.cU, profile.M());
            }

            if (profile.G() != null) {
                profileStore.put(ProfileKeys.cZ, profile.G());
            }

            if (profile.F() != null) {
                profileStore.put(ProfileKeys.da, profile.F());
            }

            if (profile.x() != null) {
                profileStore.put(ProfileKeys.cV, profile.x());
            }

            if (profile.R() != null) {
                profileStore.put(ProfileKeys.cW, profile.R());
            }


            if (profile.y() != null) {
                profileStore.put(ProfileKeys.cX, profile.y());
            }

            if (profile.z() != null) {
                profileStore.put(ProfileKeys.cY, profile.z());
            }

            if (profile.N() != null) {
                profileStore.put(ProfileKeys.db, profile.N());
            }

            if (profile.O() != null) {
                profileStore.put(ProfileKeys.dc, profile.O());
            }

            if (profile.Q() != null) {
                profileStore.put(ProfileKeys.dd, profile.Q());
            }

            if (profile.Z() != null) {
                profileStore.put(ProfileKeys.cA, profile.Z());
            }

            if (profile.aa() > 0) {
                profileStore.put(ProfileKeys.cB, profile.aa());
            }

            if (profile.ac() != null) {
                profileStore.put(ProfileKeys.cD, profile.ac());
            }

            if (profile.ab() != null) {
                profileStore.put(ProfileKeys.cy, profile.ab());
            }

            if (profile.U() != null) {
                profileStore.put(ProfileKeys.eI, profile.U());
            }

            if (profile.T() != null) {
                profileStore.put(ProfileKeys.eU, profile.T());
            }

            if (profile.V() != null) {
                profileStore.put(ProfileKeys.eR, profile.V());
            }

            if (profile.ad() != null) {
                profileStore.put(ProfileKeys.dW, profile.ad());
            }

            if (profile.b() != null) {
                profileStore.put(ProfileKeys.dz, profile.b());
            }

            if (profile.c() != null) {
                profileStore.put(ProfileKeys.dA, profile.c());
            }

            if (profile.af() != null) {
                profileStore.put(ProfileKeys.dB, profile.af());
            }

            if (profile.a() != null) {
                profileStore.put(ProfileKeys.dF, profile.a());
            }

            if (profile.o() != null) {
                profileStore.put(ProfileKeys.dv, profile.o());
            }

            if (profile.p() != null) {
                profileStore.put(ProfileKeys.dw, profile.p());
            }

            if (profile.q() != null) {
                profileStore.put(ProfileKeys.dk, profile.q());
            }

            if (profile.r() != null) {
                profileStore.put(ProfileKeys.dl, profile.r());
            }

            if (profile.s() != null) {
                profileStore.put(ProfileKeys.dm, profile.s());
            }

            if (profile.t() != null) {
                profileStore.put(ProfileKeys.dn, profile.t());
            }

            if (profile.h() != null) {
                profileStore.put(ProfileKeys.dC, profile.h());
            }

            if (profile.e() != null) {
                profileStore.put(ProfileKeys.do_, profile.e());
            }

            if (profile.u() != null) {
                profileStore.put(ProfileKeys.dp, profile.u());
            }

            if (profile.g() != null) {
                profileStore.put(ProfileKeys.dq, profile.g());
            }

            if (profile.f() != null) {
                profileStore.put(ProfileKeys.dr, profile.f());
            }

            if (profile.m() != null) {
                profileStore.put(ProfileKeys.dD, profile.m());
            }

            if (profile.l() != null) {
                profileStore.put(ProfileKeys.dE, profile.l());
            }

            if (profile.k() != null) {
                profileStore.put(ProfileKeys.ds, profile.k());
            }

            if (profile.i() != null) {
                profileStore.put(ProfileKeys.dt, profile.i());
            }

            if (profile.j() != null) {
                profileStore.put(ProfileKeys.du, profile.j());
            }

            if (profile.ag() != null) {
                profileStore.put(ProfileKeys.dG, profile.ag());
            }

            if (profile.ah() != null) {
                profileStore.put(ProfileKeys.dH, profile.ah());
            }

            if (profile.ai() != null) {
                profileStore.put(ProfileKeys.dI, profile.ai());
            }

            if (profile.aj() != null) {
                profileStore.put(ProfileKeys.dJ, profile.aj());
            }

            if (profile.ak() != null) {
                profileStore.put(ProfileKeys.dK, profile.ak());
            }

            if (profile.al() != null) {
                profileStore.put(ProfileKeys.dL, profile.al());
            }

            if (profile.am() != null) {
                profileStore.put(ProfileKeys.dM, profile.am());
            }

            if (profile.an() >= 0) {
                profileStore.put(ProfileKeys.dN, profile.an());
            }

            if (profile.ao() >= 0) {
                profileStore.put(ProfileKeys.dO, profile.ao());
            }

            if (profile.ap() != null) {
                profileStore.put(ProfileKeys.dP, profile.ap());
            }

            if (profile.aq() != null) {
                profileStore.put(ProfileKeys.dQ, profile.aq());
            }

            if (profile.ar() != null) {
                profileStore.put(ProfileKeys.dR, profile.ar());
            }

            // A single commit follows all the puts.
            profileStore.commit();
        }
    }

    /**
     * Selects the profile that has a particular name.
     *
     * @param name the name with which we compare the profile names
     * @return true if profile with name is selected or false if not
     */
    public boolean selectProfileByName(String name) {

        if ((name == null) || name.isEmpty()) {
            return false;
        }

        // Only the argument is trimmed. Stored names are compared as they are, with exact,
        // case-sensitive equality. A blank argument trims to "" and is still compared.
        String computedName = name.trim();

        // The index found here is passed to selectProfile, so profileNames must be in the same
        // order as profiles.
        String[] names = getNameArray();

        for (int i = 0; i < names.length; i++) {

            String profileName = names[i];

            if (profileName.compareTo(computedName) == 0) {
                // The first match wins.
                return selectProfile(i);
            }
        }
        return false;
    }

    /**
     * Creates a duplicate of the profile at a given index with a new name and saves
     * the resulting list.
     *
     * @param name     the name given to the cloned profile
     * @param position the index of the profile to clone
     * @return the index of the new profile, or -1 on failure
     */
    public int cloneProfile(String name, int position) {

        // Works on the list read from the preferences, not the in-memory one, and replaces the
        // in-memory list with it on success.
        ProfileList read = readImported();

        Profile clone;

        try {
            // Only CloneNotSupportedException is caught. An invalid position throws
            // IndexOutOfBoundsException, and a missing stored list throws a NullPointerException.
            clone = (Profile) read.getProfiles().get(position).clone();
        } catch (CloneNotSupportedException ex) {
            return -1;
        }

        // The new name is set both through setName and through c(name).
        clone.setName(name);
        clone.c(name);
        read.add(clone);

        if (saveAll(read)) {

            profiles = read;

            profileNames = ProfileCodec.getNames(profiles);

            int index = 0;

            // Returns the index of the first profile with this name. If the name was already in
            // use, the earlier profile's index comes back instead of the clone's, so check
            // isNameAvailable first. For example, with three uniquely named profiles, the clone
            // gets index 3.
            for (Profile p : profiles.getProfiles()) {
                if (p.getName().equals(name)) {
                    return index;
                }
                index++;
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Reloads the fields of a profile from the stored preferences and saves the profile list.
     *
     * @param position the index with which we select one
     */
    public void resetProfile(int position) {

        // Values are read back from the current-slot keys, each with a ProfileKeys fallback. This
        // restores what a write method last stored, not the imported values.
        Profile profile = profiles.getProfiles().get(position);

        profile.setOrganization(profileStore.get(ProfileKeys.cu, ProfileKeys.ff));

        profile.q(profileStore.get(ProfileKeys.cs, ProfileKeys.fd));

        profile.y(profileStore.get(ProfileKeys.cr, ProfileKeys.fc));

        profile.z(profileStore.get(ProfileKeys.cq, ProfileKeys.fb));

        profile.x(profileStore.get(ProfileKeys.cE, ProfileKeys.fp));

        profile.r(profileStore.get(ProfileKeys.cF, ProfileKeys.fq));

        profile.s(profileStore.get(ProfileKeys.cG, ProfileKeys.fr));

        profile.t(profileStore.get(ProfileKeys.cH, ProfileKeys.fs));

        profile.I(profileStore.get(ProfileKeys.cK, ProfileKeys.fv));

        profile.o(profileStore.get(ProfileKeys.cM, ProfileKeys.fx));

        profile.J(profileStore.get(ProfileKeys.cN, ProfileKeys.fy));

        profile.p(profileStore.get(ProfileKeys.cP, ProfileKeys.fA));

        profile.m(profileStore.get(ProfileKeys.df, ProfileKeys.fO));

        profile.j(profileStore.get(ProfileKeys.dg, ProfileKeys.fP));

        profile.u(profileStore.get(ProfileKeys.cI, ProfileKeys.ft));

        profile.h(profileStore.get(ProfileKeys.cJ, ProfileKeys.fu));

        profile.v(profileStore.get(ProfileKeys.cQ, ProfileKeys.fB));

        profile.w(profileStore.get(ProfileKeys.cR, ProfileKeys.fC));

        profile.a(profileStore.get(ProfileKeys.cS, ProfileKeys.fD));

        profile.n(profileStore.get(ProfileKeys.cT, ProfileKeys.fE));

        profile.o(profileStore.get(ProfileKeys.cU, ProfileKeys.fF));

        profile.l(profileStore.get(ProfileKeys.da, ProfileKeys.fI));

        profile.k(profileStore.get(ProfileKeys.da, ProfileKeys.fI));

        profile.g(profileStore.get(ProfileKeys.cV, ProfileKeys.fG));

        profile.s(profileStore.get(ProfileKeys.cW, ProfileKeys.fJ));

        profile.h(profileStore.get(ProfileKeys.cX, ProfileKeys.fQ));

        profile.i(profileStore.get(ProfileKeys.cY, ProfileKeys.fR));

        profile.p(profileStore.get(ProfileKeys.db, ProfileKeys.fK));

        profile.r(profileStore.get(ProfileKeys.dc, ProfileKeys.fL));

        profile.q(profileStore.get(ProfileKeys.dd, ProfileKeys.fM));

        profile.B(profileStore.get(ProfileKeys.cA, ProfileKeys.fj));

        profile.b(profileStore.get(ProfileKeys.cB, ProfileKeys.fk));

        profile.D(profileStore.get(ProfileKeys.cD, ProfileKeys.fm));

        profile.C(profileStore.get(ProfileKeys.cy, ProfileKeys.fn));

        profile.u(profileStore.get(ProfileKeys.eI, ProfileKeys.gX));

        // eU and eR fall back to false rather than to a ProfileKeys constant.
        profile.t(profileStore.get(ProfileKeys.eU, false));

        profile.v(profileStore.get(ProfileKeys.eR, false));

        profile.w(profileStore.get(ProfileKeys.dW, ProfileKeys.gJ));

        profile.a(profileStore.get(ProfileKeys.dz, ProfileKeys.gj));

        profile.b(profileStore.get(ProfileKeys.dA, ProfileKeys.gk));

        profile.F(profileStore.get(ProfileKeys.dB, ProfileKeys.gl));

        profile.a(Boolean.valueOf(profileStore.get(ProfileKeys.dF, ProfileKeys.fV)));

        profile.i(profileStore.get(ProfileKeys.dv, ProfileKeys.go));

        profile.j(profileStore.get(ProfileKeys.dw, ProfileKeys.gp));

        profile.k(profileStore.get(ProfileKeys.dl, ProfileKeys.fZ));

        profile.l(profileStore.get(ProfileKeys.dm, ProfileKeys.ga));

        profile.m(profileStore.get(ProfileKeys.dn, ProfileKeys.gb));

        profile.c(profileStore.get(ProfileKeys.cp, ProfileKeys.fa));

        // dC feeds the same four setters that applyDefaults fills together from aD.
        profile.a(profileStore.get(ProfileKeys.dC, ProfileKeys.gn));

        profile.f(profileStore.get(ProfileKeys.dC, ProfileKeys.gn));

        profile.F(profileStore.get(ProfileKeys.dC, ProfileKeys.gn));

        profile.G(profileStore.get(ProfileKeys.dC, ProfileKeys.gn));

        profile.b(profileStore.get(ProfileKeys.do_, ProfileKeys.gc));

        profile.n(profileStore.get(ProfileKeys.dp, ProfileKeys.ge));

        profile.e(profileStore.get(ProfileKeys.dq, ProfileKeys.gd));

        profile.d(profileStore.get(ProfileKeys.dr, ProfileKeys.gf));

        profile.e(profileStore.get(ProfileKeys.dD, ProfileKeys.fX));

        profile.d(profileStore.get(ProfileKeys.dE, ProfileKeys.fY));

        profile.c(profileStore.get(ProfileKeys.ds, ProfileKeys.gg));

        profile.f(profileStore.get(ProfileKeys.dt, ProfileKeys.gh));

        profile.g(profileStore.get(ProfileKeys.du, ProfileKeys.gi));

        profile.x(profileStore.get(ProfileKeys.dG, ProfileKeys.gs));

        profile.y(profileStore.get(ProfileKeys.dH, ProfileKeys.gt));

        profile.z(profileStore.get(ProfileKeys.dI, ProfileKeys.gu));

        profile.A(profileStore.get(ProfileKeys.dJ, ProfileKeys.gv));

        profile.B(profileStore.get(ProfileKeys.dK, ProfileKeys.gw));

        profile.C(profileStore.get(ProfileKeys.dL, ProfileKeys.gx));

        profile.D(profileStore.get(ProfileKeys.dM, ProfileKeys.gy));

        profile.c(profileStore.get(ProfileKeys.dN, ProfileKeys.gz));

        profile.d(profileStore.get(ProfileKeys.dO, ProfileKeys.gA));

        profile.E(profileStore.get(ProfileKeys.dP, ProfileKeys.gB));

        profile.G(profileStore.get(ProfileKeys.dQ, ProfileKeys.gC));

        profile.H(profileStore.get(ProfileKeys.dR, ProfileKeys.gD));

        profiles.getProfiles().set(position, profile);

        // The whole list is saved, not just this profile.
        saveAll(profiles);

        // The current slot is rewritten only for the selected index. selectedIndex starts at 0, so
        // position 0 triggers this even when nothing was selected in this process.
        if (position == selectedIndex) {
            saveProfile(profile);
        }
    }

    /**
     * Once the profile is selected we save its content
     * on the shared preferences using its content
     * on the selected index.
     *
     * @param position the index with which we select one
     */
    public void writeProfileAt(int position) {

        Profile profile = profiles.getProfiles().get(position);

        // null entries are skipped, and only non-null fields are written, as in
        // writeProfileFields.
        if (profile != null) {
            /*
                Write the content of the current profile into the preferences.
                DO NOT reset to defaults: this affects only writing.
             */

            if (profile.getOrganization() != null) {
                profileStore.put(ProfileKeys.cu, profile.getOrganization());
            }

            if (profile.B() != null) {
                profileStore.put(ProfileKeys.cs, profile.B());
            }

            if (profile.W() != null) {
                profileStore.put(ProfileKeys.cr, profile.W());
            }

            if (profile.X() != null) {
                profileStore.put(ProfileKeys.cq, profile.X());
            }

            if (profile.S() != null) {
                profileStore.put(ProfileKeys.cE, profile.S());
            }

            if (profile.C() != null) {
                profileStore.put(ProfileKeys.cF, profile.C());
            }

            if (profile.D() != null) {
                profileStore.put(ProfileKeys.cG, profile.D());
            }

            if (profile.E() != null) {
                profileStore.put(ProfileKeys.cH, profile.E());
            }

            if (profile.as() != null) {
                profileStore.put(ProfileKeys.cK, profile.as());
            }

            if (profile.at() != null) {
                profileStore.put(ProfileKeys.cL, profile.at());
            }

            if (profile.v() != null) {
                profileStore.put(ProfileKeys.cM, profile.v());
            }

            if (profile.au() != null) {
                profileStore.put(ProfileKeys.cN, profile.au());
            }

            if (profile.av() != null) {
                profileStore.put(ProfileKeys.cO, profile.av());
            }

            if (profile.w() != null) {
                profileStore.put(ProfileKeys.cP, profile.w());
            }

            if (profile.H() != null) {
                profileStore.put(ProfileKeys.df, profile.H());
            }

            if (profile.A() != null) {
                profileStore.put(ProfileKeys.dg, profile.A());
            }


            if (profile.I() != null) {
                profileStore.put(ProfileKeys.cI, profile.I());
            }

            if (profile.n() != null) {
                profileStore.put(ProfileKeys.cJ, profile.n());
            }

            if (profile.J() != null) {
                profileStore.put(ProfileKeys.cQ, profile.J());
            }

            if (profile.P() != null) {
                profileStore.put(ProfileKeys.cR, profile.P());
            }

            // Same numeric thresholds as writeProfileFields.
            if (profile.K() > 0) {
                profileStore.put(ProfileKeys.cS, profile.K());
            }

            if (profile.L() != null) {
                profileStore.put(ProfileKeys.cT, profile.L());
            }

            if (profile.M() != null) {
                profileStore.put(ProfileKeys.cU, profile.M());
            }

            if (profile.G() != null) {
                profileStore.put(ProfileKeys.cZ, profile.G());
            }

            if (profile.F() != null) {
                profileStore.put(ProfileKeys.da, profile.F());
            }

            if (profile.x() != null) {
                profileStore.put(ProfileKeys.cV, profile.x());
            }

            if (profile.R() != null) {
                profileStore.put(ProfileKeys.cW, profile.R());
            }


            if (profile.y() != null) {
                profileStore.put(ProfileKeys.cX, profile.y());
            }

            if (profile.z() != null) {
                profileStore.put(ProfileKeys.cY, profile.z());
            }


            if (profile.N() != null) {
                profileStore.put(ProfileKeys.db, profile.N());
            }

            if (profile.O() != null) {
                profileStore.put(ProfileKeys.dc, profile.O());
            }

            if (profile.Q() != null) {
                profileStore.put(ProfileKeys.dd, profile.Q());
            }

            if (profile.Z() != null) {
                profileStore.put(ProfileKeys.cA, profile.Z());
            }

            if (profile.aa() > 0) {
                profileStore.put(ProfileKeys.cB, profile.aa());
            }

            if (profile.ac() != null) {
                profileStore.put(ProfileKeys.cD, profile.ac());
            }

            if (profile.ab() != null) {
                profileStore.put(ProfileKeys.cy, profile.ab());
            }

            if (profile.U() != null) {
                profileStore.put(ProfileKeys.eI, profile.U());
            }

            if (profile.T() != null) {
                profileStore.put(ProfileKeys.eU, profile.T());
            }

            if (profile.V() != null) {
                profileStore.put(ProfileKeys.eR, profile.V());
            }

            if (profile.ad() != null) {
                profileStore.put(ProfileKeys.dW, profile.ad());
            }

            if (profile.b() != null) {
                profileStore.put(ProfileKeys.dz, profile.b());
            }

            if (profile.c() != null) {
                profileStore.put(ProfileKeys.dA, profile.c());
            }

            if (profile.af() != null) {
                profileStore.put(ProfileKeys.dB, profile.af());
            }

            if (profile.a() != null) {
                profileStore.put(ProfileKeys.dF, profile.a());
            }

            if (profile.o() != null) {
                profileStore.put(ProfileKeys.dv, profile.o());
            }

            if (profile.p() != null) {
                profileStore.put(ProfileKeys.dw, profile.p());
            }

            if (profile.q() != null) {
                profileStore.put(ProfileKeys.dk, profile.q());
            }

            if (profile.r() != null) {
                profileStore.put(ProfileKeys.dl, profile.r());
            }

            if (profile.s() != null) {
                profileStore.put(ProfileKeys.dm, profile.s());
            }

            if (profile.t() != null) {
                profileStore.put(ProfileKeys.dn, profile.t());
            }

            // cp receives d() here, at the same point in the key order where writeProfileFields
            // writes its name argument.
            if (profile.d() != null) {
                profileStore.put(ProfileKeys.cp, profile.d());
            }

            if (profile.h() != null) {
                profileStore.put(ProfileKeys.dC, profile.h());
            }

            if (profile.e() != null) {
                profileStore.put(ProfileKeys.do_, profile.e());
            }

            if (profile.u() != null) {
                profileStore.put(ProfileKeys.dp, profile.u());
            }

            if (profile.g() != null) {
                profileStore.put(ProfileKeys.dq, profile.g());
            }

            if (profile.f() != null) {
                profileStore.put(ProfileKeys.dr, profile.f());
            }

            if (profile.m() != null) {
                profileStore.put(ProfileKeys.dD, profile.m());
            }

            if (profile.l() != null) {
                profileStore.put(ProfileKeys.dE, profile.l());
            }

            if (profile.k() != null) {
                profileStore.put(ProfileKeys.ds, profile.k());
            }

            if (profile.i() != null) {
                profileStore.put(ProfileKeys.dt, profile.i());
            }

            if (profile.j() != null) {
                profileStore.put(ProfileKeys.du, profile.j());
            }

            if (profile.ag() != null) {
                profileStore.put(ProfileKeys.dG, profile.ag());
            }

            if (profile.ah() != null) {
                profileStore.put(ProfileKeys.dH, profile.ah());
            }

            if (profile.ai() != null) {
                profileStore.put(ProfileKeys.dI, profile.ai());
            }

            if (profile.aj() != null) {
                profileStore.put(ProfileKeys.dJ, profile.aj());
            }

            if (profile.ak() != null) {
                profileStore.put(ProfileKeys.dK, profile.ak());
            }

            if (profile.al() != null) {
                profileStore.put(ProfileKeys.dL, profile.al());
            }

            if (profile.am() != null) {
                profileStore.put(ProfileKeys.dM, profile.am());
            }

            if (profile.an() >= 0) {
                profileStore.put(ProfileKeys.dN, profile.an());
            }

            if (profile.ao() >= 0) {
                profileStore.put(ProfileKeys.dO, profile.ao());
            }

            if (profile.ap() != null) {
                profileStore.put(ProfileKeys.dP, profile.ap());
            }

            if (profile.aq() != null) {
                profileStore.put(ProfileKeys.dQ, profile.aq());
            }

            if (profile.ar() != null) {
                profileStore.put(ProfileKeys.dR, profile.ar());
            }

            profileStore.commit();
        }
    }

    /**
     * Return the list of the profiles names.
     *
     * @return list of all the names of the profiles
     */
    public String[] getNameArray() {
        // Returns a new array, so changes to it don't affect profileNames. The zero-length
        // argument lets toArray allocate the right size.
        return profileNames.toArray(new String[]{});
    }

    /**
     * Gets the index of the currently selected profile in the profile list.
     *
     * @return the current selected index
     */
    public int getSelectedIndex() {
        // Not persisted. It is 0 in a fresh process until selectProfile or findIndexOf sets it.
        return selectedIndex;
    }

    /**
     * Get currently selected profile.
     *
     * @return the current profile which is read from the preferences
     */
    public String getCurrentProfileString() {

        // Raw encoded content of the current slot. It is null when the read yields null or throws
        // a NullPointerException.
        return readCurrentJson();
    }

    /**
     * Deletes an indicate profile and returns true if it is
     * deleted successfully.
     */
    public boolean removeProfile(int index) {

        ProfileList p = readImported();

        // Bounds are checked against the stored list, not the in-memory one.
        if ((index < 0) || (index >= p.getProfiles().size())) {
            return false;
        } else {

            p.remove(index);

            // The current slot is left as it is. selectedIndex moves back one when an earlier
            // entry is removed, so it still refers to the same profile.
            if (saveAll(p)) {

                profiles = p;

                if (index < selectedIndex) selectedIndex--;

                profileNames = ProfileCodec.getNames(profiles);

                return true;

            } else {
                return false;
            }
        }
    }

    /**
     * Getting the server name of the currently selected profile.
     * If the string returned is null then an error has occurred.
     *
     * @return the server name of the current profile or null if an error occurrs
     */
    public String getCurrentServerName() {

        // Read the current profile from the "slot" of the current key.
        ProfileList profile = readCurrent();

        // The slot must hold exactly one non-null profile. A read or decode failure, or any other
        // size, yields null.
        if (profile != null && profile.getProfiles().size() == 1 && profile.getProfiles().get(0) != null) {

            return profile.getProfiles().get(0).W();

        } else {
            return null;
        }
    }

    /**
     * Getting the host name of the currently selected profile.
     *
     * @return the host name of the current profile
     */
    public String[] getCurrentHostName() {

        // Returns a one-element array, or null.
        String[] names = new String[1];

        // Read the current profile from the "slot" of the current key.

        ProfileList profile = readCurrent();

        if (profile != null && profile.getProfiles().size() == 1 && profile.getProfiles().get(0) != null) {

            names[0] = profile.getProfiles().get(0).X();
            return names;

        } else {
            return null;
        }
    }

    /**
     * Getting the organization of the currently selected profile.
     *
     * @return the organization string
     */
    public String getCurrentOrganization() {

        // Read the current profile from the "slot" of the current key.
        ProfileList profile = readCurrent();

        if (profile != null && profile.getProfiles().size() == 1 && profile.getProfiles().get(0) != null) {

            return profile.getProfiles().get(0).getOrganization();

        } else {
            return null;
        }
    }

    /**
     * Getting the address of the currently selected profile.
     *
     * @return [format address:port] of the current profile.
     */
    public String[] getCurrentAddress() {

        String[] names = new String[1];

        // Read the current profile from the "slot" of the current key.
        ProfileList profile = readCurrent();

        if (profile != null && profile.getProfiles().size() == 1 && profile.getProfiles().get(0) != null) {

            // Joins Z() and aa() with a colon; for example, "host" and 8080 give "host:8080". A
            // null Z() becomes the text "null".
            names[0] = "" + profile.getProfiles().get(0).Z() + ":" + profile.getProfiles().get(0).aa();
            return names;

        } else {
            return null;
        }
    }

    /**
     * Getting the details of the currently selected profile as five strings.
     *
     * @return the details from profile, or null if any of them is missing
     */
    public String[] getCurrentDetails() {

        String[] names = new String[5];

        String currentProfile = readCurrentJson();

        if (currentProfile != null) {

            ProfileList profile;

            try {
                profile = ProfileCodec.decode(currentProfile);
            } catch (Exception ex) {
                return null;
            }

            // All five fields must be non-null. The first profile is read without a size check,
            // unlike the getters based on readCurrent.
            if (profile != null && profile.getProfiles().get(0).W() != null && profile.getProfiles().get(0).getOrganization() != null && profile.getProfiles().get(0).B() != null && profile.getProfiles().get(0).ar() != null && profile.getProfiles().get(0).aq() != null) {

                // The order is W(), organization, B(), ar(), aq().
                names[0] = profile.getProfiles().get(0).W();
                names[1] = profile.getProfiles().get(0).getOrganization();
                names[2] = profile.getProfiles().get(0).B();
                names[3] = profile.getProfiles().get(0).ar();
                names[4] = profile.getProfiles().get(0).aq();
                return names;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Getting the profile id of the currently selected profile.
     *
     * @return the profile id of the current profile in string format if read is successful otherwise null
     */
    public String getCurrentId() {

        String currentProfile = readCurrentJson();

        if (currentProfile != null) {

            ProfileList profile;

            try {
                profile = ProfileCodec.decode(currentProfile);
            } catch (Exception ex) {
                return null;
            }

            // Returns d() of the first profile in the current slot.
            if (profile != null && profile.getProfiles().get(0).d() != null) {
                return profile.getProfiles().get(0).d();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Finds the current profile in the profile list by its name and selects its index.
     *
     * @return the index of the current profile, or -1 if it can't be read or its name is not unique
     */
    public int findIndexOf() {

        String currentProfile = readCurrentJson();

        if (currentProfile != null) {

            ProfileList profile;

            try {
                // A decode failure or a null result gives -1 without touching selectedIndex.
                profile = ProfileCodec.decode(currentProfile);
            } catch (Exception ex) {
                return -1;
            }

            if (profile == null) {
                return -1;
            }

            if (profile.getProfiles().get(0).getName() != null){

                String name = profile.getProfiles().get(0).getName();

                int index = 0, remaining = 0;

                // Matching is by getName() against the in-memory list, so that list must be
                // loaded. The current slot holds an encoded copy, and only the name links the two.
                for (Profile p : profiles.getProfiles()) {

                    // remaining flips to 1 on the first profile whose name matches, so a second
                    // match returns -1. By then selectedIndex has already been set to the first
                    // match, and it stays changed.
                    if (p.getName().equals(name) && remaining == 0) {
                        selectedIndex = index;
                        remaining = 1;
                    } else {
                        if (p.getName().equals(name)) return -1;
                    }

                    index++;
                }
                // When no profile matches, -1 is returned and selectedIndex keeps its value.
                return remaining == 1 ? selectedIndex : -1;
            }
        }
        return -1;
    }

    /*
        PRIVATE METHODS
     */

    /**
     * An obtained profile component object is checked for fields that are not filled;
     * those are filled with default parameters.
     *
     * @param profile the profile whose null parameters are filled
     * @return the patched profile
     */
    private Profile applyDefaults(Profile profile) {

        // Set some default values only if the fields of the profile are null.

        if (profile.getName() == null) {
            // These two literals are the only fixed fallbacks. Every other field is looked up in
            // profileStore first.
            profile.setName("ClientA");
        }

        if (profile.getOrganization() == null) {
            profile.setOrganization("organization.com");
        }

        if (profile.B() == null) {
            // Defaults come from the ProfileKeys fields t, s, r, ... here, not from the cs, cr,
            // cq, ... keys that the write methods fill. Each one falls back to a ProfileKeys
            // constant.
            profile.q(profileStore.get(ProfileKeys.t, ProfileKeys.fd));
        }

        if (profile.W() == null) {
            profile.y(profileStore.get(ProfileKeys.s, ProfileKeys.fc));
        }

        if (profile.X() == null) {
            profile.z(profileStore.get(ProfileKeys.r, ProfileKeys.fb));
        }

        if (profile.S() == null) {
            profile.x(profileStore.get(ProfileKeys.F, ProfileKeys.fp));
        }

        if (profile.C() == null) {
            profile.r(profileStore.get(ProfileKeys.G, ProfileKeys.fq));
        }

        if (profile.D() == null) {
            profile.s(profileStore.get(ProfileKeys.H, ProfileKeys.fr));
        }

        if (profile.E() == null) {
            profile.t(profileStore.get(ProfileKeys.I, ProfileKeys.fs));
        }

        if (profile.as() == null) {
            profile.I(profileStore.get(ProfileKeys.L, ProfileKeys.fv));
        }

        if (profile.v() == null) {
            profile.o(profileStore.get(ProfileKeys.N, ProfileKeys.fx));
        }

        if (profile.au() == null) {
            profile.J(profileStore.get(ProfileKeys.O, ProfileKeys.fy));
        }

        if (profile.w() == null) {
            profile.p(profileStore.get(ProfileKeys.Q, ProfileKeys.fA));
        }

        if (profile.H() == null) {
            profile.m(profileStore.get(ProfileKeys.ag, ProfileKeys.fO));
        }

        if (profile.A() == null) {
            profile.j(profileStore.get(ProfileKeys.ah, ProfileKeys.fP));
        }

        if (profile.I() == null) {
            profile.u(profileStore.get(ProfileKeys.J, ProfileKeys.ft));
        }

        if (profile.n() == null) {
            profile.h(profileStore.get(ProfileKeys.K, ProfileKeys.fu));
        }

        if (profile.J() == null) {
            profile.v(profileStore.get(ProfileKeys.R, ProfileKeys.fB));
        }

        if (profile.P() == null) {
            profile.w(profileStore.get(ProfileKeys.S, ProfileKeys.fC));
        }

        // For K(), aa(), an() and ao(), a negative value counts as unset. The write methods use
        // matching thresholds: K() and aa() are written only when > 0, an() and ao() when >= 0. So
        // a K() of 0 stays in the profile but is never written to the store.
        if (profile.K() < 0) {
            profile.a(profileStore.get(ProfileKeys.T, ProfileKeys.fD));
        }

        if (profile.L() == null) {
            profile.n(profileStore.get(ProfileKeys.U, ProfileKeys.fE));
        }

        if (profile.M() == null) {
            profile.o(profileStore.get(ProfileKeys.V, ProfileKeys.fF));
        }


        // The two values are kept as a pair. When both are null, each takes the stored ab default.
        // When one is null, it copies the other. When they differ, both are reset to fI.
        if ((profile.G() == null) && (profile.F() == null)) {

            profile.l(profileStore.get(ProfileKeys.ab, ProfileKeys.fI));
            profile.k(profileStore.get(ProfileKeys.ab, ProfileKeys.fI));
        } else {

            if (profile.G() == null) {

                profile.l(profile.F());

            } else if (profile.F() == null) {
                profile.k(profile.G());

            } else if (profile.F() != profile.G()) {

                // Reached only when both are set and F() != G(). != compares references, so two
                // equal values held in different objects also land here, and both are reset to
                // ProfileKeys.fI.
                profile.l(ProfileKeys.fI);
                profile.k(ProfileKeys.fI);
            }
        }

        // This runs after the pairing above, so it fills F() from ab only if the pairing left it
        // null.
        if (profile.F() == null) {
            profile.k(profileStore.get(ProfileKeys.ab, ProfileKeys.fI));
        }


        if (profile.x() == null) {
            profile.g(profileStore.get(ProfileKeys.W, ProfileKeys.fG));
        }

        if (profile.R() == null) {
            profile.s(profileStore.get(ProfileKeys.X, ProfileKeys.fJ));
        }

        if (profile.y() == null) {
            profile.h(profileStore.get(ProfileKeys.Y, ProfileKeys.fQ));
        }

        if (profile.z() == null) {
            profile.i(profileStore.get(ProfileKeys.Z, ProfileKeys.fR));
        }


        if (profile.N() == null) {
            profile.p(profileStore.get(ProfileKeys.ac, ProfileKeys.fK));
        }

        if (profile.O() == null) {
            profile.r(profileStore.get(ProfileKeys.ad, ProfileKeys.fL));
        }

        if (profile.Q() == null) {
            profile.q(profileStore.get(ProfileKeys.ae, ProfileKeys.fM));
        }

        if (profile.Z() == null) {
            profile.B(profileStore.get(ProfileKeys.B, ProfileKeys.fj));
        }

        if (profile.aa() < 0) {
            profile.b(profileStore.get(ProfileKeys.C, ProfileKeys.fk));
        }

        if (profile.ac() == null) {
            profile.D(profileStore.get(ProfileKeys.E, ProfileKeys.fm));
        }

        if (profile.ab() == null) {
            profile.C(profileStore.get(ProfileKeys.z, ProfileKeys.fn));
        }

        if (profile.U() == null) {
            profile.u(profileStore.get(ProfileKeys.bJ, ProfileKeys.gX));
        }

        if (profile.T() == null) {
            profile.t(profileStore.get(ProfileKeys.bV, false));
        }

        if (profile.V() == null) {
            profile.v(profileStore.get(ProfileKeys.bS, false));
        }

        if (profile.ad() == null) {
            profile.w(profileStore.get(ProfileKeys.aX, ProfileKeys.gJ));
        }

        if (profile.b() == null) {
            profile.a(profileStore.get(ProfileKeys.aA, ProfileKeys.gj));
        }

        if (profile.c() == null) {
            profile.b(profileStore.get(ProfileKeys.aB, ProfileKeys.gk));
        }

        if (profile.af() == null) {
            profile.F(profileStore.get(ProfileKeys.aC, ProfileKeys.gl));
        }

        if (profile.a() == null) {
            profile.a(Boolean.valueOf(profileStore.get(ProfileKeys.aG, ProfileKeys.fV)));
        }

        if (profile.o() == null) {

            profile.i(profileStore.get(ProfileKeys.aw, ProfileKeys.go));
        }

        if (profile.p() == null) {

            profile.j(profileStore.get(ProfileKeys.ax, ProfileKeys.gp));
        }

        // The same pairing rule applies to q() and h(), but four setters (f, a, F, G) are fed
        // together, so all four always take their value from one source.
        if ((profile.q() == null) && (profile.h() == null)) {

            profile.f(profileStore.get(ProfileKeys.aD, ProfileKeys.gn));
            profile.a(profileStore.get(ProfileKeys.aD, ProfileKeys.gn));
            profile.F(profileStore.get(ProfileKeys.aD, ProfileKeys.gn));
            profile.G(profileStore.get(ProfileKeys.aD, ProfileKeys.gn));
        } else {

            if (profile.q() == null) {

                profile.f(profile.h());
                profile.F(profile.h());
                profile.G(profile.h());

            } else if (profile.h() == null) {
                // q() is non-null here because the first branch handled q() == null, so the
                // unboxing cannot throw.
                profile.a(profile.q().booleanValue());
                profile.F(profile.q());
                profile.G(profile.q());

            } else if (profile.h() != profile.q()) {

                profile.a(ProfileKeys.gn.booleanValue());
                profile.f(ProfileKeys.gn);
                profile.F(ProfileKeys.gn);
                profile.G(ProfileKeys.gn);
            }
        }

        if (profile.r() == null) {
            profile.k(profileStore.get(ProfileKeys.am, ProfileKeys.fZ));
        }

        if (profile.s() == null) {
            profile.l(profileStore.get(ProfileKeys.an, ProfileKeys.ga));
        }

        if (profile.t() == null) {
            profile.m(profileStore.get(ProfileKeys.ao, ProfileKeys.gb));
        }

        if (profile.d() == null) {
            profile.c(profileStore.get(ProfileKeys.q, ProfileKeys.fa));
        }

        if (profile.e() == null) {
            profile.b(profileStore.get(ProfileKeys.ap, ProfileKeys.gc));
        }

        if (profile.u() == null) {
            profile.n(profileStore.get(ProfileKeys.aq, ProfileKeys.ge));
        }

        if (profile.g() == null) {
            profile.e(profileStore.get(ProfileKeys.ar, ProfileKeys.gd));
        }

        if (profile.f() == null) {
            profile.d(profileStore.get(ProfileKeys.as, ProfileKeys.gf));
        }

        if (profile.m() == null) {
            profile.e(profileStore.get(ProfileKeys.aE, ProfileKeys.fX));
        }

        if (profile.l() == null) {
            profile.d(profileStore.get(ProfileKeys.aF, ProfileKeys.fY));
        }

        if (profile.k() == null) {
            profile.c(profileStore.get(ProfileKeys.at, ProfileKeys.gg));
        }

        if (profile.i() == null) {
            profile.f(profileStore.get(ProfileKeys.au, ProfileKeys.gh));
        }

        if (profile.j() == null) {
            profile.g(profileStore.get(ProfileKeys.av, ProfileKeys.gi));
        }

        if (profile.ag() == null) {
            profile.x(profileStore.get(ProfileKeys.aH, ProfileKeys.gs));
        }

        if (profile.ah() == null) {
            profile.y(profileStore.get(ProfileKeys.aI, ProfileKeys.gt));
        }

        if (profile.ai() == null) {
            profile.z(profileStore.get(ProfileKeys.aJ, ProfileKeys.gu));
        }

        if (profile.aj() == null) {
            profile.A(profileStore.get(ProfileKeys.aK, ProfileKeys.gv));
        }

        if (profile.ak() == null) {
            profile.B(profileStore.get(ProfileKeys.aL, ProfileKeys.gw));
        }

        if (profile.al() == null) {
            profile.C(profileStore.get(ProfileKeys.aM, ProfileKeys.gx));
        }

        if (profile.am() == null) {
            profile.D(profileStore.get(ProfileKeys.aN, ProfileKeys.gy));
        }

        if (profile.an() < 0) {
            profile.c(profileStore.get(ProfileKeys.aO, ProfileKeys.gz));
        }

        if (profile.ao() < 0) {
            profile.d(profileStore.get(ProfileKeys.aP, ProfileKeys.gA));
        }

        if (profile.ap() == null) {
            profile.E(profileStore.get(ProfileKeys.aQ, ProfileKeys.gB));
        }

        if (profile.aq() == null) {
            profile.G(profileStore.get(ProfileKeys.aR, ProfileKeys.gC));
        }

        if (profile.ar() == null) {
            profile.H(profileStore.get(ProfileKeys.aS, ProfileKeys.gD));
        }
        // The same object is returned, already changed in place.
        return profile;
    }

    /**
     * The same operation of applying the defaults is applied to all the profiles.
     *
     * @param list list which we patch when fields are not filled with all the data
     * @return the profile list containing the patched profiles
     */
    private ProfileList applyDefaultsToAll(ProfileList list) {

        // The loop runs over a copy, and the copy is stored back. The Profile objects are shared,
        // so applyDefaults changes them in place. The list object passed in is returned, never
        // null.
        ArrayList<Profile> all = new ArrayList<>(list.getProfiles());

        for (Profile p : all) {
            applyDefaults(p);
        }

        list.setProfiles(all);

        return list;
    }

    /**
     * Save a profile into the current key preference string at the preference shared data.
     *
     * @param p profile which is saved on current field
     * @return true if the profile was encoded and saved, false otherwise.
     */
    private boolean saveProfile(Profile p) {

        // The current slot holds a one-element list in the same encoded format as the imported
        // list. The getCurrent readers depend on that and return null for any other size.
        ProfileList tmp = new ProfileList();

        if (p != null) {

            tmp.getProfiles().add(p);

            String json;
            // Only an encoding exception or a null profile makes this return false.
            try {
                json = ProfileCodec.encode(context, tmp);
            } catch (Exception ex) {
                return false;
            }

            return saveCurrent(json);

        } else {
            return false;
        }
    }

    /**
     * Save all the content of the registered profile data in a single encoded string.
     *
     * @param list list which we save into one field on the stored preferences
     * @return always true.
     */
    private boolean saveAll(ProfileList list) {

        String json = null;

        // If encoding throws, json stays null. That null is still written under importedKey, and
        // true is returned.
        try {
            json = ProfileCodec.encode(context, list);
        } catch (Exception ex) {
        }

        // saveImported never returns false, so neither does this method.
        return saveImported(json);
    }

    /**
     * Save the current profile into the current key field on the preferences.
     *
     * @param json which we save on shared data on a field which is associated at key name current
     * @return always true.
     */
    private boolean saveCurrent(String json) {

        // The result of the write is not checked; true is returned regardless.
        preferences.write(context, currentKey, json);
        return true;
    }

    /**
     * String content of the profilelist is written from a string onto another preference key.
     *
     * @param json data which is written into importedKey field
     * @return always true.
     */
    private boolean saveImported(String json) {

        preferences.write(context, importedKey, json);
        return true;
    }

    /**
     * Makes sure the profile list and its names are available, reading them from the
     * preferences or from the default profiles.
     */
    private void ensureLoaded() {

        // The list is reloaded whenever it or the names are null, or the names are empty. So a
        // stored but empty list is read again on every call.
        if ((profiles == null) || (profileNames == null) || (profileNames.size() == 0)) {

            // A stored list is used as read, without applyDefaults. Only imports and the
            // loadDefaults result are patched.
            profiles = readImported();

            if (profiles != null) {
                profileNames = ProfileCodec.getNames(profiles);
            } else {
                // This is reached only when nothing is stored or the stored data can't be decoded.
                // The defaults are then saved, so the next start reads them from the preferences.
                reloadProfiles();
            }
            loaded = true;
        }
    }

    /**
     * Loads the default profiles, fills their missing fields with defaults and saves them.
     */
    private void reloadProfiles() {

        try {
            // Any failure leaves profiles null and profileNames unchanged. Nothing is reported to
            // the caller.
            profiles = ProfileCodec.loadDefaults(context);
        } catch (Exception ex) {

            profiles = null;
        }

        if (profiles != null) {

            ProfileList all = applyDefaultsToAll(profiles);

            if (all != null) {

                profiles = all;
                profileNames = ProfileCodec.getNames(all);

                // The result of saveAll is ignored here.
                if (!saveAll(all)) {
                    // Can't write the profile in memory with default configuration
                }
            } else {
                // Can't init profile in memory with default configuration
            }
        } else {
            // The default profiles can't be loaded
        }
    }

    /**
     * From preferences we read a field which contains an encoded string with
     * all the data content of the list in the current preference store.
     *
     * @return the stored string, or null
     */
    private String readImportedJson() {

        String importedProfilesJson = null;

        // Only a NullPointerException is caught. It is treated like nothing stored and yields
        // null.
        try {
            importedProfilesJson = preferences.read(context, importedKey);
        } catch (NullPointerException ex) {
        }
        return importedProfilesJson;
    }

    /**
     * Gets all the stored profiles as a profile list component object.
     *
     * @return the object that contains all of the currently stored profile as an array of profile
     */
    private ProfileList readImported() {

        ProfileList list = null;

        // Returns null when nothing is stored or decoding throws. cloneProfile and removeProfile
        // use the result without a null check, so they need a stored list.
        try {
            String json = readImportedJson();

            if (json != null) {

                list = ProfileCodec.decode(json);

            } else {
                //Can't read the stored profiles
            }
        } catch (Exception ex) {
            // Can't decode the stored profiles.
        }
        return list;
    }

    private String readCurrentJson() {

        String tmp = null;

        try {
            tmp = preferences.read(context, currentKey);
        } catch (NullPointerException ex) {
        }
        return tmp;
    }

    private ProfileList readCurrent() {

        ProfileList current = null;

        try {
            // Null on a missing value, a NullPointerException from the read, or any decode
            // failure.
            String json = readCurrentJson();
            if (json != null) {
                current = ProfileCodec.decode(json);
            }
        } catch (Exception ex) {
        }
        return current;
    }
}
