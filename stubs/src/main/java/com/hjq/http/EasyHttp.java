// Replacement for the EasyHttp library (not served by any registry): sends requests over OkHttp.
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnUpdateListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Entry point: {@code EasyHttp.get(owner).api(api).request(listener)}. The api object's fields
 * (not {@link HttpIgnore}, not null) are the parameters: a GET query, a POST JSON body, or a
 * multipart form when one of them is a File. The answer goes through the configured handler, and
 * the listener is called on the main thread while its owner is alive.
 */
public final class EasyHttp {

    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private EasyHttp() {}

    public static Request get(LifecycleOwner owner) {
        return new Request(owner, false);
    }

    public static Request post(LifecycleOwner owner) {
        return new Request(owner, true);
    }

    public static final class Request {

        private final LifecycleOwner mOwner;
        private final boolean mPost;
        private IRequestApi mApi;

        private Request(LifecycleOwner owner, boolean post) {
            mOwner = owner;
            mPost = post;
        }

        public Request api(IRequestApi api) {
            mApi = api;
            return this;
        }

        public void request(OnHttpListener<?> listener) {
            EasyConfig config = EasyConfig.getInstance();
            Map<String, Object> params = new LinkedHashMap<>();
            Map<String, Type> types = new LinkedHashMap<>();
            readFields(mApi, params, types);
            Map<String, String> headers = new LinkedHashMap<>();
            String url = config.getServer().getHost() + mApi.getApi();
            IRequestInterceptor interceptor = config.getInterceptor();
            if (interceptor != null) {
                interceptor.interceptArguments(url, params, headers);
            }

            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            if (!mPost) {
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    urlBuilder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
                builder.url(urlBuilder.build()).get();
            } else {
                builder.url(url).post(createBody(params, types));
            }
            if (config.isLogEnabled()) {
                Log.d("EasyHttp", (mPost ? "POST " : "GET ") + url + " " + params);
            }

            Call call = config.getClient().newCall(builder.build());
            listener.onStart(call);
            call.enqueue(new Dispatcher(listener, resolveType(listener), config.getRetryCount()));
        }

        private static void readFields(Object api, Map<String, Object> params, Map<String, Type> types) {
            for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                            || field.isAnnotationPresent(HttpIgnore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    try {
                        Object value = field.get(api);
                        if (value != null) {
                            params.put(field.getName(), value);
                            types.put(field.getName(), field.getGenericType());
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }

        private static RequestBody createBody(Map<String, Object> params, Map<String, Type> types) {
            boolean multipart = false;
            for (Object value : params.values()) {
                multipart |= value instanceof File;
            }
            if (!multipart) {
                JsonObject json = new JsonObject();
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    // the declared type, so that a subclass such as an anonymous list is written as its field
                    json.add(param.getKey(), GSON.toJsonTree(param.getValue(), types.get(param.getKey())));
                }
                return RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"));
            }
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    form.addFormDataPart(param.getKey(), file.getName(),
                            RequestBody.create(file, MediaType.get("application/octet-stream")));
                } else {
                    form.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            return form.build();
        }

        /** The type argument the listener gives OnHttpListener, as seen on its class. */
        private static Type resolveType(Object listener) {
            for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                Type[] candidates = new Type[c.getGenericInterfaces().length + 1];
                candidates[0] = c.getGenericSuperclass();
                System.arraycopy(c.getGenericInterfaces(), 0, candidates, 1, candidates.length - 1);
                for (Type candidate : candidates) {
                    if (candidate instanceof ParameterizedType
                            && OnHttpListener.class.isAssignableFrom((Class<?>) ((ParameterizedType) candidate).getRawType())) {
                        Type argument = ((ParameterizedType) candidate).getActualTypeArguments()[0];
                        if (argument instanceof Class || argument instanceof ParameterizedType) {
                            return argument;
                        }
                    }
                }
            }
            return Object.class;
        }

        private final class Dispatcher implements Callback {

            @SuppressWarnings("rawtypes")
            private final OnHttpListener mListener;
            private final Type mType;
            private int mRetriesLeft;

            Dispatcher(OnHttpListener<?> listener, Type type, int retries) {
                mListener = listener;
                mType = type;
                mRetriesLeft = retries;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Here a retry re-sends a clone at once, with no wait, so a count of 2 sends the
                // request three times before fail is called. The library waits a set retry time
                // before each new try.
                if (mRetriesLeft-- > 0) {
                    call.clone().enqueue(this);
                    return;
                }
                fail(call, e);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    result = EasyConfig.getInstance().getHandler().requestSucceed(response, mType);
                } catch (Exception e) {
                    fail(call, e);
                    return;
                } finally {
                    response.close();
                }
                post(() -> {
                    // The only progress this stub reports is a single 100 after the answer is
                    // handled. The library reports an upload's progress while its body is being
                    // written.
                    if (mListener instanceof OnUpdateListener) {
                        ((OnUpdateListener<?>) mListener).onProgress(100);
                    }
                    mListener.onSucceed(result);
                    mListener.onEnd(call);
                });
            }

            private void fail(Call call, Exception e) {
                Exception error = EasyConfig.getInstance().getHandler().requestFail(e);
                post(() -> {
                    mListener.onFail(error);
                    mListener.onEnd(call);
                });
            }

            private void post(Runnable runnable) {
                // A destroyed owner only loses its callbacks here, and the call still runs to its
                // end. The library cancels an owner's requests when that owner is destroyed.
                MAIN.post(() -> {
                    // a screen that is gone gets no callbacks
                    if (mOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                        runnable.run();
                    }
                });
            }
        }
    }
}
