/*
 * Robolectric tests that run ContentLoadTask against a local StubServer and record what its
 * listener receives: the ApiTask on success or the message string on error, both appended to one
 * list in arrival order. setUp starts the server on port 0 so the system picks a free one, and
 * sets ApiRequest.SERVER_PROPERTY to its base URL. tearDown clears that property before stopping
 * the server, so later tests don't inherit it. load() posts a news request, blocks on the task's
 * result and then idles the main looper, so any callback posted there runs before the assertions.
 */
package com.brivotra.alahlyapp.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.NewsArticle;
import com.brivotra.alahlyapp.util.ResponseParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContentLoadTaskTest {
    private StubServer server;
    /**
     * Holds ApiTask objects and error strings in call order, so a toString check compares the
     * whole delivery history.
     */
    private final List<Object> delivered = new ArrayList<Object>();
    private final ApiTask.ResponseListener listener = new ApiTask.ResponseListener() {
        public void onResponse(ApiTask task) {
            delivered.add(task);
        }

        public void onError(String message) {
            delivered.add(message);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.stop();
    }

    private void load() throws Exception {
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_NEWS_TOP,
                "http://203.0.113.10/ClubApp/WebServices/getNews", ApiRequest.HttpMethod.POST_REQUEST);
        request.setBody("{\"lastId\":8,\"lang\":0,\"flag\":1}");
        // get() waits for the background work; the idle on the next line drains anything the task
        // posted to the main looper.
        new ContentLoadTask(request, listener, RuntimeEnvironment.getApplication()).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postedBodyReachesTheServerAndItsAnswerTheListener() throws Exception {
        load();
        ApiTask task = (ApiTask) delivered.get(0);
        assertEquals(ApiRequest.RequestType.GET_NEWS_TOP, task.getType());
        List<Integer> ids = new ArrayList<Integer>();
        for (NewsArticle article : ResponseParser.parseNewsArticles(task.getResponse())) {
            ids.add(article.getId());
        }
        // Ids in the order the parser read them from the raw response the task kept.
        assertEquals("[6, 5, 3, 2]", ids.toString());
    }

    @Test
    public void withoutNetworkTheListenerGetsAnError() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types and the active network are cleared, so the shadowed
        // ConnectivityManager reports no connection at all.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setActiveNetworkInfo(null);
        load();
        // Exactly one delivery, the error string; no ApiTask was added.
        assertEquals("[No internet connection]", delivered.toString());
    }

    @Test
    @Config(qualifiers = "ar")
    public void aRequestThatThrowsReportsAnError() throws Exception {
        // Making getMethod throw fails the request inside the task. Under the Arabic qualifier the
        // reported message is still the English "Request failed".
        ApiRequest request = new ApiRequest(ApiRequest.RequestType.GET_NEWS_TOP,
                "http://203.0.113.10/ClubApp/WebServices/getNews", ApiRequest.HttpMethod.POST_REQUEST) {
            @Override
            public HttpMethod getMethod() {
                throw new IllegalStateException("read timed out");
            }
        };
        new ContentLoadTask(request, listener, RuntimeEnvironment.getApplication()).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Request failed]", delivered.toString());
    }
}
