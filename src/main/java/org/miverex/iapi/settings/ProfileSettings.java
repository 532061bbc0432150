package org.miverex.iapi.settings;

/**
 * The AKA settings of the main screen: the details of the active profile together with the AMF
 * start, the SIM mode and the two flags chosen on the screen.
 */
public class ProfileSettings {

    /**
     * Where the AKA computation runs: on the SIM when there is one, only on the SIM, or only in
     * software.
     */
    public enum SimMode {
        useSimPref, useSimOnly, useSWOnly
    }

    private final String serverName;
    private final String organization;
    private final String b;
    private final String op;
    private final String amf;
    private final String amfStart;
    private final SimMode simMode;
    private final boolean avoidResync;
    private final boolean networkAuth;

    /**
     * The first five values are ProfileManager.getCurrentDetails() in its order: the active
     * profile's W(), organization, B(), ar() and aq().
     */
    public ProfileSettings(String serverName, String organization, String b, String op, String amf,
                           String amfStart, SimMode simMode, boolean avoidResync, boolean networkAuth) {
        this.serverName = serverName;
        this.organization = organization;
        this.b = b;
        this.op = op;
        this.amf = amf;
        this.amfStart = amfStart;
        this.simMode = simMode;
        this.avoidResync = avoidResync;
        this.networkAuth = networkAuth;
    }

    public String getOp() {
        return op;
    }

    public String getAmf() {
        return amf;
    }

    public String getAmfStart() {
        return amfStart;
    }

    public SimMode getSimMode() {
        return simMode;
    }

    public boolean isAvoidResync() {
        return avoidResync;
    }

    public boolean isNetworkAuth() {
        return networkAuth;
    }
}
