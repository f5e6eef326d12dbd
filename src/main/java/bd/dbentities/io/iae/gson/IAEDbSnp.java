/*
 * Wraps a list of dbSNP ids; get() returns an empty list instead of null.
 */
package bd.dbentities.io.iae.gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IAEDbSnp {

	private ArrayList<String> ids = null;

	public List<String> get() {
		if(this.ids == null) {
			return Collections.emptyList();
		}
		return this.ids;
	}

}
