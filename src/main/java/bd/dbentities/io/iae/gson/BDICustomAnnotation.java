/*
 * Name and value of one custom annotation, read-only through generated getters.
 */
package bd.dbentities.io.iae.gson;

import lombok.AccessLevel;
import lombok.Getter;

@Getter(AccessLevel.PUBLIC)
public class BDICustomAnnotation {

	private String name = null;

	private String value = null;
}
