// Stand-in for Firebase Installations (com.google.firebase:firebase-installations). The real
// package registers each installation with Google's servers, which are not reachable here; this
// one hands out the installation id (FID) from this process alone, through the real Play services
// Task API, as getId() does.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {
    private static FirebaseInstallations instance;
    private final String fid = UUID.randomUUID().toString().replace("-", "").substring(0, 22);

    private FirebaseInstallations() {
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations();
        }
        return instance;
    }

    /** The installation id, as a completed task. */
    public Task<String> getId() {
        return Tasks.forResult(fid);
    }
}
