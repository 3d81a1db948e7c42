/*
 * Converts an ImsiResource into the flat form used for a pilot card, filling absent values with
 * defaults so no string or list field ends up null. format maps a whole list, giving one entry per
 * input in the same order.
 */
package com.torleren.masterbase.remote.model;

import java.util.ArrayList;
import java.util.List;

public class PilotImsiResource {
    private String imsi;
    private String ki;
    private String opc;
    private String iccid;
    private String spn;
    private String rplmn;
    private String hplmn;
    private String apn;
    private String acc;
    private int rat;
    private boolean is_pilot;
    private int sim_type;
    private int secure_environment;
    private List<String> oplmns;
    private List<String> fplmns;
    private List<String> ehplmns;
    private long expiration_time;

    public PilotImsiResource(ImsiResource imsiResource) {
        // Null strings become empty strings. Lists are reused as given, or replaced by new empty
        // lists when null, so readers of these fields need no null checks.
        this.imsi = imsiResource.getImsi() == null ? "" : imsiResource.getImsi();
        this.ki = imsiResource.getKi() == null ? "" : imsiResource.getKi();
        this.opc = imsiResource.getOpc() == null ? "" : imsiResource.getOpc();
        this.iccid = imsiResource.getIccid() == null ? "" : imsiResource.getIccid();
        this.acc = imsiResource.getAcc() == null ? "" : imsiResource.getAcc();
        this.spn = imsiResource.getSpn() == null ? "" : imsiResource.getSpn();
        this.apn = imsiResource.getApn() == null ? "" : imsiResource.getApn();
        // A rat of 0 is treated as unset and replaced by 2; any other value passes through
        // unchanged.
        this.rat = imsiResource.getRat() == 0 ? 2 : imsiResource.getRat();
        this.hplmn = imsiResource.getHplmn() == null ? "" : imsiResource.getHplmn();
        this.ehplmns = imsiResource.getEhplmns() == null ? new ArrayList<String>() : imsiResource.getEhplmns();
        this.rplmn = imsiResource.getRplmn() == null ? "" : imsiResource.getRplmn();
        this.oplmns = imsiResource.getOplmns() == null ? new ArrayList<String>() : imsiResource.getOplmns();
        this.fplmns = imsiResource.getFplmns() == null ? new ArrayList<String>() : imsiResource.getFplmns();
        // The match ignores case: usim or USIM gives 1, and anything else, including null, gives
        // 0.
        this.sim_type = "usim".equalsIgnoreCase(imsiResource.getSimtype()) ? 1 : 0;
        this.secure_environment = imsiResource.getEncryptionMode();
        // Both values are fixed whatever the input: every instance is marked pilot and gets an
        // expiration_time of -1.
        this.is_pilot = true;
        this.expiration_time = -1;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Otherwise it returns one converted
     * entry per resource, in input order.
     */
    public static List<PilotImsiResource> format(List<ImsiResource> imsiResources) {
        List<PilotImsiResource> res = null;
        if (imsiResources != null && imsiResources.size() > 0) {
            res = new ArrayList<>();
            for (ImsiResource resource : imsiResources) {
                PilotImsiResource pilotImsiResource = new PilotImsiResource(resource);
                res.add(pilotImsiResource);
            }
        }
        return res;
    }
}
