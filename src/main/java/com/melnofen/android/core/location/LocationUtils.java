package com.melnofen.android.core.location;

import android.location.Location;

public class LocationUtils {

    /** Two minutes in milliseconds */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Determines whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            /* A new location is always better than no location */
            return true;
        }

        /* Check whether the new location fix is newer or older */
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // With TWO_MINUTES = 120000 ms, a fix 150000 ms newer is significantly newer, and one
        // 150000 ms older is significantly older. Exactly 120000 ms counts as neither.
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        /*
         * If it's been more than two minutes since the current location, use the new location
         */
        if (isSignificantlyNewer) {
            return true;
        }

        /*
         * If the new location is more than two minutes older, it must be worse
         */
        if (isSignificantlyOlder) {
            return false;
        }

        /* Check whether the new location fix is more or less accurate */
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        // Accuracy is a radius in metres, so larger is worse. The float difference is truncated
        // toward zero, so 5.5 - 5.2 gives 0 and counts as neither more nor less accurate.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // A fix up to 200 m less accurate can still win if it is newer and from the same provider.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        /* Check if the old and new location are from the same provider */
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        /* Determine location quality using a combination of timeliness and accuracy */

        boolean toReturn = false;
        /* More accurate than the last location? */
        if (isMoreAccurate)
            toReturn = true;
        /* Else newer and not less accurate */
        else if (isNewer && !isLessAccurate) {
            toReturn = true;
        }
        /* Else newer, not significantly less accurate and from the same provider */
        else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            toReturn = true;
        }
        return toReturn;
    }

    /** Checks whether two providers are the same */
    public static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same provider.
        return provider1 == null ? provider2 == null : provider1.equals(provider2);
    }
}
