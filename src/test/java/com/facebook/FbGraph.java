package com.facebook;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays graph.facebook.com in tests, which can't be reached here: hold() keeps the SDK's
 * background work (the Graph calls) from running, answerMe(user) answers each held "me" request
 * with that user's fields, as the Graph host would, and release() gives the SDK its executor back.
 * Lives in com.facebook because GraphResponse's constructor and the task's requests are not public.
 */
public final class FbGraph {
    private static final List<Runnable> held = new ArrayList<>();

    private FbGraph() {}

    public static void hold() {
        held.clear();
        FacebookSdk.setExecutor(held::add);
    }

    public static void release() {
        held.clear();
        FacebookSdk.setExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Answers the held "me" requests (the app's and the SDK's own profile fetch); returns how many. */
    public static int answerMe(JSONObject user) throws Exception {
        int answered = 0;
        for (Runnable work : new ArrayList<>(held)) {
            // AsyncTask hands the executor its FutureTask, an inner class of the task itself.
            Object task = null;
            for (java.lang.reflect.Field outer : work.getClass().getDeclaredFields()) {
                if (outer.getName().equals("this$0")) {
                    outer.setAccessible(true);
                    task = outer.get(work);
                }
            }
            if (!(task instanceof GraphRequestAsyncTask))
                continue;
            for (GraphRequest request : ((GraphRequestAsyncTask) task).getRequests()) {
                if ("me".equals(request.getGraphPath()) && request.getCallback() != null) {
                    request.getCallback().onCompleted(new GraphResponse(request, null, user.toString(), user));
                    answered++;
                }
            }
        }
        return answered;
    }
}
