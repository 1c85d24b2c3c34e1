// Stand-in for the app's API server: the shipped catalogue (catalogue.json) the answers are built from.
package com.evvifen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The read-only catalogue: app settings, categories, lecturers, courses with chapters, short
 * videos, training camps with stages and exams, packages, member plans and the demo users.
 * Loaded from the class path (com/evvifen/server/catalogue.json), else from the file named by the
 * system property standin.catalogue, else from stubs/server/com/evvifen/server/catalogue.json
 * below the working directory.
 */
public final class Catalogue {
    public static final String RESOURCE = "com/evvifen/server/catalogue.json";
    public static final String SOURCE_FILE = "stubs/server/" + RESOURCE;

    private final JsonObject root;

    public Catalogue(JsonObject root) {
        this.root = root;
    }

    public static Catalogue load() {
        try {
            InputStream in = Catalogue.class.getClassLoader().getResourceAsStream(RESOURCE);
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return new Catalogue(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
            String prop = System.getProperty("standin.catalogue");
            File file = prop != null ? new File(prop) : new File(SOURCE_FILE);
            if (!file.isFile()) {
                throw new IllegalStateException("catalogue not found: class path " + RESOURCE + " or " + file.getAbsolutePath());
            }
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new Catalogue(JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The "config" object (app settings). */
    public JsonObject config() {
        return object("config");
    }

    public JsonObject object(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Items of a top-level array (e.g. "courses"); each a deep copy, safe to change. */
    public List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = root.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    out.add(item.getAsJsonObject().deepCopy());
                }
            }
        }
        return out;
    }

    /** The item of a top-level array whose "id" is id (a copy), or null. */
    public JsonObject find(String name, String id) {
        return findBy(name, "id", id);
    }

    public JsonObject findBy(String name, String field, String value) {
        for (JsonObject o : list(name)) {
            if (Json.str(o, field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    public JsonArray array(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }
}
