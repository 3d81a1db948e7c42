/*
 * Creates a BaseConfig preset named windowInner that starts disabled.
 */
package app.ui;

import config.BaseConfig;

public class WindowConfig extends BaseConfig {

	public WindowConfig() {

		name = "windowInner";

		enabled = false;

	}

}
