package com.renvozo.makeup.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.renvozo.makeup.api.dataanalysis.ChannelFilter;
import com.renvozo.makeup.api.net.ErrorMessages;
import com.renvozo.makeup.bean.ErrorBean;
import com.renvozo.makeup.beauty.v3.bean.MaterialCourseBean;
import com.renvozo.makeup.location.LocationCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

/**
 * The API client: a request goes through BaseApi and HttpRequestUtil to the server, and ApiCallback
 * turns the answer into beans (one object, a list), API errors (error/error_code) or request errors.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Records what reaches the callback's hooks. */
    private static class Recorder<T> extends ApiCallback<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T single;
        List<T> list;
        ErrorBean apiError;
        APIException requestError;

        @Override
        public void onSuccess(int statusCode, @NonNull T result) {
            single = result;
        }

        @Override
        public void onListSuccess(int statusCode, @NonNull ArrayList<T> results) {
            list = results;
        }

        @Override
        public void onApiError(ErrorBean errorBean) {
            apiError = errorBean;
        }

        @Override
        public void onRequestError(APIException e) {
            requestError = e;
        }

        @Override
        public void onFinish() {
            done.countDown();
        }

        @Override
        public void onException(int statusCode, String content, String errorType) {
            super.onException(statusCode, content, errorType);
            done.countDown();
        }
    }

    private static class Course extends Recorder<MaterialCourseBean> {
    }

    private static class Error extends Recorder<ErrorBean> {
    }

    @Test
    public void loadsTheShareAdsOfTheServerAsAList() throws Exception {
        LocalServer.start();
        Course callback = new Course();
        new ShareAdApi().loadShareAd(callback);
        assertTrue(callback.done.await(10, TimeUnit.SECONDS));

        assertNotNull(callback.list);
        assertEquals(2, callback.list.size());
        assertEquals(41, callback.list.get(0).getId());
        assertNull(callback.requestError);
    }

    @Test
    public void aFailedRequestReportsTheNetworkError() throws Exception {
        // No server: the request fails at once.
        Course callback = new Course();
        new ShareAdApi().loadShareAd(callback);
        assertTrue(callback.done.await(10, TimeUnit.SECONDS));

        assertNull(callback.list);
        assertNotNull(callback.requestError);
        assertEquals(ErrorMessages.errorNetwork, callback.requestError.getErrorType());
    }

    @Test
    public void parsesObjectsListsAndErrors() {
        Error object = new Error();
        object.parseResponse(200, "{\"error\":\"x\"}");
        assertEquals("x", object.single.getError());

        Error list = new Error();
        list.parseResponse(200, "[{\"error\":\"a\"},{\"error\":\"b\"}]");
        assertEquals(2, list.list.size());

        // Both keys make an API error, whatever the status.
        Course apiError = new Course();
        apiError.parseResponse(200, "{\"error\":\"bad token\",\"error_code\":10001}");
        assertEquals(10001, apiError.apiError.getError_code());
        assertEquals(200, apiError.apiError.getStatusCode());
        assertNull(apiError.single);

        // 401 to 999 are network errors without looking at the body.
        Course status = new Course();
        status.parseResponse(404, "[]");
        assertEquals(404, status.requestError.getStatusCode());
        assertEquals(APIException.ERROR_NET, status.requestError.getErrorType());
        assertNull(status.list);

        Course garbage = new Course();
        garbage.parseResponse(200, "not json");
        assertEquals(APIException.ERROR_DATA_ANALYSIS, garbage.requestError.getErrorType());
    }

    @Test
    public void theMainThreadHooksFollowTheParse() {
        final List<String> seen = new ArrayList<>();
        ApiCallback<ErrorBean> callback = new ApiCallback<ErrorBean>() {
            @Override
            public void notifySuccess(int statusCode, @NonNull ErrorBean result) {
                seen.add("success " + result.getError());
            }

            @Override
            public void notifyApiError(ErrorBean errorBean) {
                seen.add("api " + errorBean.getError_code());
            }
        };
        callback.parseResponse(200, "{\"error\":\"ok\"}");
        callback.parseResponse(200, "{\"error\":\"no\",\"error_code\":20001}");
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success ok", seen.get(0));
        assertEquals("api 20001", seen.get(1));
    }

    @Test
    public void theTwoLogOutCodesClearTheAccount() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Makeup_Account", Context.MODE_PRIVATE).edit()
                .putString("PREFERENCES_KEY_ACCOUNT", "51001").commit();
        new Course().parseResponse(200, "{\"error\":\"other\",\"error_code\":10001}");
        assertTrue(app.getSharedPreferences("Makeup_Account", Context.MODE_PRIVATE).contains("PREFERENCES_KEY_ACCOUNT"));

        new Course().parseResponse(200, "{\"error\":\"expired\",\"error_code\":10109}");
        assertFalse(app.getSharedPreferences("Makeup_Account", Context.MODE_PRIVATE).contains("PREFERENCES_KEY_ACCOUNT"));
    }

    @Test
    public void countryRulesAllowAndDeny() {
        LocationCache.setUserCountry("CN");
        assertTrue(ChannelFilter.isVisibleForChannel(1, null));
        assertTrue(ChannelFilter.isVisibleForChannel(1, "US,CN"));
        assertFalse(ChannelFilter.isVisibleForChannel(1, "US,JP"));
        assertFalse(ChannelFilter.isVisibleForChannel(2, "US,CN"));
        assertTrue(ChannelFilter.isVisibleForChannel(2, "US,JP"));

        assertTrue(ChannelFilter.isAllowedByRules("", ""));
        assertFalse(ChannelFilter.isAllowedByRules("CN", ""));
        assertTrue(ChannelFilter.isAllowedByRules("", "CN"));
        assertFalse(ChannelFilter.isAllowedByRules("", "US"));
    }
}
