/*
 * Id, type and consequence list of one regulatory region; an absent list reads as null, not as
 * empty.
 */
package bd.dbentities.io.iae.gson;

import java.util.ArrayList;

import lombok.AccessLevel;
import lombok.Getter;

@Getter(AccessLevel.PUBLIC)
public class IAERegulatoryRegion {

	private String id = null;

	private String type = null;

	private ArrayList<String> consequence = null;
}
