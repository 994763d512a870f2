/* Stand-in for the push client (can't be had here): subscribeToTopic gives a finished Task, failed for a bad topic. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (topic != null && topic.matches("[a-zA-Z0-9\\-_.~%]{1,900}")) {
            // Done at once; Firebase completes only after a server round trip.
            return Tasks.forResult(null);
        }
        return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
    }
}
