/*
 * Serializable entitlement record with IDs, description, an active flag and start and end
 * timestamps; getEntitlementId turns a null ID into "".
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;

public class Entitlement implements Serializable{

    public String uuid;

    public String entitlementId;

    public String description;

    public boolean active;

    public long startTimestamp;

    public long endTimestamp;

    public String getEntitlementId() {
        return entitlementId == null ? "" : entitlementId;
    }
}
