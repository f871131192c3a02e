// Test of the stand-in for the TSmart cloud: the account flow over real HTTP.
package com.velrivik.cloudstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class CloudStubTest {
    private final CloudStub stub = new CloudStub();
    private String user;

    @Before
    public void start() throws IOException {
        int[] ports = stub.start(0, 0);
        assertTrue(ports[0] > 0 && ports[1] > 0);
        user = "http://127.0.0.1:" + ports[0] + "/tsmart-user-api";
    }

    @After
    public void stop() {
        stub.stop();
    }

    @Test
    public void registerLoginSelfInfoAndWrongPassword() throws IOException {
        String md5 = "e10adc3949ba59abbe56e057f20f883e"; // MD5("123456"), as the app sends it
        assertEquals(0, post("/code/v2/getCode", null, "{\"userName\":\"13800000000\",\"type\":0,\"companyId\":\"c1\"}").get("code").getAsInt());
        String code = stub.getStore().getCode("13800000000", 0);
        JsonObject reg = post("/account/v2/regist", null, "{\"userName\":\"13800000000\",\"code\":\"" + code
                + "\",\"os\":\"android\",\"password\":\"" + md5 + "\",\"companyId\":\"c1\"}");
        assertEquals(0, reg.get("code").getAsInt());

        JsonObject login = post("/appLogin/v2/login", null, "{\"userName\":\"13800000000\",\"password\":\"" + md5 + "\",\"companyId\":\"c1\"}");
        assertEquals(0, login.get("code").getAsInt());
        String token = login.getAsJsonObject("data").get("token").getAsString();

        JsonObject self = post("/account/v2/getSelfInfo", token, "").getAsJsonObject("data");
        assertEquals("13800000000", self.get("userName").getAsString());
        assertEquals("13800000000", self.get("phone").getAsString());
        assertTrue(self.has("userId") && self.has("appUserInfo") && !self.has("password"));

        JsonObject wrong = post("/appLogin/v2/login", null, "{\"userName\":\"13800000000\",\"password\":\"0000\"}");
        assertNotEquals(0, wrong.get("code").getAsInt());
        assertTrue(wrong.get("msg").getAsString().length() > 0);
        assertNotEquals(0, post("/account/v2/getSelfInfo", "not-a-token", "").get("code").getAsInt());
    }

    private JsonObject post(String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(user + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", token);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
