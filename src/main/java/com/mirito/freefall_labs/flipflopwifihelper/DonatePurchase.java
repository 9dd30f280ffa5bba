package com.mirito.freefall_labs.flipflopwifihelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DonatePurchase {

    /** Opens the app's page in the store, where the plus version is offered. */
    public static void openAppRating(Context context) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(rateIntent);
    }
}
