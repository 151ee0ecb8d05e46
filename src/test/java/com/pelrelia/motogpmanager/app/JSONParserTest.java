/*
 * Calls JSONParser.makeHttpRequest directly against the local GameServer, which is reset before
 * each test. A POST login with seeded credentials must give success 1 and the user object. A
 * request to a page the server does not serve must give an empty JSONObject rather than null or an
 * exception.
 */
package com.pelrelia.motogpmanager.app;

import com.pelrelia.motogpmanager.TestSupport;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    @Before
    public void setUp() {
        // Resetting returns the server to its seeded state, so the seeded login credentials are
        // valid in every test.
        TestSupport.server().reset();
    }

    @Test
    public void postSendsTheParamsAndParsesTheAnswer() throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("email", "ana@example.com"));
        params.add(new BasicNameValuePair("password", "ana12345"));

        JSONObject json = new JSONParser().makeHttpRequest(AppConfig.URL_LOGIN, "POST", params);

        assertEquals(1, json.getInt("success"));
        assertEquals("Ana", json.getJSONObject("user").getString("name"));
    }

    @Test
    public void failedRequestGivesAnEmptyObject() {
        // Replacing "get_news" in the news URL keeps its host and path prefix but points the
        // request at a page that does not exist.
        JSONObject json = new JSONParser().makeHttpRequest(
                AppConfig.URL_GET_NEWS.replace("get_news", "no_such_page"), "GET", new ArrayList<NameValuePair>());

        assertEquals(0, json.length());
    }
}
