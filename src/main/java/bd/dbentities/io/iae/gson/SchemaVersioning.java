package bd.dbentities.io.iae.gson;

import legacy.bd.util.CompletionException;

/**
 * Maps an IAE header's schema version to the Gson version that picks the model's @Since/@Until
 * fields for that schema.
 */
public class SchemaVersioning {

    /**
     * The oldest schema the model reads; the marks of its fields start here.
     */
    static final int OLDEST_SCHEMA_VERSION = 4;

    static final int LATEST_SCHEMA_VERSION = 26;

    private SchemaVersioning() {
    }

    public static int getCheckedGsonSchemaVersion(IAEHeader header) {
        if (!header.hasSchemaVersion()) {
            throw new CompletionException("IAE header has no schemaVersion");
        }
        int schemaVersion = header.getSchemaVersion();
        if (schemaVersion < OLDEST_SCHEMA_VERSION) {
            throw new CompletionException("Unsupported IAE schemaVersion " + schemaVersion);
        }
        return schemaVersion;
    }
}
