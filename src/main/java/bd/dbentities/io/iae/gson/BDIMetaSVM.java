/*
 * Holds one MetaSVM result of score, rankscore and prediction, set in the constructor and read
 * through Lombok getters.
 */
package bd.dbentities.io.iae.gson;

import lombok.AccessLevel;
import lombok.Getter;

@Getter(AccessLevel.PUBLIC)
public class BDIMetaSVM {

	private Double score;
	
	private Double rankscore;
	
	private String prediction;
	
	public BDIMetaSVM(Double score, Double rankscore, String prediction) {
		this.score = score;
		this.rankscore = rankscore;
		this.prediction = prediction;
	}
}
