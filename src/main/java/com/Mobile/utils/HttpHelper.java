package com.Mobile.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.w;
import okhttp3.z;

public class HttpHelper {
    public static String execute(String url, aa body) {
        w client = new w.a_2()
                .a(60000L, TimeUnit.MILLISECONDS)
                .b(60000L, TimeUnit.MILLISECONDS)
                .a();
        z request = new z.a_2()
                .a(url)
                .a(body)
                .a();
        String output = "";
        try {
            output = client.a(request).a().h().d();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return output;
    }
}
