/*
 * Calls two bound services the way a client app would: bind takes the IBinder that a newly created
 * service returns from onBind, and call writes the interface token and arguments into a Parcel,
 * transacts it under a numeric code and rewinds the reply so readException can rethrow a remote
 * error before any result is read. Each test prepares what the service reads before binding.
 */
package org.miverex.iapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.miverex.iapi.profile.ProfileManager;
import org.miverex.iapi.settings.ProfileSettings;
import org.miverex.iapi.storage.ProfileStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * Each service is bound as another app binds it, and called through transact in the stubs' codes.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private static final String CONFIGURATION = "org.miverex.iapi.IConfigurationService";
    private static final String SIM = "org.miverex.iapi.ISimService";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by bind and used by every call, so bind has to run first in each test.
     */
    private IBinder binder;
    private String descriptor;

    private void bind(Class<? extends Service> service, String action) {
        descriptor = action;
        // onBind is called directly on the created service, with no ServiceConnection, so the
        // binder is used in-process.
        binder = Robolectric.buildService(service).create().get().onBind(new Intent(action));
    }

    private Parcel call(int code, Consumer<Parcel> arguments) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token must come first; a descriptor that does not match the service makes the call
        // fail, as the last test shows.
        data.writeInterfaceToken(descriptor);
        arguments.accept(data);
        binder.transact(code, data, reply, 0);
        // The reply is left positioned after what the service wrote; rewinding makes reading start
        // at the first value.
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    private Parcel call(int code, int argument) throws Exception {
        return call(code, p -> p.writeInt(argument));
    }

    @Test
    public void configurationServiceAnswersFromTheProfilesAndSavedSettings() throws Exception {
        FreshProcess.start();
        ProfileManager manager = new ProfileManager(app);
        manager.load();
        // Two profiles replace the defaults; only Beta sets X, Z and aa, whose values come back
        // through code 5 below.
        manager.importProfiles("{\"profiles\":[{\"name\":\"Alpha\"},{\"name\":\"Beta\",\"X\":\"host.beta\",\"Z\":\"proxy.beta\",\"aa\":5070}]}");
        manager.selectProfile(1);
        // Only the saved SIM mode is checked below, through code 9.
        ProfileStore.save(new ProfileSettings(null, null, null, null, null, null,
                ProfileSettings.SimMode.useSimOnly, false, false), app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        bind(ConfigurationService.class, CONFIGURATION);

        assertEquals(1, call(1, p -> { }).readInt());
        assertTrue(call(2, p -> { }).readString().contains("proxy.beta"));
        // The reply is not read; the call only has to finish without a remote exception.
        call(3, 0);
        assertEquals(1, call(4, 0).readInt());
        // Code 5 switches on its int: 0 gives all names, 1 gives Beta's X value, 2 gives its Z and
        // aa joined by a colon, and 3 gives null.
        assertArrayEquals(new String[] {"Alpha", "Beta"}, call(5, 0).createStringArray());
        assertArrayEquals(new String[] {"host.beta"}, call(5, 1).createStringArray());
        assertArrayEquals(new String[] {"proxy.beta:5070"}, call(5, 2).createStringArray());
        assertNull(call(5, 3).createStringArray());

        // Codes 6 and 7 act as a byte store keyed by two ints in order: nothing is stored for 7,2
        // at first, code 7 stores two bytes and answers 1, the read then returns them, and the
        // swapped pair 2,7 still reads null.
        assertNull(call(6, p -> { p.writeInt(7); p.writeInt(2); }).createByteArray());
        assertEquals(1, call(7, p -> { p.writeInt(7); p.writeInt(2); p.writeByteArray(new byte[] {1, (byte) 0xFE}); }).readInt());
        assertArrayEquals(new byte[] {1, (byte) 0xFE}, call(6, p -> { p.writeInt(7); p.writeInt(2); }).createByteArray());
        assertNull(call(6, p -> { p.writeInt(2); p.writeInt(7); }).createByteArray());

        // Answers 1 for the granted phone-state permission and 0 for the camera permission, which
        // was never granted.
        assertEquals(1, call(8, p -> p.writeString(Manifest.permission.READ_PHONE_STATE)).readInt());
        assertEquals(0, call(8, p -> p.writeString(Manifest.permission.CAMERA)).readInt());
        // Takes a SimMode ordinal and answers 1 for the saved useSimOnly, 0 for useSimPref.
        assertEquals(1, call(9, ProfileSettings.SimMode.useSimOnly.ordinal()).readInt());
        assertEquals(0, call(9, ProfileSettings.SimMode.useSimPref.ordinal()).readInt());
    }

    @Test
    public void simServiceAnswersFromTheDeviceSims() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimOperatorName("Operator");
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_READY);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(11).setSimSlotIndex(0).setIccId("8901").setDisplayName("Work")
                        .setCarrierName("CarrierA").setNumber("+100").setMcc("214").setMnc("7").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(12).setSimSlotIndex(1).setIccId("8902").setDisplayName("Home")
                        .setCarrierName("CarrierB").setNumber("+200").setMcc("214").setMnc("1").buildSubscriptionInfo());
        // A separate TelephonyManager serves subscription 12, the one in slot 1, and the queries
        // with argument 1 below answer from its values.
        TelephonyManager second = Shadow.newInstanceOf(TelephonyManager.class);
        shadowOf(second).setSubscriberId("214010000000002");
        shadowOf(second).setSimOperator("21401");
        shadowOf(second).setSimCountryIso("es");
        shadowOf(second).setIccAuthentication("answer");
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(12, second);
        bind(SimService.class, SIM);

        assertEquals(1, call(1, p -> { }).readInt());
        assertEquals("Operator", call(2, p -> { }).readString());
        call(3, 0);
        assertEquals(TelephonyManager.SIM_STATE_READY, call(4, 1).readInt());
        assertArrayEquals(new String[] {"Work", "Home"}, call(5, 0).createStringArray());
        // With argument 1, each entry joins a display name and its ICC id with a colon.
        assertArrayEquals(new String[] {"Work:8901", "Home:8902"}, call(5, 1).createStringArray());
        assertEquals("8902", call(6, 1).readString());
        assertEquals("214010000000002", call(7, 1).readString());
        assertEquals("21401", call(8, 1).readString());
        assertArrayEquals(new String[] {"+100"}, call(9, 7).createStringArray());
        assertEquals("es", call(10, 1).readString());
        assertArrayEquals(new String[] {"Home"}, call(11, 1).createStringArray());
        // Looks up by carrier name and returns the ICC id of the matching subscription.
        assertArrayEquals(new String[] {"8902"}, call(12, p -> p.writeString("CarrierB")).createStringArray());

        Consumer<Parcel> challenge = p -> { p.writeInt(2); p.writeInt(129); p.writeInt(1); p.writeString("challenge"); };
        // Without carrier privileges on subscription 12's manager the answer is null; once they
        // are set, the same call returns the shadow's prepared response.
        assertNull(call(13, challenge).readString());
        shadowOf(second).setHasCarrierPrivileges(true);
        assertEquals("answer", call(13, challenge).readString());
    }

    @Test(expected = SecurityException.class)
    public void aCallWithAnotherInterfaceTokenIsRefused() throws Exception {
        // SimService is called with the configuration service's token, and the refusal reaches the
        // test as SecurityException.
        bind(SimService.class, CONFIGURATION);
        call(1, p -> { });
    }
}
