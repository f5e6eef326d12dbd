/*
 * Maps each population group to the matching accessors of an IAEGnomAD record, so a caller can ask
 * one enum constant for a group's presence check, its single frequency value or its full set of
 * counts without naming that group's getters itself. Every constant overrides the same three
 * package-private abstract methods, and each override forwards to getters whose names carry that
 * group's tag. getGenderedCounts packs three Counts objects, overall then male then female, into
 * one GenderedCounts, each built from the Af, Ac, An and Hc getters in that order. No state is
 * kept, and each call reads the passed record afresh.
 */
package bd.dbentities.io.iae.gson;

import bd.dbentities.io.iae.gson.IAEGnomAD.Counts;
import bd.dbentities.io.iae.gson.IAEGnomAD.GenderedCounts;

/**
 * Each group gets a constant-specific body rather than a lookup table, so adding a group means
 * adding a constant that overrides all three abstract methods, which the compiler enforces.
 */
public enum IAEGnomADFreqField {
    /**
     * The overall group uses the untagged getters: getAllAf for the whole group, but getMaleAf and
     * getFemaleAf, not an All infix, for the split by sex.
     */
    ALL {
        @Override
        boolean hasFrequency(IAEGnomAD frequency) {
            // Only the overall Af value is tested; Ac, An, Hc and the male and female values are
            // not consulted, so a true result does not show that getGenderedCounts will find them
            // set.
            return frequency.hasAllAf();
        }

        @Override
        Double getFrequency(IAEGnomAD frequency) {
            // This is the same value that getGenderedCounts passes first to its overall Counts.
            return frequency.getAllAf();
        }

        @Override
        GenderedCounts getGenderedCounts(IAEGnomAD frequency) {
            // Counts takes its four values by position, so the Af, Ac, An, Hc order must match in
            // all three blocks, and the GenderedCounts arguments must run overall, male, female.
            // No presence check is done here, so whatever each getter returns is passed straight
            // through.
            return new GenderedCounts(
                    new Counts(frequency.getAllAf(),
                            frequency.getAllAc(),
                            frequency.getAllAn(),
                            frequency.getAllHc()),
                    new Counts(frequency.getMaleAf(),
                            frequency.getMaleAc(),
                            frequency.getMaleAn(),
                            frequency.getMaleHc()),
                    new Counts(frequency.getFemaleAf(),
                            frequency.getFemaleAc(),
                            frequency.getFemaleAn(),
                            frequency.getFemaleHc())
            );
        }
    },

    /**
     * Same layout as ALL with the Afr tag in every getter; the gendered getters put the sex first,
     * as in getMaleAfrAc.
     */
    AFR {
        @Override
        boolean hasFrequency(IAEGnomAD frequency) {
            return frequency.hasAfrAf();
        }

        @Override
        Double getFrequency(IAEGnomAD frequency) {
            return frequency.getAfrAf();
        }

        @Override
        GenderedCounts getGenderedCounts(IAEGnomAD frequency) {
            return new GenderedCounts(
                    new Counts(frequency.getAfrAf(),
                            frequency.getAfrAc(),
                            frequency.getAfrAn(),
                            frequency.getAfrHc()),
                    new Counts(frequency.getMaleAfrAf(),
                            frequency.getMaleAfrAc(),
                            frequency.getMaleAfrAn(),
                            frequency.getMaleAfrHc()),
                    new Counts(frequency.getFemaleAfrAf(),
                            frequency.getFemaleAfrAc(),
                            frequency.getFemaleAfrAn(),
                            frequency.getFemaleAfrHc())
            );
        }
    },

    /**
     * Follows the AFR pattern with the Amr tag.
     */
    AMR {
        @Override
        boolean hasFrequency(IAEGnomAD frequency) {
            return frequency.hasAmrAf();
        }

        @Override
        Double getFrequency(IAEGnomAD frequency) {
            return frequency.getAmrAf();
        }

        @Override
        GenderedCounts getGenderedCounts(IAEGnomAD frequency) {
            return new GenderedCounts(
                    new Counts(frequency.getAmrAf(),
                            frequency.getAmrAc(),
                            frequency.getAmrAn(),
                            frequency.getAmrHc()),
                    new Counts(frequency.getMaleAmrAf(),
                            frequency.getMaleAmrAc(),
                            frequency.getMaleAmrAn(),
                            frequency.getMaleAmrHc()),
                    new Counts(frequency.getFemaleAmrAf(),
                            frequency.getFemaleAmrAc(),
                            frequency.getFemaleAmrAn(),
                            frequency.getFemaleAmrHc())
            );
        }
    },

    /**
     * Follows the AFR pattern with the Asj tag.
     */
    ASJ {
        @Override
        boolean hasFrequency(IAEGnomAD frequency) {
            return frequency.hasAsjAf();
        }

        @Override
        Double getFrequency(IAEGnomAD frequency) {
            return frequency.getAsjAf();
        }

        @Override
        GenderedCounts getGenderedCounts(IAEGnomAD frequency) {
            return new GenderedCounts(
                    new Counts(frequency.getAsjAf(),
                            frequency.getAsjAc(),
                            frequency.getAsjAn(),
                            frequency.getAsjHc()),
                    new Counts(frequency.getMaleAsjAf(),
                            frequency.getMaleAsjAc(),
                            frequency.getMaleAsjAn(),
                            frequency.getMaleAsjHc()),
                    new Counts(frequency.getFemaleAsjAf(),
                            frequency.getFemaleAsjAc(),
                            frequency.getFemaleAsjAn(),
                            frequency.getFemaleAsjHc())
            );
        }
    },

    /**
     * Follows the AFR pattern with the Eas tag.
     */
    EAS {
        @Override
        boolean hasFrequency(IAEGnomAD frequency) {
            return frequency.hasEasAf();
        }

        @Override
        Double getFrequency(IAEGnomAD frequency) {
            return frequency.getEasAf();
        }

        @Override
        GenderedCounts getGenderedCounts(IAEGnomAD frequency) {
            return new GenderedCounts(
                    new Counts(frequency.getEasAf(),
                            frequency.getEasAc(),
                            frequency.getEasAn(),
                            frequency.getEasHc()),
                    new Counts(frequency.getMaleEasAf(),
                            frequency.getMaleEasAc(),
                            frequency.getMaleEasAn(),
                            frequency.getMaleEasHc()),
                    new Counts(frequency.getFemaleEasAf(),
                            frequency.getFemaleEasAc(),
                            frequency.getFemaleEasAn(),
                            frequency.getFemaleEasHc())
            );
        }
    },

    /**
     * Follows the AFR pattern with the Fin tag.
     */
    FIN {
        @Override
        boolean hasFrequency(IAEGnomAD frequency) {
            return frequency.hasFinAf();
        }

        @Override
        Double getFrequency(IAEGnomAD frequency) {
            return frequency.getFinAf();
        }

        @Override
        GenderedCounts getGenderedCounts(IAEGnomAD frequency) {
            return new GenderedCounts(
                    new Counts(frequency.getFinAf(),
                            frequency.getFinAc(),
                            frequency.getFinAn(),
                            frequency.getFinHc()),
                    new Counts(frequency.getMaleFinAf(),
                            frequency.getMaleFinAc(),
                            frequency.getMaleFinAn(),
                            frequency.getMaleFinHc()),
                    new Counts(frequency.getFemaleFinAf(),
                            frequency.getFemaleFinAc(),
                            frequency.getFemaleFinAn(),
                            frequency.getFemaleFinHc())
            );
        }
    },

    /**
     * Follows the AFR pattern with the Nfe tag.
     */
    NFE {
        @Override
        boolean hasFrequency(IAEGnomAD frequency) {
            return frequency.hasNfeAf();
        }

        @Override
        Double getFrequency(IAEGnomAD frequency) {
            return frequency.getNfeAf();
        }

        @Override
        GenderedCounts getGenderedCounts(IAEGnomAD frequency) {
            return new GenderedCounts(
                    new Counts(frequency.getNfeAf(),
                            frequency.getNfeAc(),
                            frequency.getNfeAn(),
                            frequency.getNfeHc()),
                    new Counts(frequency.getMaleNfeAf(),
                            frequency.getMaleNfeAc(),
                            frequency.getMaleNfeAn(),
                            frequency.getMaleNfeHc()),
                    new Counts(frequency.getFemaleNfeAf(),
                            frequency.getFemaleNfeAc(),
                            frequency.getFemaleNfeAn(),
                            frequency.getFemaleNfeHc())
            );
        }
    },

    /**
     * Follows the AFR pattern with the Oth tag.
     */
    OTH {
        @Override
        boolean hasFrequency(IAEGnomAD frequency) {
            return frequency.hasOthAf();
        }

        @Override
        Double getFrequency(IAEGnomAD frequency) {
            return frequency.getOthAf();
        }

        @Override
        GenderedCounts getGenderedCounts(IAEGnomAD frequency) {
            return new GenderedCounts(
                    new Counts(frequency.getOthAf(),
                            frequency.getOthAc(),
                            frequency.getOthAn(),
                            frequency.getOthHc()),
                    new Counts(frequency.getMaleOthAf(),
                            frequency.getMaleOthAc(),
                            frequency.getMaleOthAn(),
                            frequency.getMaleOthHc()),
                    new Counts(frequency.getFemaleOthAf(),
                            frequency.getFemaleOthAc(),
                            frequency.getFemaleOthAn(),
                            frequency.getFemaleOthHc())
            );
        }
    },

    /**
     * Follows the AFR pattern with the Sas tag.
     */
    SAS {
        @Override
        boolean hasFrequency(IAEGnomAD frequency) {
            return frequency.hasSasAf();
        }

        @Override
        Double getFrequency(IAEGnomAD frequency) {
            return frequency.getSasAf();
        }

        @Override
        GenderedCounts getGenderedCounts(IAEGnomAD frequency) {
            return new GenderedCounts(
                    new Counts(frequency.getSasAf(),
                            frequency.getSasAc(),
                            frequency.getSasAn(),
                            frequency.getSasHc()),
                    new Counts(frequency.getMaleSasAf(),
                            frequency.getMaleSasAc(),
                            frequency.getMaleSasAn(),
                            frequency.getMaleSasHc()),
                    new Counts(frequency.getFemaleSasAf(),
                            frequency.getFemaleSasAc(),
                            frequency.getFemaleSasAn(),
                            frequency.getFemaleSasHc())
            );
        }
    };

    /**
     * Reports whether the record holds this group's overall Af value; each constant delegates to
     * its own has...Af getter.
     */
    abstract boolean hasFrequency(IAEGnomAD frequency);

    /**
     * Returns this group's overall Af value as the record holds it, without checking presence
     * first.
     */
    abstract Double getFrequency(IAEGnomAD frequency);

    /**
     * Builds a new GenderedCounts on every call from twelve getters of the record, four each for
     * overall, male and female.
     */
    abstract GenderedCounts getGenderedCounts(IAEGnomAD frequency);
}
