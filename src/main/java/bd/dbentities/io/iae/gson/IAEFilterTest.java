/*
 * A command-line filter over an annotation JSON stream. It reads positions with IAEParser and
 * keeps those that pass the quality, FILTER, first-sample depth, global minor allele frequency and
 * genotype checks. It then writes them back through IAEWriter with only their accepted variants.
 * The parser and writer share one exclusion strategy: each is opened with beginPositions before
 * the loop and finished with endPositions after it. Each accepted variant also becomes a
 * SeqVarEvent, and once the stream is exhausted a text file receives six "# " count lines followed
 * by one line per event.
 */
package bd.dbentities.io.iae.gson;

import com.google.gson.ExclusionStrategy;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import legacy.bd.util.CompletionException;

class IAEFilterTest {

    /**
     * Marks that no cap on accepted positions was given.
     */
    private static final int UNDEFINED = -1;

    /**
     * One accepted variant call at a position, remembered until the summary file is written after
     * the whole input has been read.
     */
    private static class SeqVarEvent {
        private final String chromosome;
        private final int position;
        private final int begin;
        private final int end;
        private final String variantType;
        private final boolean isHomozygous;


        private SeqVarEvent(String chromosome, int position, int begin, int end,
                            String variantType, boolean isHomozygous) {
            this.chromosome = chromosome;
            this.position = position;
            this.begin = begin;
            this.end = end;
            this.variantType = variantType;
            this.isHomozygous = isHomozygous;
        }

        /**
         * Space-separated fields in the order chromosome, position, begin, end, variant type and
         * zygosity word. This is the line format of the event list in the summary file.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(chromosome);
            sb.append(' ');
            sb.append(Integer.toString(position));
            sb.append(' ');
            sb.append(Integer.toString(begin));
            sb.append(' ');
            sb.append(Integer.toString(end));
            sb.append(' ');
            sb.append(variantType);
            sb.append(' ');
            sb.append(isHomozygous ? "homozygous" : "heterozygous");
            return sb.toString();
        }
    }

    /**
     * Prints the variant's begin and end to stderr once for each ClinVar entry that has a review
     * status, so a variant with two such entries prints twice.
     */
    private static void printInteresting(IAEVariant variant) {
        for (IAEClinVar clinVar: variant.getClinVar()) {
            if (clinVar.getReviewStatus() != null) {
                // Specify & log in-depth hereafter, if needed
                System.err.println("clinvar: "+variant.getBegin()+' '+variant.getEnd());
            }
        }
    }

    /**
     * Runs the whole filter pass. The thresholds are inclusive: quality must be at least
     * minVariantQuality, depth at least minDepth, and gmaf at most maxGmaf. nOutputPositionsMax
     * caps how many positions pass the quality and FILTER checks, and UNDEFINED means no cap.
     */
    private static void readAndWriteFilteredSeqVarEvents(Path iaePath, double minVariantQuality, int minDepth, double maxGmaf,
                                                         Path seqVarEventsPath, Path iaeOutPath, int nOutputPositionsMax,
                                                         ExclusionStrategy exclusionStrategy) {

        // The resources close in reverse order (IAEWriter, then IAEParser, then the summary
        // writer), including when an exception escapes the loop.
        try (BufferedWriter writer = Files.newBufferedWriter(seqVarEventsPath, StandardCharsets.US_ASCII)) {
            try (IAEParser iaeParser = new IAEParser()) {
                try (IAEWriter iaeWriter = new IAEWriter()) {
                    ArrayList<SeqVarEvent> seqVarEvents = new ArrayList<>();

                    // Populate
                    int nPositions = 0;
                    int nAcceptedPositions = 0;
                    int nVariants = 0;
                    int nAcceptedVariants = 0;
                    int nAcceptedHeterozygous = 0;
                    int nAcceptedHomozygous = 0;

                    // The writer must be opened with the same strategy as the parser so that the
                    // filtered output keeps exactly the fields that were read in.
                    Iterable<IAEPosition> positions = iaeParser.beginPositions(iaePath, exclusionStrategy);
                    iaeWriter.beginPositions(iaeOutPath, exclusionStrategy);

                    // Reused buffer, cleared at the start of each position's variant loop. It is
                    // handed to the position and written right away, before the next position can
                    // clear it.
                    ArrayList<IAEVariant> acceptedVariants = new ArrayList<>();

                    // nPositions and nVariants count every input position and variant, including
                    // those seen after the cap is reached or that fail a check.
                    for (IAEPosition position: positions) {
                        nPositions += 1;
                        nVariants += position.getVariants().size();

                        // The cap counts positions that passed quality and FILTER, even if they
                        // later fail depth or have no matching variant. With a cap of 3, for
                        // example, the fourth such position and every later one are not examined.
                        // A cap of 0 accepts nothing, and a cap of -1 equals UNDEFINED, which
                        // means no limit.
                        if (nOutputPositionsMax == UNDEFINED || nAcceptedPositions < nOutputPositionsMax) {
                            // position quality
                            if (position.hasQuality() && position.getQuality() >= minVariantQuality) {
                                // position filter
                                if (position.getFilters().isEmpty() || position.getFilters().contains("PASS")) {
                                    nAcceptedPositions += 1;
                                    // Only the first sample is examined, so each position needs at
                                    // least one sample.
                                    IAESample sample = position.getSamples().get(0);

                                    // depth
                                    if (sample.getTotalDepth() >= minDepth) {
                                        // variants:
                                        List<IAEVariant> variants = position.getVariants();
                                        acceptedVariants.clear();

                                        for (int vIndex = 0; vIndex < variants.size(); ++vIndex) {
                                            IAEVariant variant = variants.get(vIndex);

                                            // variant allele frequency
                                            if (!variant.hasGmaf() || variant.getGmaf() <= maxGmaf) {

                                                // SSV: gt -> which variant? check if homozygous etc.
                                                int variantId = vIndex + 1;
                                                // Variant indices are matched 1-based against the
                                                // genotype's allele numbers. The second variant
                                                // (vIndex 1) is homozygous for "2/2", and
                                                // heterozygous for "2/0" or "0/2". A genotype such
                                                // as "1/2" makes both the first and second variants
                                                // heterozygous. Only "/"-separated genotypes can
                                                // match.
                                                String hom = variantId + "/" + variantId;
                                                if (sample.getGenotype().equals(hom)) {
                                                    seqVarEvents.add(new SeqVarEvent(
                                                            position.getChromosome(), position.getPosition(),
                                                            variant.getBegin(), variant.getEnd(),
                                                            variant.getVariantType(), true));
                                                    acceptedVariants.add(variant);
                                                    nAcceptedVariants += 1;
                                                    nAcceptedHomozygous += 1;
                                                } else if (sample.getGenotype().startsWith(variantId + "/") ||
                                                        sample.getGenotype().endsWith("/" + variantId)) {
                                                    seqVarEvents.add(new SeqVarEvent(
                                                            position.getChromosome(), position.getPosition(),
                                                            variant.getBegin(), variant.getEnd(),
                                                            variant.getVariantType(), false));
                                                    acceptedVariants.add(variant);
                                                    nAcceptedVariants += 1;
                                                    nAcceptedHeterozygous += 1;
                                                }
                                            }
                                        }

                                        // write to filtered IAE
                                        if (!acceptedVariants.isEmpty()) {
                                            // The position's variant list is replaced by the
                                            // accepted subset before writing. Positions left with
                                            // no accepted variants are not written at all.
                                            position.setVariants(acceptedVariants);
                                            iaeWriter.writePosition(position);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Both streams are finished before the summary, because the counts are only
                    // final once every position has been read.
                    iaeParser.endPositions();
                    iaeWriter.endPositions();

                    // Write
                    writer.write("# nPositions: " + nPositions + '\n');
                    writer.write("# nAcceptedPositions: " + nAcceptedPositions + '\n');
                    writer.write("# nVariants: " + nVariants + '\n');
                    writer.write("# nAcceptedVariants: " + nAcceptedVariants + '\n');
                    writer.write("# nAcceptedHeterozygous: " + nAcceptedHeterozygous + '\n');
                    writer.write("# nAcceptedHomozygous: " + nAcceptedHomozygous + '\n');
                    for (SeqVarEvent seqVarEvent: seqVarEvents) {
                        writer.write(seqVarEvent.toString() + '\n');
                    }
                }
            }
        } catch (IOException ioe) {
            // The IOException is rethrown wrapped in CompletionException, so this method declares
            // no checked exception. main still catches it and exits with status 2.
            throw new CompletionException(ioe);
        }
    }

    /**
     * Arguments are input path, summary path, output JSON path and an optional position cap. The
     * quality, depth and gmaf thresholds are fixed here. A wrong argument count exits with status
     * 1. Any failure, including a non-numeric cap, prints the stack trace and exits with status 2.
     */
    public static void main(String[] args) {
        if (args.length != 3 && args.length != 4) {
            System.err.println("Usage: $ ... varann.json.gz out.ssv out.json [n-out-max]");
            System.exit(1);
        }
        try {
            Path iaeInPath = Paths.get(args[0]);
            double minQuality = 50.0;
            int minDepth = 10;
            double maxGmaf = 0.01;
            Path iaeOutPath = Paths.get(args[2]);
            Path seqVarEventsPath = Paths.get(args[1]);
            int nOutputPositionsMax = args.length > 3 ? Integer.parseInt(args[3]) : UNDEFINED;
            ExclusionStrategy exclusionStrategy = IAEExclusionStrategy.newDefaultExclusionStrategy();

            IAEFilterTest.readAndWriteFilteredSeqVarEvents(iaeInPath, minQuality, minDepth, maxGmaf,
                    seqVarEventsPath, iaeOutPath, nOutputPositionsMax, exclusionStrategy);
        } catch (Exception exception) {
            exception.printStackTrace();
            System.exit(2);
        }
    }
}
