/*
 * Configuration subclass whose constructor names it "window" and leaves it disabled.
 */
package app.window;

import config.BaseConfig;

public class WindowConfig extends BaseConfig {
    public WindowConfig() {
        windowName = "window";
        enabled = false;
    }
}
