/*
 * Exposes a sample's variantFreq as a percentage by passing it to the inherited
 * convertToPercentageOrNull.
 */
package bd.dbentities.io.iae.gson;

import bd.dbentities.io.iae.PercentAdapter;

public class IAESamplePercentages extends PercentAdapter {
    private IAESample sample;

    public IAESamplePercentages(IAESample sample) {
        this.sample = sample;
    }

    public Double getVariantFreqOrNull() {
        return convertToPercentageOrNull(sample.getVariantFreq());
    }
}
