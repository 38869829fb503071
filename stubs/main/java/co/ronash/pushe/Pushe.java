/*
 * Stand-in for the Pushe push-notification SDK, which is not served from the package registries
 * this project uses. It has only the one call the home screen makes. It registers nothing, shows
 * no dialog and never delivers a notification: it only lets the home screen run.
 */
package co.ronash.pushe;

import android.content.Context;

public class Pushe {

    public static void initialize(Context context, boolean showDialog) {
    }
}
