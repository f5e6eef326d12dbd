/*
 * Groups transcript records by source into an Ensembl list and a RefSeq list, each left null when
 * its JSON key is absent. The getters substitute an empty list for null, and hasEnsembl and
 * hasRefSeq return true only for a non-empty list.
 */
package bd.dbentities.io.iae.gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IAETranscripts {
    static final IAETranscripts EMPTY = new IAETranscripts();

    private ArrayList<IAETranscript> ensembl = null;
    private ArrayList<IAETranscript> refSeq = null;

    public List<IAETranscript> getEnsembl() {
        return ensembl == null ? Collections.EMPTY_LIST : ensembl;
    }

    public List<IAETranscript> getRefSeq() {
        return refSeq == null ? Collections.EMPTY_LIST : refSeq;
    }

    public void setEnsembl(ArrayList<IAETranscript> ensembl) {
        this.ensembl = ensembl;
    }

    public void setRefSeq(ArrayList<IAETranscript> refSeq) {
        this.refSeq = refSeq;
    }

    public boolean hasEnsembl(){
        return ensembl != null && !ensembl.isEmpty();
    }

    public boolean hasRefSeq(){
        return refSeq != null && !refSeq.isEmpty();
    }
}
