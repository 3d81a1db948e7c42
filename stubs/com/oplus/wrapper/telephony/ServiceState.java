package com.oplus.wrapper.telephony;

/** Stands in for the vendor wrapper of ServiceState: reads the wrapped host ServiceState. */
public class ServiceState {
    private final android.telephony.ServiceState serviceState;

    public ServiceState(android.telephony.ServiceState serviceState) {
        this.serviceState = serviceState;
    }

    public int getDataRegState() {
        return serviceState.getDataRegState();
    }
}
