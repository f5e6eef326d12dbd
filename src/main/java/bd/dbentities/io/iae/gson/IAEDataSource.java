/*
 * Name, version and release date of one data source, each null unless set.
 */
package bd.dbentities.io.iae.gson;

import lombok.AccessLevel;
import lombok.Getter;

@Getter(AccessLevel.PUBLIC)
public class IAEDataSource {

	private String name = null;

	private String version = null;

	private String releaseDate = null;
}
