/*
 * Defines an enum with three constants: LEFT, RIGHT and NONE.
 */
package bd.dbentities.query.sv;

public enum GdSvDirection {
	LEFT,
	RIGHT,
	NONE;
}
