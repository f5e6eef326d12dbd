/*
 * Holds the header object of an IAE JSON file, which gives the annotator, schema version, data
 * version and data sources through getters.
 */
package bd.dbentities.io.iae.gson;

import java.util.List;

public class IAEHeader {
    private String annotator;

    private Integer schemaVersion;

    private String dataVersion;

    private List<IAEDataSource> dataSources;

    // Don't allow manual instantiation
    IAEHeader() {
        // dataVersion and dataSources are not assigned here and keep Java's default null until
        // Gson fills the fields by reflection.
        annotator = null;
        schemaVersion = null;
    }

    // Allows construction without requiring source JSON
    IAEHeader(String annotator, Integer schemaVersion) {
        this.annotator = annotator;
        this.schemaVersion = schemaVersion;
    }

    public String getAnnotator() {
        return annotator;
    }

    public Integer getSchemaVersion() {
        return schemaVersion;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public List<IAEDataSource> getDataSources() {
        return dataSources;
    }

    public boolean hasAnnotator() {
        return (annotator != null);
    }

    public boolean hasSchemaVersion() {
        return (schemaVersion != null);
    }
}
