package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.AttributionSource;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.os.Looper;
import android.telephony.AccessNetworkConstants;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.vendors.bridge.softsim.SoftSimBridge;
import com.oplus.appplatform.CryptoengProvider;
import com.torleren.lpa.LPAService;
import com.torleren.roaming.provider.OrderProvider;
import com.torleren.virtual.softsim.client.SoftSimService;

import io.vsim.trigger.TriggerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone's part for the soft SIM: the vendor bridge service that the trigger binds, the app's
 * bound services created and handed to their binders as the system would, and the SIM slots,
 * which show the bridge's cards as active subscriptions registered on the network (Robolectric's
 * telephony shadows).
 */
public final class DeviceHost {
    /**
     * Maps a slot index to its subscription. showSlot puts a card's subscription in and removes it
     * on a null ICCID.
     */
    private static final Map<Integer, SubscriptionInfo> SLOTS = new ConcurrentHashMap<>();
    /**
     * Holds the services start() created, by class, for service().
     */
    private static final Map<Class<?>, Service> SERVICES = new ConcurrentHashMap<>();
    /** The phone's one modem: a test's start switches the previous test's off. */
    private static SoftSimBridge sModem;

    private DeviceHost() {
    }

    /** Puts up the bridge, then creates the soft-SIM services in the order they bind each other. */
    public static SoftSimBridge start() {
        Application app = RuntimeEnvironment.getApplication();
        // The previous test's subscriptions go, so the active list holds only this bridge's cards.
        SLOTS.clear();
        // A phone's telephony manager answers for each subscription id (the slots' ids 1 and 2,
        // and the invalid id that the code passes for an empty slot).
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        for (int subId : new int[]{SubscriptionManager.INVALID_SUBSCRIPTION_ID, 1, 2}) {
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(subId, telephony);
        }
        // A phone's package always carries its signing certificate (not the maker's); the host's
        // does not.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[]{new Signature("0102")};
        // A phone creates the process's providers before its services run, and before the
        // Application, whose start then signals the order provider; the host creates them on
        // first use, after the start.
        app.getContentResolver().acquireContentProviderClient("com.torleren.roaming.provider").close();
        app.getContentResolver().acquireContentProviderClient("com.torleren.roaming.order").close();
        // Counted down only after both providers exist.
        OrderProvider.sAppInitSignal.countDown();
        showTeePhone(app);
        if (sModem != null) {
            // The old modem is shut before the new bridge goes up, so only one modem answers the
            // slots.
            sModem.shutDown();
        }
        // The bridge reports each card change to showSlot, which keeps the subscriptions in step.
        SoftSimBridge bridge = sModem = new SoftSimBridge(DeviceHost::showSlot);
        ComponentName bridgeName = new ComponentName("com.android.vendors.bridge.softsim",
                "com.android.vendors.bridge.softsim.SoftSimService");
        // A bind to the vendor bridge's component gets the bridge as its binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(bridgeName), bridgeName, bridge);
        register(app, TriggerService.class);
        register(app, LPAService.class);
        register(app, SoftSimService.class);
        return bridge;
    }

    /**
     * A phone of the vendor OS (version 22 on) with its app platform, whose crypto engine (TEE)
     * holds the device key that the maker wrote and that the server holds for the phone's pilot
     * name (stubs/server/catalog.json, teeKeys: pilot_tee_0).
     */
    private static void showTeePhone(Application app) {
        ShadowSystemProperties.override("ro.build.version.oplus.os", "22");
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.oplus.appplatform";
        platform.applicationInfo = new ApplicationInfo();
        platform.applicationInfo.packageName = platform.packageName;
        shadowOf(app.getPackageManager()).installPackage(platform);
        CryptoengProvider.writeDeviceKey(HexFormat.of().parseHex("7fbe36c10de69a559aeefd4bad066359"));
        Robolectric.setupContentProvider(CryptoengProvider.class, "com.oplus.appplatform.CryptoengProvider");
    }

    private static void register(Application app, Class<? extends Service> cls) {
        Intent intent = new Intent(app, cls);
        // create() runs onCreate. The binder from onBind is what bindService later hands out for
        // this intent.
        Service service = Robolectric.buildService(cls, intent).create().get();
        SERVICES.put(cls, service);
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, cls), binder);
        // Runs the main-looper work this service posted before the next service is created.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A phone that shows two SIMs has two modems (phone and active modem count 2); Robolectric's
     * telephony answers one unless told.
     */
    public static void twoModems() {
        // These are static fields on the shadow that Robolectric's reset puts back after each
        // test, so this must run before every test.
        ReflectionHelpers.setStaticField(ShadowTelephonyManager.class, "phoneCount", 2);
        ReflectionHelpers.setStaticField(ShadowTelephonyManager.class, "activeModemCount", 2);
    }

    /** The running instance of a service that {@link #start()} created. */
    public static <T extends Service> T service(Class<T> cls) {
        // Null for a class that start() has not created.
        return cls.cast(SERVICES.get(cls));
    }

    private static void showSlot(int slot, String iccid) {
        Context context = RuntimeEnvironment.getApplication();
        if (iccid == null) {
            SLOTS.remove(slot);
        } else {
            // The subscription id is slot + 1: slot 0 is id 1 and slot 1 is id 2, the ids start()
            // answers for.
            SLOTS.put(slot, SubscriptionInfoBuilder.newBuilder()
                    .setId(slot + 1).setSimSlotIndex(slot).setIccId(iccid).buildSubscriptionInfo());
        }
        // A phone hands out a TelephonyManager for each subscription (Robolectric: null unless set).
        TelephonyManager phone = context.getSystemService(TelephonyManager.class);
        // A new manager is made for the subscription on every call. An emptied slot's manager gets
        // no service state.
        TelephonyManager subscription = ReflectionHelpers.callConstructor(TelephonyManager.class,
                ClassParameter.from(Context.class, context), ClassParameter.from(int.class, slot + 1));
        if (iccid != null) {
            // The modem registers on the network once the card is up: data in service over LTE,
            // which the subscription's listeners hear when they register.
            ServiceState service = new ServiceState();
            service.setState(ServiceState.STATE_IN_SERVICE);
            service.setDataRegState(ServiceState.STATE_IN_SERVICE);
            service.addNetworkRegistrationInfo(new NetworkRegistrationInfo.Builder()
                    .setDomain(NetworkRegistrationInfo.DOMAIN_PS)
                    .setTransportType(AccessNetworkConstants.TRANSPORT_TYPE_WWAN)
                    .setRegistrationState(NetworkRegistrationInfo.REGISTRATION_STATE_HOME)
                    .setAccessNetworkTechnology(TelephonyManager.NETWORK_TYPE_LTE).build());
            shadowOf(subscription).setServiceState(service);
        }
        shadowOf(phone).setTelephonyManagerForSubscriptionId(slot + 1, subscription);
        ShadowSubscriptionManager manager = shadowOf(context.getSystemService(SubscriptionManager.class));
        // The active list is rebuilt from SLOTS on each change.
        manager.setActiveSubscriptionInfoList(new ArrayList<>(SLOTS.values()));
    }

    /** Active subscriptions' ICCIDs by slot. */
    public static String iccidInSlot(int slot) {
        List<SubscriptionInfo> infos = RuntimeEnvironment.getApplication()
                .getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoList();
        if (infos != null) {
            for (SubscriptionInfo info : infos) {
                if (info.getSimSlotIndex() == slot) {
                    return info.getIccId();
                }
            }
        }
        // Null when there is no list or no active subscription sits in the slot.
        return null;
    }

    /**
     * A provider call as it arrives through the binder from an installed package, with that
     * caller's identity (Robolectric's ContentResolver calls the provider without one).
     */
    public static Bundle call(String callingPackage, String authority, String method)
            throws RemoteException {
        Application app = RuntimeEnvironment.getApplication();
        int uid = Process.myUid();
        if (!callingPackage.equals(app.getPackageName())) {
            // An app uid (app uids start at 10000), so the provider sees another package calling.
            uid = 10_100;
            PackageInfo info = new PackageInfo();
            info.packageName = callingPackage;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = callingPackage;
            info.applicationInfo.uid = uid;
            // Installed with that uid, so a lookup of the calling uid or package finds this
            // caller.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Set for this provider call only. It is reset in finally, so later calls carry the
        // process's uid again.
        ShadowBinder.setCallingUid(uid);
        ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(authority);
        try {
            // Goes through the provider's binder interface, so the AttributionSource with the
            // package and uid reaches the provider.
            return client.getLocalContentProvider().getIContentProvider().call(
                    new AttributionSource.Builder(uid).setPackageName(callingPackage).build(),
                    authority, method, null, null);
        } finally {
            client.close();
            ShadowBinder.reset();
        }
    }
}
