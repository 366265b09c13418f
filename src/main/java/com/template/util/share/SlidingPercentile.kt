package com.template.util.share

/**
 * A weighted percentile of the latest samples: once the weights add up to more than maxWeight,
 * the oldest samples give way.
 */
class SlidingPercentile(private val maxWeight: Int) {

    private class Sample(var weight: Int, val value: Long)

    private val samples = ArrayList<Sample>()
    private var totalWeight = 0

    @Synchronized
    fun addSample(weight: Int, value: Long) {
        if (weight <= 0) {
            return
        }
        samples.add(Sample(weight, value))
        totalWeight += weight
        while (totalWeight > maxWeight) {
            val oldest = samples[0]
            val excess = totalWeight - maxWeight
            if (oldest.weight <= excess) {
                totalWeight -= oldest.weight
                samples.removeAt(0)
            } else {
                oldest.weight -= excess
                totalWeight -= excess
            }
        }
    }

    /**
     * The value below which the given fraction of the weight lies; 0 when there are no samples.
     */
    @Synchronized
    fun getPercentile(percentile: Float): Long {
        if (samples.isEmpty()) {
            return 0L
        }
        val byValue = samples.sortedBy { it.value }
        val desired = percentile * totalWeight
        var accumulated = 0
        for (sample in byValue) {
            accumulated += sample.weight
            if (accumulated >= desired) {
                return sample.value
            }
        }
        return byValue.last().value
    }

    /**
     * As getPercentile, but 0 until the samples fill at least half of maxWeight.
     */
    @Synchronized
    fun getLimitPercentile(percentile: Float): Long {
        return if (totalWeight * 2 < maxWeight) 0L else getPercentile(percentile)
    }

    @Synchronized
    fun reset() {
        samples.clear()
        totalWeight = 0
    }
}
