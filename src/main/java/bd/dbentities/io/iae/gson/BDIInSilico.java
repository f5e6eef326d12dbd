package bd.dbentities.io.iae.gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Collects computed in-silico predictor results as three lists of Mutation Assessor, MetaSVM and
 * MetaLR entries. The add methods create each list on first use, and the getters turn a list that
 * was never created into an empty one, so readers never see null.
 */
public class BDIInSilico {

	/**
	 * Shared instance with every list null, so its isEmpty() is true.
	 */
	static final BDIInSilico EMPTY = new BDIInSilico();

	/**
	 * Class-qualified names of this class's fields and of the three entry classes' fields.
	 */
	static Collection<String> namesToSerialize = new HashSet<String>() {{
		add("IAEVariant.bdiInSilico");
		add("BDIInSilico.mutAssessors");
		add("BDIInSilico.metaSVMs");
		add("BDIInSilico.metaLRs");
		add("BDIMutAssessor.score");
		add("BDIMutAssessor.rankscore");
		add("BDIMutAssessor.uniprotId");
		add("BDIMutAssessor.variant");
		add("BDIMutAssessor.prediction");
		add("BDIMetaSVM.score");
		add("BDIMetaSVM.rankscore");
		add("BDIMetaSVM.prediction");
		add("BDIMetaLR.score");
		add("BDIMetaLR.rankscore");
		add("BDIMetaLR.prediction");
	}};

	private List<BDIMutAssessor> mutAssessors;
	private List<BDIMetaSVM> metaSVMs;
	private List<BDIMetaLR> metaLRs;

	/**
	 * Creates the list lazily; a null assessor is still appended and makes isEmpty() false.
	 */
	public void addMutAssessor(BDIMutAssessor assessor) {
		if(mutAssessors == null) {
			mutAssessors = new ArrayList<>();
		}
		this.mutAssessors.add(assessor);
	}

	public void addMetaSVM(BDIMetaSVM svm) {
		if(metaSVMs == null) {
			metaSVMs = new ArrayList<>();
		}
		this.metaSVMs.add(svm);
	}

	public void addMetaLR(BDIMetaLR lr) {
		if(metaLRs == null) {
			metaLRs = new ArrayList<>();
		}
		this.metaLRs.add(lr);
	}

	/**
	 * Returns the backing list itself once created, so changes through it affect this object.
	 */
	public List<BDIMutAssessor> getMutAssessors() {
		return mutAssessors == null ? Collections.emptyList() : mutAssessors;
	}

	public List<BDIMetaSVM> getMetaSVMs() {
		return metaSVMs == null ? Collections.emptyList() : metaSVMs;
	}

	public List<BDIMetaLR> getMetaLRs() {
		return metaLRs == null ? Collections.emptyList() : metaLRs;
	}

	/**
	 * True only while no add method has ever been called, since lists are never reset to null.
	 */
	public boolean isEmpty() {
		return mutAssessors == null && metaSVMs == null && metaLRs == null;
	}
}
