/*
 * Stand-in for the Play Store's billing, which no registry here serves. It takes no payment, so it
 * answers unpaid for every product; only a test's own call to setPurchased marks one paid.
 */
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public class PlayBilling {

    private static final Set<String> purchased = new HashSet<String>();

    public static boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    /**
     * The purchase flow: answers whether the product is paid after it.
     */
    public static boolean purchase(String productId) {
        // Returns the stored flag at once, whereas Play billing's purchase flow opens the store's
        // dialog and reports back later.
        return isPurchased(productId);
    }

    /**
     * For tests only.
     */
    public static void setPurchased(String productId, boolean paid) {
        if (paid) {
            purchased.add(productId);
        } else {
            purchased.remove(productId);
        }
    }
}
