package app.web.browser;

import android.util.Log;

import c.c.a.b.j.c_2;
import c.c.a.b.j.h;
import uonbi.ac.ke.MainActivity;

public class SubscribeCallback implements c_2<Void> {
    public final String topic;

    public SubscribeCallback(MainActivity mainActivity, String sub) {
        topic=sub;
    }

    @Override
    public void a(h<Void> task) {
        String msg = "sunscribed successfully as:"+ topic;
        if (!task.m()) {
            msg = "failed to subscribe";
        }
        Log.d("logevent",msg);
    }
}
