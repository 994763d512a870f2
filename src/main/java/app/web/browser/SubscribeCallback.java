/*
 * Logs the outcome of a topic subscription task: success logs the topic, and failure logs a fixed
 * message without the topic or the error.
 */
package app.web.browser;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import uonbi.ac.ke.MainActivity;

public class SubscribeCallback implements OnCompleteListener<Void> {
    public final String topic;

    /**
     * Only the topic is kept; the MainActivity argument is unused.
     */
    public SubscribeCallback(MainActivity mainActivity, String sub) {
        topic=sub;
    }

    @Override
    public void onComplete(Task<Void> task) {
        String msg = "sunscribed successfully as:"+ topic;
        if (!task.isSuccessful()) {
            msg = "failed to subscribe";
        }
        Log.d("logevent",msg);
    }
}
