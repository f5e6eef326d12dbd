/*
 * Streams positions into one JSON file. beginPositions opens the file, writes the header and opens
 * the positions array; writePosition then appends each position, and endPositions closes the array
 * and the outer object. Calls must come in that order, and endPositions must come before close, or
 * the file ends as incomplete JSON.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes one plain IAE JSON file, {"header": {...}, "positions": [ ... ]}, at the latest schema
 * version, so that IAEParser reads it back with gzip off.
 */
public class IAEWriter implements AutoCloseable {

    private Gson gson;

    private JsonWriter writer;

    public void beginPositions(Path iaeJsonFile, ExclusionStrategy jsonExclusionStrategy) throws IOException {
        // At the latest version only latest-form fields such as dbsnp26 and transcripts26 are
        // written, since fields marked @Until are excluded.
        gson = new GsonBuilder().setVersion(SchemaVersioning.LATEST_SCHEMA_VERSION)
                .addSerializationExclusionStrategy(jsonExclusionStrategy)
                .create();
        writer = gson.newJsonWriter(Files.newBufferedWriter(iaeJsonFile, StandardCharsets.UTF_8));
        writer.beginObject();
        writer.name("header");
        gson.toJson(new IAEHeader(IAEWriter.class.getName(), SchemaVersioning.LATEST_SCHEMA_VERSION),
                IAEHeader.class, writer);
        writer.name("positions");
        writer.beginArray();
    }

    public void writePosition(IAEPosition position) {
        gson.toJson(position, IAEPosition.class, writer);
    }

    public void endPositions() throws IOException {
        writer.endArray();
        writer.endObject();
    }

    @Override
    public void close() throws IOException {
        // Lets close run even when beginPositions never opened a writer.
        if (writer != null) {
            writer.close();
        }
    }
}
