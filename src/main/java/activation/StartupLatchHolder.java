/*
 * Holds a static, reassignable CountDownLatch that starts at count one.
 */
package activation;

import java.util.concurrent.CountDownLatch;

public abstract class StartupLatchHolder {
    public static CountDownLatch latch = new CountDownLatch(1);
}
