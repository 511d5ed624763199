/*
 * Keeps the product entitlements from a Gson reply and offers a case-insensitive membership test
 * and a list of all product ids.
 */
package tv.accedo.telstratv.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

public class Entitlements {
    @Expose
    @SerializedName("entitlements")
    private List<Entitlement> entitlements;

    /**
     * An empty or null id returns false before the list is touched, and a null list also returns
     * false.
     */
    public boolean contains(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return false;
        }

        if (entitlements != null && entitlements.size() > 0) {
            for (Entitlement ent : entitlements) {
                if (productId.equalsIgnoreCase(ent.productId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A null entitlements list makes the loop throw; the exception is printed and an empty list
     * returned, so callers never get null.
     */
    public List<String> getRedeemedOfferIds() {
        List<String> res = new LinkedList<>();
        try {
            for (Entitlement e : entitlements) {
                res.add(e.productId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    private class Entitlement {
        @Expose
        @SerializedName("productId")
        private String productId;
    }
}
