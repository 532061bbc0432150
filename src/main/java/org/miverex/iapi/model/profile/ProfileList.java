package org.miverex.iapi.model.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The profiles in their list order; this is the object that ProfileCodec encodes and decodes.
 */
public class ProfileList {
    private List<Profile> profiles = new ArrayList<>();

    /**
     * The list itself, not a copy: changes to it change this object.
     */
    public List<Profile> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<Profile> profiles) {
        this.profiles = profiles;
    }

    public void add(Profile profile) {
        profiles.add(profile);
    }

    public void remove(int index) {
        profiles.remove(index);
    }

    public boolean isEmpty() {
        return profiles.isEmpty();
    }
}
