/*
 * Firebase instance-ID service that only fetches the PushKitHelper logger on creation and leaves
 * onTokenRefresh empty.
 */
package com.renvozo.library.pushkit.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.renvozo.pushkit.PushKitHelper;

public class AppFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onCreate() {
        super.onCreate();
        PushKitHelper.getLogger();
    }


    @Override
    public void onTokenRefresh() {
    }
}
