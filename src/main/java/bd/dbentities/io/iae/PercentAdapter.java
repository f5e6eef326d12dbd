/*
 * Scales a fraction to percent, 0.25 to 25.0, keeping null.
 */
package bd.dbentities.io.iae;

public abstract class PercentAdapter {
	
	protected Double convertToPercentageOrNull(Double d) {
		if(d == null) {
			return null;
		}
		return d*100;
	}
}
