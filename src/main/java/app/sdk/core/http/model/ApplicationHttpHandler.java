/*
 * Turns raw HTTP responses into the callback's type. requestSucceed reads the body as text, parses
 * it as JSON, then checks in order the HTTP status and the envelope's code field before Gson maps
 * the whole JSON tree onto the requested type. Each failure is raised as IOException, with the
 * envelope's msg as the message when present. requestFail hands errors back unchanged.
 */
package app.sdk.core.http.model;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.hjq.http.config.IRequestHandler;
import com.zenrito.union.R;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * desc : 请求处理：把返回的 JSON 解析为回调的类型；HTTP 状态不是 2xx 或 code 不是 200 时以 msg 作为失败
 */
public final class ApplicationHttpHandler implements IRequestHandler {

    private static final int SUCCESS_CODE = 200;

    private final Application application;
    private final Gson gson = new Gson();

    public ApplicationHttpHandler(Application application) {
        this.application = application;
    }

    @Override
    public Object requestSucceed(Response response, Type type) throws Exception {
        ResponseBody body = response.body();
        String text = body != null ? body.string() : "";
        JsonElement json;
        try {
            json = JsonParser.parseString(text);
        } catch (JsonParseException e) {
            // Unparseable body: a 2xx response reports the generic unknown-error string, while any
            // other response reports the HTTP reason phrase.
            throw new IOException(response.isSuccessful() ? application.getString(R.string.common_unknown_error) : response.message(), e);
        }
        // An array or primitive body becomes an empty envelope, so it has no msg and skips the
        // code check.
        JsonObject envelope = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        String msg = envelope.has("msg") && !envelope.get("msg").isJsonNull() ? envelope.get("msg").getAsString() : null;
        if (!response.isSuccessful()) {
            throw new IOException(msg != null ? msg : response.code() + " " + response.message());
        }
        // A missing code field counts as success; for example, code 401 fails here, while code 200
        // goes on to parsing.
        if (envelope.has("code") && envelope.get("code").getAsInt() != SUCCESS_CODE) {
            throw new IOException(msg != null ? msg : application.getString(R.string.common_unknown_error));
        }
        // Maps from the already parsed tree, so the full envelope, not just its list, binds to the
        // target type.
        return gson.fromJson(json, type);
    }

    @Override
    public Exception requestFail(Exception e) {
        return e;
    }
}
