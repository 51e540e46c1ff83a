// Stand-in for okhttputils (com.zhy.http.okhttp): the form POST builder (fields, and files sent as
// multipart).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostFormBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public PostFormBuilder addFile(String name, String fileName, File file) {
        files.add(new Object[]{name, fileName, file});
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (Object[] f : files) {
                String fileName = (String) f[1];
                String type = URLConnection.guessContentTypeFromName(fileName);
                multipart.addFormDataPart((String) f[0], fileName,
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), (File) f[2]));
            }
            body = multipart.build();
        }
        return new RequestCall(url, body);
    }
}
