// Stand-in for the Play billing service (stubs/): no network. It answers unpaid: no item is owned
// and every purchase fails. Only a test may assign a paid Backend to "backend".
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public class BillingService {

    public interface Backend {
        boolean isOwned(String sku);

        boolean purchase(String sku);
    }

    public static Backend backend = new Backend() {
        @Override
        public boolean isOwned(String sku) {
            return false;
        }

        @Override
        public boolean purchase(String sku) {
            return false;
        }
    };

    private static final Map<String, String> TITLES = new HashMap<String, String>();

    static {
        TITLES.put("removead", "Remove ads");
        TITLES.put("bonusversion", "Bonus version");
        TITLES.put("campaign", "Campaign");
        TITLES.put("fullduel", "Full duel");
    }

    public static String getTitle(String sku) {
        return TITLES.get(sku);
    }
}
