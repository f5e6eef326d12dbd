/*
 * Streams an IAE JSON document shaped as an object with a header key followed by a positions
 * array, one position at a time instead of loading it whole. beginPositions opens the stream,
 * gzipped by default, reads and version-checks the header, rebuilds Gson for that schema version
 * and leaves the shared JsonReader inside the positions array. Every iterator reads from that same
 * reader and Gson held in fields, turning each array element into an IAEPosition upgraded by
 * convertToLatest. Once the iterator is exhausted, callers call endPositions, then close to
 * release the stream.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import legacy.bd.util.CompletionException;

public class IAEParser implements AutoCloseable {

    /**
     * 16 * 256 * 1024 = 4,194,304 bytes, used as the input buffer size of GZIPInputStream.
     */
    private static final int GZIP_BUFFER_SIZE = 16 * 256 * 1024;

    /**
     * Replaced during beginPositions: first built without a version to read the header, then
     * rebuilt with the header's checked schema version for the positions.
     */
    private Gson gson;

    /**
     * Shared by beginPositions, every iterator and endPositions; it is null until beginPositions
     * assigns it, which is why close checks it.
     */
    private JsonReader reader;

    private IAEHeader header;

    public IAEParser() {
        gson = null;
        reader = null;
        header = null;
    }

    public Iterable<IAEPosition> beginPositions(Path iaeJsonFile,
                                                ExclusionStrategy jsonExclusionStrategy) throws IOException {

        // Read file as compressed
        InputStream fileStream = Files.newInputStream(iaeJsonFile);

        // Note, input file has been gzipped
        try {
            // Only IOException closes the file here; the RuntimeException and CompletionException
            // thrown for a malformed header come after the reader is assigned, so close() still
            // reaches the file in those cases.
            return beginPositions(
                    fileStream, jsonExclusionStrategy
            );
        } catch (IOException ex) {
            // A failing gzip header leaves the reader unset, so close() could not release the file.
            fileStream.close();
            throw ex;
        }
    }

    public Iterable<IAEPosition> beginPositions(InputStream jsonStream,
                                                ExclusionStrategy jsonExclusionStrategy)
            throws IOException {
        // Note, input file has been gzipped
        return beginPositions(jsonStream, jsonExclusionStrategy, true);
    }

    public Iterable<IAEPosition> beginPositions(InputStream jsonStream,
                                                ExclusionStrategy jsonExclusionStrategy,
                                                boolean gzipFile) throws IOException {

        // This first Gson has no version set, so the header is read with all its fields whatever
        // the schema.
        gson = new GsonBuilder()
                .addDeserializationExclusionStrategy(jsonExclusionStrategy)
                .create();

        InputStreamReader streamReader;

        if (gzipFile) {
            GZIPInputStream gzipInputStream = new GZIPInputStream(jsonStream, GZIP_BUFFER_SIZE);
            streamReader = new InputStreamReader(gzipInputStream,
                    StandardCharsets.UTF_8
            );
        } else {
            streamReader = new InputStreamReader(jsonStream,
                    StandardCharsets.UTF_8
            );
        }

        // The reader is built once and kept after Gson is rebuilt; only deserialization picks up
        // the new version.
        reader = gson.newJsonReader(streamReader);

        try {
            // Read header of the IAE JSON file; it must come before the positions
            reader.beginObject();

            // The header must be the object's first key; an empty object or any other first key
            // stops parsing with a RuntimeException.
            if (reader.hasNext()) {
                String headerKey = reader.nextName();
                if ("header".equals(headerKey)) {
                    // Read header
                    header = gson.fromJson(reader, IAEHeader.class);
                    // The result goes to setVersion, which makes Gson skip fields whose @Since or
                    // @Until annotations fall outside that version when reading positions.
                    int gsonSchemaVersion = SchemaVersioning.getCheckedGsonSchemaVersion(
                            header
                    );

                    // Rebuild GSON with the checked schema version
                    gson = new GsonBuilder().setVersion(gsonSchemaVersion)
                            .addDeserializationExclusionStrategy(jsonExclusionStrategy)
                            .create();
                } else {
                    throw new RuntimeException("Expected 'header' key (" + headerKey + ")");
                }
            } else {
                throw new RuntimeException("EOF before header");
            }

            // The positions key must directly follow the header; keys after the array are never
            // read.
            if (reader.hasNext()) {
                String positionKey = reader.nextName();
                if ("positions".equals(positionKey)) {
                    // Begin reading positions array
                    reader.beginArray();
                } else {
                    throw new RuntimeException("Expected 'positions' key (" + positionKey + ")");
                }
            } else {
                throw new RuntimeException("EOF before positions");
            }
        } catch (JsonParseException jpe) {
            throw new CompletionException(jpe);
        }

        return new PositionsIterable();
    }

    public class PositionsIterable implements Iterable<IAEPosition> {
        @Override
        public Iterator<IAEPosition> iterator() {
            return new PositionsIterator();
        }
    }

    public class PositionsIterator implements Iterator<IAEPosition> {

        @Override
        public boolean hasNext() {
            try {
                // Turns false at the end of the positions array; because all iterators share this
                // one reader, two iterators split the elements between them rather than each
                // seeing all.
                return reader.hasNext();
            } catch (IOException ioe) {
                throw new CompletionException(ioe);
            }
        }

        @Override
        public IAEPosition next() {
            try {
                // Each call consumes exactly one array element, and convertToLatest runs before
                // the position reaches the caller.
                IAEPosition position = gson.fromJson(reader, IAEPosition.class);
                position.convertToLatest();
                return position;
            } catch (JsonParseException jpe) {
                throw new CompletionException(jpe);
            }
        }

        @Override
        public void remove() {
            throw new CompletionException(
                    new UnsupportedOperationException("Modifying JSON file that is being read is not supported.")
            );
        }
    }

    /**
     * Valid only once hasNext has returned false, because JsonReader.endArray throws
     * IllegalStateException while elements remain. The enclosing object's closing brace is not
     * consumed.
     */
    public void endPositions() throws IOException {
        // Close positions array
        reader.endArray();
    }

    @Override
    public void close() throws IOException {
        // Close streams on the file
        if (reader != null) {
            // Closing the JsonReader also closes the reader chain beneath it, down to the gzip and
            // file streams.
            reader.close();
        }
    }

    public IAEHeader getHeader() {
        return header;
    }
}
