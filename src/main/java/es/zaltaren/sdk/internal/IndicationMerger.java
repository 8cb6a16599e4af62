/*
 * Collapses each run of consecutive floor-change indications that do not reverse direction into
 * the run's last indication. That indication takes the run's summed distance, its summed floor
 * count and the step origin of the run's first indication. Other indications pass through
 * unchanged and in order. Kept indications are the input objects, modified in place.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.directions.Indication;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter that merges consecutive floor change indications going in the same direction
 * into a single one, adding up their distances and floors to change.
 */
public class IndicationMerger implements IndicationFilter {

    @Override
    public List<Indication> filter(final List<Indication> indicationList) {
        List<Indication> returnValue = new ArrayList<>();
        int i = 0;
        double currentLevelChangeDistance = 0;
        int currentLevelChangeFloors = 0;
        int currentLevelChangeIdxOrigin = -1;

        while (i < indicationList.size()) {
            //We analyze the current and the next indication
            Indication currentIndication = indicationList.get(i);
            i++;
            if (i < indicationList.size()) {
                Indication nextIndication = indicationList.get(i);
                // True only when the two floor changes have strictly opposite signs, so a zero on
                // either side never splits a run.
                boolean differentLevelChangeStep =
                        (currentIndication.getDistanceToNextLevel() > 0 &&
                                nextIndication.getDistanceToNextLevel() < 0) ||
                                (currentIndication.getDistanceToNextLevel() < 0 &&
                                        nextIndication.getDistanceToNextLevel() > 0);
                // The current indication is folded into the running totals and left out of the
                // output, and the next floor change inherits the totals.
                if (currentIndication.getIndicationType() ==
                        Indication.Action.CHANGE_FLOOR
                        &&
                        nextIndication.getIndicationType() == Indication.Action.CHANGE_FLOOR &&
                        !differentLevelChangeStep) {

                    // The run's distance is summed whole and truncated once, when the run closes.
                    currentLevelChangeDistance =
                            currentLevelChangeDistance + currentIndication.getDistance();
                    currentLevelChangeFloors += currentIndication.getDistanceToNextLevel();
                    // Only the first indication of a run sets the origin.
                    if (currentLevelChangeIdxOrigin == -1) {
                        currentLevelChangeIdxOrigin =
                                currentIndication.getStepIdxOrigin();
                    }
                    continue;
                }
            }
            // Reached by the last floor change of a run or by a lone one. For example, changes of
            // +1 over 3.5 m and +1 over 4.2 m yield one indication with 2 floors and distance 7
            // (7.7 truncated), carrying the first one's step origin.
            if (currentIndication.getIndicationType() == Indication.Action.CHANGE_FLOOR) {
                int distance = (int) (currentLevelChangeDistance + currentIndication.getDistance());
                int floors = currentLevelChangeFloors + currentIndication.getDistanceToNextLevel();
                if (currentLevelChangeIdxOrigin == -1) {
                    currentLevelChangeIdxOrigin =
                            currentIndication.getStepIdxOrigin();
                }
                currentIndication.setDistance(distance);
                currentIndication.setDistanceToNextLevel(floors);
                currentIndication.setStepIdxOrigin(currentLevelChangeIdxOrigin);
                // Totals reset so the next run starts empty.
                currentLevelChangeDistance = 0;
                currentLevelChangeFloors = 0;
                currentLevelChangeIdxOrigin = -1;
            }
            returnValue.add(currentIndication);
        }
        return returnValue;

    }
}
