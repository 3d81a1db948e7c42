/*
 * Process-wide holder for the TeeController. init stores it, and getTeeController returns it as an
 * Optional that stays absent until init runs.
 */
package io.vsim.se;

import com.google.common.base.Optional;

public class TeeEngine {
    private static volatile TeeEngine instance;

    private TeeController teeController = null;

    private TeeEngine() {}

    public static TeeEngine getInstance() {
        if (instance == null) {
            synchronized (TeeEngine.class) {
                if (instance == null) {
                    instance = new TeeEngine();
                }
            }
        }
        return instance;
    }

    public Optional<TeeController> getTeeController() {
        return Optional.fromNullable(teeController);
    }

    /**
     * Accepts null, which makes getTeeController absent again.
     */
    public void init(TeeController teeController) {
        this.teeController = teeController;
    }

}
