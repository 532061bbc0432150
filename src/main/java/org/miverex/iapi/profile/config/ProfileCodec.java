package org.miverex.iapi.profile.config;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.miverex.iapi.R;
import org.miverex.iapi.model.profile.Profile;
import org.miverex.iapi.model.profile.ProfileList;

/**
 * Converts profile lists to and from JSON: {"profiles":[{"name":"Client A","d":"clienta"}, ...]},
 * each profile's members under their own names.
 */
public class ProfileCodec {
    private static final Gson gson = new Gson();

    /**
     * Throws on text that is not such JSON; gives null for the JSON literal null.
     */
    public static ProfileList decode(String json) {
        return gson.fromJson(json, ProfileList.class);
    }

    public static String encode(Context context, ProfileList list) {
        return gson.toJson(list);
    }

    /**
     * A new list of the profiles' names, in list order.
     */
    public static List<String> getNames(ProfileList list) {
        List<String> names = new ArrayList<>();
        for (Profile profile : list.getProfiles()) {
            names.add(profile.getName());
        }
        return names;
    }

    /**
     * The default profiles shipped as the raw resource default_profiles.
     */
    public static ProfileList loadDefaults(Context context) {
        return gson.fromJson(new InputStreamReader(
                context.getResources().openRawResource(R.raw.default_profiles)), ProfileList.class);
    }
}
