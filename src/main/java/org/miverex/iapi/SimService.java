/*
 * Answers SIM queries for bound callers from the system TelephonyManager and SubscriptionManager,
 * which onCreate fetches once. Calls about one slot go through sim(slot), which looks up the
 * active subscription in that slot, and simTelephony(slot), which narrows the TelephonyManager to
 * that subscription. Calls over all SIMs stream sims(), which turns a null active list into an
 * empty one, so they give empty arrays when no SIM is active. getSimState is the exception and
 * passes the slot straight to the device-wide manager. Only queryParameter checks carrier
 * privileges before it answers.
 */
package org.miverex.iapi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves ISimService to other apps from the device's TelephonyManager and SubscriptionManager.
 * A slot is a SIM slot index.
 */
public class SimService extends Service {
    private TelephonyManager telephonyManager;
    private SubscriptionManager subscriptionManager;
    /**
     * Holds only the messenger from the latest registerListener call; each call replaces the one
     * before.
     */
    private MessengerParcel listener;

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        subscriptionManager = (SubscriptionManager) getSystemService(TELEPHONY_SUBSCRIPTION_SERVICE);
    }

    private List<SubscriptionInfo> sims() {
        List<SubscriptionInfo> sims = subscriptionManager.getActiveSubscriptionInfoList();
        // getActiveSubscriptionInfoList may return null, for example with no SIM present, so every
        // stream below gets a list to run on.
        return sims != null ? sims : new ArrayList<SubscriptionInfo>();
    }

    private SubscriptionInfo sim(int slot) {
        // Null when the slot has no active subscription.
        return subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
    }

    private TelephonyManager simTelephony(int slot) {
        // The subscription id comes from sim(slot), so this depends on that slot having an active
        // subscription.
        return telephonyManager.createForSubscriptionId(sim(slot).getSubscriptionId());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ISimService.SimServiceStub() {
            @Override
            public int getSimVersion() {
                return AppUtils.getVersionCode(SimService.this);
            }

            @Override
            public void registerListener(MessengerParcel messengerParcel) {
                listener = messengerParcel;
            }

            @Override
            public String getSimDescriptor() {
                // The default manager is not tied to a slot, so this is the device-wide operator
                // name.
                return telephonyManager.getSimOperatorName();
            }

            /**
             * The display names of the active SIMs, each followed by ":" and its ICCID when detailed
             * is not 0.
             */
            @Override
            public String[] getSimList(int detailed) {
                // For a SIM named Work, detailed 0 gives "Work" and any other value "Work:"
                // followed by its ICCID; the order follows the active subscription list.
                return sims().stream().map(s -> s.getDisplayName() + (detailed != 0 ? ":" + s.getIccId() : ""))
                        .toArray(String[]::new);
            }

            @Override
            public String getSimOperator(int whichSim) {
                return simTelephony(whichSim).getSimOperator();
            }

            @Override
            public int getSimState(int whichSim) {
                // Unlike the other per-slot calls, the slot goes straight to getSimState, which
                // takes a slot index, with no subscription lookup.
                return telephonyManager.getSimState(whichSim);
            }

            @Override
            public String getSimIccid(int whichSim) {
                return sim(whichSim).getIccId();
            }

            @Override
            public String getSimImsi(int whichSim) {
                return simTelephony(whichSim).getSubscriberId();
            }

            @Override
            public String[] getSimNumbers(int mobileNetworkCode) {
                // The MNC is compared as an int, so a code written 01 matches 1; SIMs come in
                // active-list order.
                return sims().stream().filter(s -> s.getMnc() == mobileNetworkCode)
                        .map(s -> s.getNumber()).toArray(String[]::new);
            }

            @Override
            public String getSimCountry(int whichSim) {
                return simTelephony(whichSim).getSimCountryIso();
            }

            @Override
            public String[] getSimLabels(int mobileNetworkCode) {
                // Uses the same MNC filter as getSimNumbers, but collects display names as strings
                // instead of numbers.
                return sims().stream().filter(s -> s.getMnc() == mobileNetworkCode)
                        .map(s -> s.getDisplayName().toString()).toArray(String[]::new);
            }

            /**
             * The ICCIDs of the SIMs whose carrier name is who.
             */
            @Override
            public String[] getSimsFor(String who) {
                // String.valueOf makes a null carrier name the text null instead of throwing; the
                // match with who is exact and case-sensitive.
                return sims().stream().filter(s -> String.valueOf(s.getCarrierName()).equals(who))
                        .map(s -> s.getIccId()).toArray(String[]::new);
            }

            /**
             * The SIM's answer to an authentication challenge (scope: the application type, id:
             * the authentication type, arg: the base64 challenge); null without carrier privileges.
             */
            @Override
            public String queryParameter(int scope, int id, int simSlot, String arg) {
                TelephonyManager sim = simTelephony(simSlot);
                // Privileges are checked on the slot's own manager, so a slot without them gives
                // null and getIccAuthentication is never called for it.
                return AppUtils.hasCarrierPrivileges(sim, SimService.this) ? sim.getIccAuthentication(scope, id, arg) : null;
            }
        };
    }
}
