package host;

import com.torleren.roaming.utils.Global;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import server.StandInServer;

/**
 * The host's part before the app starts in a test: the phone's security provider, the server
 * stand-in on loopback, and the settings that point the app at this machine. Tests begin behind
 * the licence gate; {@link #passGate()} is a test's own call that puts the app past it.
 */
public abstract class AppTestBase {
    protected static StandInServer sServer;

    @BeforeClass
    public static void startHost() throws Exception {
        AndroidOpenSslProvider.install();
        sServer = StandInServer.start();
        System.setProperty("roaming.server", sServer.getSetting());
        System.setProperty("roaming.record", "127.0.0.1:2884");
    }

    @AfterClass
    public static void stopHost() {
        sServer.stop();
    }

    protected static void passGate() {
        Global.sIllegal = Global.ILLEGAL_NONE;
    }
}
