/*
 * Unwraps cloud response bodies and works out which type a callback class wants the payload parsed
 * into. data() returns "data" or throws CloudException for a non-zero status, and the callback
 * interfaces pass any exception to fail(), which maps it to onFailure. resolve() walks the
 * callback class's generic superclass and interfaces, carrying type-variable bindings down each
 * level, and its result is parsed with GSON.
 */
package com.velrivik.tsmart.interfaces;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Envelope parsing and generic type resolution for the cloud callbacks.
 */
final class CloudJson {
    /**
     * Fields of JDK classes (e.g. java.util.Observable, which TBDevice extends) are not mapped.
     */
    static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        // Any field declared in a java.* class is skipped, however deep in the hierarchy it sits.
        // Fields declared in the app's own classes are kept.
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass().getName().startsWith("java.");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private CloudJson() {
    }

    /**
     * Returns the envelope's "data" (JsonNull when absent), or throws CloudException for a non-zero status.
     */
    static JsonElement data(String body) throws CloudException {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        // A missing "status" counts as -1 and so fails. For example, {"status":200144,"msg":"x"}
        // throws CloudException(200144, "x"), and {"status":0} returns JsonNull. Malformed text or
        // a non-object body throws on the line above and ends as failure 1.
        int status = json.has("status") ? json.get("status").getAsInt() : -1;
        if (status != 0) {
            JsonElement msg = json.get("msg");
            throw new CloudException(status, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
        }
        JsonElement data = json.get("data");
        return data == null ? JsonNull.INSTANCE : data;
    }

    /**
     * Reports a non-zero status with its code and message, an unreadable body as failure 1.
     */
    static void fail(HttpCallback callback, IHttpBaseTask task, Exception e) {
        if (e instanceof CloudException) {
            callback.onFailure(task, ((CloudException) e).status, e.getMessage());
        } else {
            callback.onFailure(task, 1, e.getMessage() == null ? "" : e.getMessage());
        }
    }

    /**
     * The actual type argument that {@code cls} gives to the single type parameter of {@code target}.
     */
    static Type resolve(Class<?> cls, Class<?> target) {
        Type type = find(cls, target, new HashMap<>());
        // Also gives Object when the class never fixed T. Gson then builds its default maps,
        // lists, strings, numbers and booleans.
        return type == null || type instanceof TypeVariable ? Object.class : type;
    }

    private static Type find(Type type, Class<?> target, Map<TypeVariable<?>, Type> outer) {
        Class<?> raw;
        Map<TypeVariable<?>, Type> vars = new HashMap<>();
        // Arguments are substituted through outer first. So for Sub extends Base<String> with
        // Base<R> implements HttpFormatCallback<R>, R reaches the interface already bound to
        // String.
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            raw = (Class<?>) parameterized.getRawType();
            TypeVariable<?>[] params = raw.getTypeParameters();
            Type[] args = parameterized.getActualTypeArguments();
            for (int i = 0; i < params.length; i++) {
                vars.put(params[i], substitute(args[i], outer));
            }
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
        } else {
            return null;
        }
        if (raw == target) {
            // Only target's first type parameter is read. Reaching target as a raw class yields
            // null.
            return vars.get(raw.getTypeParameters()[0]);
        }
        // The superclass is searched before the interfaces, and the first non-null match ends the
        // search.
        Type superclass = raw.getGenericSuperclass();
        Type found = superclass == null ? null : find(superclass, target, vars);
        for (Type face : raw.getGenericInterfaces()) {
            if (found == null) {
                found = find(face, target, vars);
            }
        }
        return found;
    }

    private static Type substitute(Type type, Map<TypeVariable<?>, Type> vars) {
        if (type instanceof TypeVariable) {
            Type bound = vars.get(type);
            return bound == null ? type : bound;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            // Working on a copy keeps parameterized intact. changed is tracked by identity, since
            // substitute returns the same instance when nothing was bound, and an unchanged type
            // is returned as is.
            Type[] args = parameterized.getActualTypeArguments().clone();
            boolean changed = false;
            for (int i = 0; i < args.length; i++) {
                Type arg = substitute(args[i], vars);
                changed |= arg != args[i];
                args[i] = arg;
            }
            return changed ? TypeToken.getParameterized(parameterized.getRawType(), args).getType() : type;
        }
        // Classes, wildcards and array types come back unchanged.
        return type;
    }

    static final class CloudException extends Exception {
        final int status;

        CloudException(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
