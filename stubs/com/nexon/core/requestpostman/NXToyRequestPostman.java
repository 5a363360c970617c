// Stand-in for the game SDK's request postman (outside code that can't be had). It posts each
// request's body as JSON over HTTP on a background thread, to the server whose address the system
// property "toy.server.url" gives (e.g. http://127.0.0.1:8470), reads the reply into the request's
// result class and calls the listener on the main thread.
package com.nexon.core.requestpostman;

import android.os.Handler;
import android.os.Looper;

import com.nexon.core.requestpostman.constants.NXToyErrorCode;
import com.nexon.core.requestpostman.interfaces.NXToyRequestListener;
import com.nexon.core.requestpostman.request.NXToyBoltRequest;
import com.nexon.core.requestpostman.result.NXToyResult;
import com.nexon.core.util.NXJsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NXToyRequestPostman {
    public static final String SERVER_URL_PROPERTY = "toy.server.url";

    private static final NXToyRequestPostman instance = new NXToyRequestPostman();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static NXToyRequestPostman getInstance() {
        return instance;
    }

    public void postRequest(final NXToyBoltRequest request, final NXToyRequestListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final NXToyResult result = send(request);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(result);
                    }
                });
            }
        });
    }

    /**
     * A failed call comes back as the result class with UNKNOWN_ERROR and the error's text.
     */
    private NXToyResult send(NXToyBoltRequest request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(SERVER_URL_PROPERTY) + request.getPath()).openConnection();
            connection.setRequestMethod(request.getMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(NXJsonUtil.toJsonString(request.getMessageBody()).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(reply);
            }
            return NXJsonUtil.fromObject(reply.toString(StandardCharsets.UTF_8.name()), request.getResultClass());
        } catch (Exception e) {
            try {
                NXToyResult failed = request.getResultClass().getDeclaredConstructor().newInstance();
                failed.errorCode = NXToyErrorCode.UNKNOWN_ERROR.getCode();
                failed.errorText = e.toString();
                failed.errorDetail = e.toString();
                return failed;
            } catch (ReflectiveOperationException unexpected) {
                throw new IllegalStateException(unexpected);
            }
        }
    }
}
