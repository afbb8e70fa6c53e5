/*
 * Reads and writes JSON strings for Gson: a JSON null is read as "", but a Java null is written as
 * JSON null, so a value can change from null to "" over one read and write.
 */
package com.torrerel.commonbase.util.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringTypeAdapter extends TypeAdapter<String> {

    @Override
    public String read(JsonReader in) throws IOException {
        return readString(in);
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        writeString(out, value);
    }

    public String readString(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed; otherwise the reader stays on it and the next read
            // fails.
            in.nextNull();
            return "";
        }
        // nextString also accepts a number and returns its text, so 42 is read as "42"; a boolean
        // or an object throws.
        return in.nextString();
    }

    public void writeString(JsonWriter out, String value) throws IOException {
        if(value == null){
            out.nullValue();
            return;
        }
        out.value(value);
    }
}
