/*
 * Groups the data types of a similar-case query result: per-sample maps of event lists, in two
 * kinds that differ only in event shape. De events have one start and end, and Gd events have two
 * ends, each on a chromosome. Each sample entry carries a rank, a type, a factor map and an
 * optional processed timestamp alongside its events, and either map can list its samples in
 * ascending rank. Gd maps can also absorb another Gd map, removing duplicate events per sample by
 * UUID.
 */
package bd.dbentities.query;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class SimilarCaseSvResult {

    public static class SimilarCaseSvDeMapData {
        /**
         * Keyed by sample; a map passed in is stored by reference, so changes made through getData
         * show in both places.
         */
        private final Map<String,SimilarCaseSvDeSampleData> data;

        /**
         * Package-private default that starts from an empty, mutable HashMap.
         */
        SimilarCaseSvDeMapData() {
            this(new HashMap<>());
        }

        public SimilarCaseSvDeMapData(Map<String, SimilarCaseSvDeSampleData> data) {
            this.data = data;
        }

        public Map<String, SimilarCaseSvDeSampleData> getData() {
            return data;
        }

        public List<String> getSamplesByRankOrder() {
            return SimilarCaseSvResult.getSamplesByRankOrder(data);
        }
    }

    public static class SimilarCaseSvGdMapData {
        private final Map<String,SimilarCaseSvGdSampleData> data;

        public SimilarCaseSvGdMapData() {
            this(new HashMap<>());
        }

        public SimilarCaseSvGdMapData(Map<String, SimilarCaseSvGdSampleData> data) {
            this.data = data;
        }

        public Map<String, SimilarCaseSvGdSampleData> getData() {
            return data;
        }

        public List<String> getSamplesByRankOrder() {
            return SimilarCaseSvResult.getSamplesByRankOrder(data);
        }

        /**
         * Changes this map in place. Samples absent here are adopted by reference, so later merges
         * into them also change toMerge's sample object. Samples already present gain only the
         * events whose UUID they lack.
         */
        public void mergeIn(SimilarCaseSvGdMapData toMerge) {
            for(String sample: toMerge.data.keySet()) {
                SimilarCaseSvGdSampleData newData = toMerge.data.get(sample);
                if(this.data.containsKey(sample)) {
                    // only events are merged; factors are not
                    List<SvSimilarCaseGdEventData> currData = this.data.get(sample).getEventDataList();
                    // UUIDs are compared as parsed values, so case differences in the strings do
                    // not matter, and a string that is not a UUID makes UUID.fromString throw
                    // IllegalArgumentException partway through the merge.
                    Set<UUID> existing = new HashSet<>();
                    for(SvSimilarCaseGdEventData event: currData) {
                        existing.add(UUID.fromString(event.getUuid()));
                    }
                    // Events are appended to the existing list itself, which must therefore be
                    // mutable; the set is not updated inside this loop, so two incoming events
                    // sharing a UUID are both added.
                    for(SvSimilarCaseGdEventData event: newData.getEventDataList()) {
                        if(!existing.contains(UUID.fromString(event.getUuid())))
                            currData.add(event);
                    }
                } else {
                    this.data.put(sample,newData);
                }
            }
        }
    }

    /**
     * Sorts entries by ascending rank and returns their keys, so ranks a=2, b=1, c=3 give [b, a,
     * c]; ties keep the map's iteration order, which for a HashMap is unspecified.
     */
    private static List<String> getSamplesByRankOrder(Map<String, ? extends SimilarCaseSvSampleData<?>> map) {
        return map
                .entrySet()
                .stream()
                .sorted(Comparator.comparingInt((e) -> e.getValue().getRankOrder()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    /**
     * Per-sample payload shared by both map kinds, parameterised by event type so each map holds
     * only its own kind of event.
     */
    public static abstract class SimilarCaseSvSampleData<T extends SvSimilarCaseEventData> {
        private List<T> eventDataList;
        private String sampleType;
        /**
         * Defaults to 0 when never set, which sorts ahead of any positive rank.
         */
        private int rankOrder;
        private Map<String, Object> factors;
        /**
         * Boxed, so an unset timestamp stays null.
         */
        private Long processedTimeStamp;

        public List<T> getEventDataList() {
            return eventDataList;
        }

        public void setEventDataList(List<T> eventDataList) {
            this.eventDataList = eventDataList;
        }

        public String getSampleType() {
            return sampleType;
        }

        public void setSampleType(String sampleType) {
            this.sampleType = sampleType;
        }

        public int getRankOrder() {
            return rankOrder;
        }

        public void setRankOrder(int rankOrder) {
            this.rankOrder = rankOrder;
        }

        public Map<String, Object> getFactors() {
            return factors;
        }

        public void setFactors(Map<String, Object> factors) {
            this.factors = factors;
        }

        public Long getProcessedTimeStamp() {
            return processedTimeStamp;
        }

        public void setProcessedTimeStamp(Long processedTimeStamp) {
            this.processedTimeStamp = processedTimeStamp;
        }
    }

    public static class SimilarCaseSvDeSampleData extends SimilarCaseSvSampleData<SvSimilarCaseDeEventData> {}

    public static class SimilarCaseSvGdSampleData extends SimilarCaseSvSampleData<SvSimilarCaseGdEventData> {}


    /**
     * Event with a single start and end position.
     */
    public static class SvSimilarCaseDeEventData extends SvSimilarCaseEventData {
        private int start;
        private int end;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }

    /**
     * Event with two separately placed ends, each given by a chromosome string plus a start and an
     * end.
     */
    public static class SvSimilarCaseGdEventData extends SvSimilarCaseEventData {
        private String chr1;
        private int start1;
        private int end1;
        private String chr2;
        private int start2;
        private int end2;

        public String getChr1() {
            return chr1;
        }

        public void setChr1(String chr1) {
            this.chr1 = chr1;
        }

        public int getStart1() {
            return start1;
        }

        public void setStart1(int start1) {
            this.start1 = start1;
        }

        public int getEnd1() {
            return end1;
        }

        public void setEnd1(int end1) {
            this.end1 = end1;
        }

        public String getChr2() {
            return chr2;
        }

        public void setChr2(String chr2) {
            this.chr2 = chr2;
        }

        public int getStart2() {
            return start2;
        }

        public void setStart2(int start2) {
            this.start2 = start2;
        }

        public int getEnd2() {
            return end2;
        }

        public void setEnd2(int end2) {
            this.end2 = end2;
        }
    }


    public static class SvSimilarCaseEventData {
        /**
         * Used by SimilarCaseSvGdMapData.mergeIn as the event's identity, so there it must hold a
         * parseable UUID.
         */
        private String uuid;
        private String notes;
        private String classification;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getClassification() {
            return classification;
        }

        public void setClassification(String classification) {
            this.classification = classification;
        }

    }
}
