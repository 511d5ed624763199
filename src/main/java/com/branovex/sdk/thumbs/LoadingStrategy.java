package com.branovex.sdk.thumbs;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

/**
 * Represents a strategy of thumbnail loading. {@link LoadingStrategy} is an iterable container of
 * {@link Wave}s where each {@link Wave} represents a subset of thumbnails to be loaded.
 */
public class LoadingStrategy implements Iterable<LoadingStrategy.Wave> {

    @NonNull private final List<Wave> waves;

    private LoadingStrategy(Builder builder) {
        // The builder's list is kept rather than copied, so waves added to the builder after get()
        // also appear in this strategy.
        this.waves = builder.waves;
    }

    @NonNull @Override
    public Iterator<Wave> iterator() {
        // Waves come out in the order they were added to the builder.
        return waves.iterator();
    }

    /**
     * Waves are appended in call order. An empty builder gives a strategy with no waves, which
     * setLoadingStrategy rejects.
     */
    public static final class Builder {
        private final List<Wave> waves = new LinkedList<>();

        /**
         * Adds a time-based {@link Wave} which yields thumbnails that are at least the given time apart.
         *
         * @param time       time value
         * @param timeUnit   time unit
         * @return this Builder instance
         */
        public Builder addTimeWave(int time, @NonNull TimeUnit timeUnit) {
            // Zero is allowed and yields every entry, since each later entry in ascending order
            // already meets the goal.
            if (time < 0) {
                throw new IllegalArgumentException("Time must be >= 0");
            }

            waves.add(new TimeWave(time, timeUnit));
            return this;
        }

        /**
         * Adds a percentage-based {@link Wave} which yields thumbnails that are at least
         * {@code percentage} of the total thumbnail time range apart.
         *
         * @param percentage percentage value [0, 1]
         * @return this Builder instance
         */
        public Builder addPercentageWave(float percentage) {
            if (percentage < 0 || percentage > 1) {
                throw new IllegalArgumentException("Percentage must be in the range [0, 1]");
            }

            waves.add(new PercentageWave(percentage));
            return this;
        }

        /**
         * Adds a step-based {@link Wave} for the given {@code step} in the list of all thumbnails.
         * For example, {@code step=1} will yield 0, 1, 2 indexes, etc.
         *
         * @param step index step
         * @return this Builder instance
         */
        public Builder addStepWave(int step) {
            if (step < 1) {
                throw new IllegalArgumentException("Step must be >= 1");
            }

            waves.add(new StepWave(step));
            return this;
        }

        public LoadingStrategy get() {
            return new LoadingStrategy(this);
        }
    }

    /**
     * Each call to iterator() starts a fresh walk over the whole index, so entries yielded by an
     * earlier wave are yielded again by a later one.
     */
    abstract static class Wave {
        @NonNull
        public Iterator<ThumbnailEntry> iterator(@NonNull ThumbnailIndex thumbnails) {
            return getIterator(thumbnails);
        }

        @NonNull
        protected abstract Iterator<ThumbnailEntry> getIterator(@NonNull ThumbnailIndex thumbnails);

        protected abstract static class WaveIterator implements Iterator<ThumbnailEntry> {
            @NonNull private final ThumbnailIndex thumbnails;
            private boolean hasNext;
            private int current;

            WaveIterator(@NonNull ThumbnailIndex thumbnails) {
                this.thumbnails = thumbnails;
                // An empty index starts exhausted, so the first next() throws
                // NoSuchElementException.
                this.hasNext = thumbnails.size() > 0;
                current = hasNext ? 0 : -1;
            }

            @Override
            public boolean hasNext() {
                return hasNext;
            }

            @Override
            public ThumbnailEntry next() {
                if (!hasNext) {
                    throw new NoSuchElementException();
                }

                // The index to return is captured before advancing, so the first call always
                // returns entry 0.
                final int result = current;

                current = getNextIndex(thumbnails, current);
                // Any negative index from getNextIndex ends the iteration for good.
                hasNext = current >= 0;

                return thumbnails.getByIndex(result);
            }

            /**
             * Returns the next index in the {@code thumbnails} or -1 if the end of the iteration has been reached.
             *
             * @param thumbnails list of thumbnails
             * @param current current index
             * @return next index or -1
             */
            protected abstract int getNextIndex(@NonNull ThumbnailIndex thumbnails, int current);
        }
    }

    /**
     * Implements percentage-based {@link Wave}. The time increment is {@code percentageIncrement} of the
     * time between the first and the last thumbnail, and entries are yielded like in {@link TimeWave}.
     *
     * For example, if thumbnails consist of three entries with timeUs = [0, 10000, 20000] and {@code percentage=0.4} (40%),
     * the time increment is 8000 and the iterator of this Wave will yield entries 0, 1 and 2.
     */
    static class PercentageWave extends Wave {
        private final float percentageIncrement;

        PercentageWave(float percentageIncrement) {
            this.percentageIncrement = percentageIncrement;
        }

        @NonNull
        @Override
        protected Iterator<ThumbnailEntry> getIterator(@NonNull ThumbnailIndex thumbnails) {
            final long timeIncrement;
            // Guards getByIndex on an empty index. A single entry gives a duration of 0 and so an
            // increment of 0, which yields every entry.
            if (thumbnails.size() > 0) {
                final long mediaDuration = thumbnails.getByIndex(thumbnails.size() - 1).timestampUs - thumbnails.getByIndex(0).timestampUs;
                // The cast truncates, so a duration of 10001us at 0.5 gives 5000 rather than
                // 5000.5.
                timeIncrement = (long) (mediaDuration * percentageIncrement);
            } else {
                timeIncrement = 0;
            }
            return new TimeWave.TimeIterator(thumbnails, timeIncrement);
        }
    }

    /**
     * Implements time-based {@link Wave}, in which it yields thumbnail entries whose timeUs is at least
     * the timeUs of the last yielded entry + {@code timeUs}.
     *
     * If thumbnails consist of entries with timeUs = [0, 5000, 10000, 20000, 30000],
     * and this Wave is constructed with a time of 15000us,
     * the iterator of this Wave will yield thumbnail entries 0 and 3 (20000 >= 0+15000);
     * entry 4 is not yielded (30000 < 20000+15000).
     */
    static class TimeWave extends Wave {
        private final long timeUs;

        public TimeWave(int time, TimeUnit timeUnit) {
            // Stored in microseconds to compare directly with timestampUs, so 15 seconds becomes
            // 15000000.
            timeUs = timeUnit.toMicros(time);
        }

        @NonNull
        @Override
        protected Iterator<ThumbnailEntry> getIterator(@NonNull ThumbnailIndex thumbnails) {
            return new TimeIterator(thumbnails, timeUs);
        }

        private static class TimeIterator extends WaveIterator {
            private final long timeUs;

            public TimeIterator(@NonNull ThumbnailIndex thumbnails, long timeUs) {
                super(thumbnails);

                this.timeUs = timeUs;
            }

            @Override
            protected int getNextIndex(@NonNull ThumbnailIndex thumbnails, int current) {
                if (thumbnails.size() == 0
                        || current >= thumbnails.size()) {
                    return -1;
                }

                // The goal is measured from the last yielded entry, so consecutive yielded entries
                // are never closer than timeUs.
                final long timeGoal = thumbnails.getByIndex(current).timestampUs + timeUs;

                // Linear scan forward, taking the first entry that reaches the goal. This relies
                // on the index being in ascending time order.
                for (int i = current + 1; i < thumbnails.size(); i++) {
                    if (thumbnails.getByIndex(i).timestampUs >= timeGoal) {
                        return i;
                    }
                }

                return -1;
            }
        }
    }

    /**
     * Implements step-based {@link Wave}
     *
     * For example, if thumbnails consist of multiple entries with timeUs = [0, 5000, 10000, 20000, 30000],
     * the iterator of this Wave will yield indexes (of the available thumbnails) 0, 1, 2, ... by {@code step}
     */
    static class StepWave extends Wave {
        private final int step;

        StepWave(int step) {
            this.step = step;
        }

        @NonNull
        @Override
        protected Iterator<ThumbnailEntry> getIterator(@NonNull ThumbnailIndex thumbnails) {
            return new StepIterator(thumbnails, step);
        }

        private static class StepIterator extends WaveIterator {
            private final int step;

            public StepIterator(@NonNull ThumbnailIndex thumbnails, int step) {
                super(thumbnails);

                this.step = step;
            }

            @Override
            protected int getNextIndex(@NonNull ThumbnailIndex thumbnails, int current) {
                // The builder keeps step at least 1, so the index always advances. For example,
                // step 3 over 7 entries yields 0, 3 and 6.
                final int nextIndex = current + step;
                return nextIndex < thumbnails.size() ? nextIndex : -1;
            }
        }
    }
}
