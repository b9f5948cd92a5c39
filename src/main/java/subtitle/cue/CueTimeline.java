/*
 * Holds a fixed set of timed cues and answers time queries over them through the h_2 interface.
 * The constructor copies the list, flattens each cue's start and end times into pairs in
 * startEndTimes, and keeps a sorted copy of those times as sortedTimes. Methods a, b and d work on
 * the sorted list of event times, while c scans the pairs to collect the cues shown at a given
 * time.
 */
package subtitle.cue;

import d4.a_2;
import d4.v0_2;
import r3.h_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class CueTimeline implements h_2 {
    private static int res_compareByStart(ResultCallback cue1, ResultCallback cue2) {
        return Long.compare(cue1.startTime, cue2.startTime);
    }

    /**
     * Read-only copy, so later changes to the caller's list do not affect lookups.
     */
    private final List cues;
    /**
     * Index 2i holds the start of cue i and index 2i+1 holds its end; for example, cues [0,5) and
     * [2,8) give {0,5,2,8}.
     */
    private final long[] startEndTimes;
    /**
     * The same values in ascending order; the example above gives {0,2,5,8}.
     */
    private final long[] sortedTimes;

    public CueTimeline(List list) {
        this.cues = Collections.unmodifiableList(new ArrayList(list));

        this.startEndTimes = new long[list.size() * 2];
        for (int i = 0; i < list.size(); i++) {
            ResultCallback cue = (ResultCallback) list.get(i);
            int j = i * 2;
            this.startEndTimes[j] = cue.startTime;
            this.startEndTimes[j + 1] = cue.endTime;
        }

        long[] copy = Arrays.copyOf(this.startEndTimes, this.startEndTimes.length);
        Arrays.sort(copy);
        this.sortedTimes = copy;
    }

    @Override
    public int a(long time) {
        int index = v0_2.e(this.sortedTimes, time, false, false);
        // An index at or past the end means no event time qualifies, so -1 is returned.
        if (index >= this.sortedTimes.length) {
            return -1;
        }
        return index;
    }

    @Override
    public long b(int i) {
        boolean valid = true;
        // Both range checks go through a_2.a, so an index outside 0 to length-1 reaches it as
        // false before the array is read.
        a_2.a(i >= 0);
        if (i >= this.sortedTimes.length) {
            valid = false;
        }
        a_2.a(valid);
        return this.sortedTimes[i];
    }

    @Override
    public List c(long time) {
        ResultCallback cue;
        ArrayList activeCues = new ArrayList();
        ArrayList pendingCues = new ArrayList();
        for (int i = 0; i < this.cues.size(); i++) {
            long[] times = this.startEndTimes;
            int index = i * 2;
            // The start is inclusive and the end exclusive, so a cue [2,8) is active at time 2 but
            // not at time 8.
            if (times[index] <= time && time < times[index + 1]) {
                cue = (ResultCallback) this.cues.get(i);
                // cues whose value is unset are ordered by start time and numbered afterwards
                if (cue.cue.e == -3.4028235E38f) {
                    pendingCues.add(cue);
                } else {
                    activeCues.add(cue.cue);
                }
            }
        }
        // Collections.sort is stable, so cues with equal start times keep their list order.
        Collections.sort(pendingCues, (cue1, cue2) -> CueTimeline.res_compareByStart((ResultCallback) cue1, (ResultCallback) cue2));

        for (int i = 0; i < pendingCues.size(); i++) {
            // The i-th pending cue is rebuilt through b().h(-1 - i, 1).a(), so the first gets -1
            // and the second -2. These come after the cues whose value is already set.
            activeCues.add(((ResultCallback) pendingCues.get(i)).cue.b().h(-1 - i, 1).a());
        }
        return activeCues;
    }

    @Override
    public int d() {
        // Counts event times, which is two per cue, not the number of cues.
        return this.sortedTimes.length;
    }
}
