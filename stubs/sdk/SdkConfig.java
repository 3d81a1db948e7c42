package sdk;

// Stand-in for the vendor SDK's start-up configuration (built with defaults).

public class SdkConfig {
    private SdkConfig() {
    }

    public static class Builder {
        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
