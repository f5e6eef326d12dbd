/*
 * Holds one Mutation Assessor result, built either from explicit values or from a transcript.
 */
package bd.dbentities.io.iae.gson;

import lombok.AccessLevel;
import lombok.Getter;

@Getter(AccessLevel.PUBLIC)
public class BDIMutAssessor {

	private IAETranscript associatedTranscript;
	
	private Double score;
	
	private Double rankscore;
	
	private String uniprotId;
	
	private String variant;
	
	private String prediction;
	
	public BDIMutAssessor(Double score, Double rankscore, String uniprotId, String variant, String prediction) {
		this.score = score;
		this.rankscore = rankscore;
		this.uniprotId = uniprotId;
		this.variant = variant;
		this.prediction = prediction;
	}
	
	/**
	 * Copies only score and prediction from the transcript, leaving rankscore, uniprotId and
	 * variant null; the other constructor leaves the transcript null.
	 */
	public BDIMutAssessor(IAETranscript associatedTranscript) {
		this.associatedTranscript = associatedTranscript;
		this.score = associatedTranscript.getMutationAssessorScore();
		this.prediction = associatedTranscript.getMutationAssessorPrediction();
	}
	
}
