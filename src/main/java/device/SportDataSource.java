/*
 * Base class for sources of step and sport data. Each data operation throws
 * UnsupportedOperationException unless a subclass overrides it, so callers get only what a
 * concrete source supports. Results come back as return values or, for fetchRecords, through
 * DataListener, which gets one SportSummary per call.
 */
package device;

import java.util.Date;
import java.util.List;

public abstract class SportDataSource {
    private String key = null;

    /**
     * Default for every operation below: it fails at once instead of returning false, zero or an
     * empty list.
     */
    public boolean saveRecord(Date date, long value) {

        throw new UnsupportedOperationException();
    }
    public boolean deleteRecords(int type, long date) {
        throw new UnsupportedOperationException();
    }

    public boolean fetchRecords(DataListener listener, long date) {
        throw new UnsupportedOperationException();
    }


    public boolean syncTime(long value) {
        throw new UnsupportedOperationException();
    }

    public boolean updateRecord(int type, long date) {
        throw new UnsupportedOperationException();
    }

    public List loadRecords(int days, long date) {
        throw new UnsupportedOperationException();
    }

    public int getStepCount(long date) {
        throw new UnsupportedOperationException();
    }

    /**
     * Overload of syncTime taking a Date and a timeout; like the raw-value form it throws unless
     * overridden.
     */
    public boolean syncTime(Date time, long timeout) {
        throw new UnsupportedOperationException();
    }

    public List readStepRecords(int dayIndex, long timeout) {
        throw new UnsupportedOperationException();
    }

    public boolean setStepGoal(int goal, long timeout) {
        throw new UnsupportedOperationException();
    }

    public boolean stopListening(long timeout) {
        throw new UnsupportedOperationException();
    }

    public boolean setStride(int stride, long timeout) {
        throw new UnsupportedOperationException();
    }

    public int readStepGoal(long timeout) {
        throw new UnsupportedOperationException();
    }

    public void setKey(String key) {
        this.key = key;
    }


    /**
     * Callback used by fetchRecords, which passes it one summary per call.
     */
    public interface DataListener {
        void onRecord(SportSummary record);
    }
    /**
     * Non-static inner class, so a summary can only be created with an enclosing SportDataSource
     * instance; all fields start at zero.
     */
    public class SportSummary {
        private int stepCount = 0; // 步数
        private int stepGoal = 0; // 目标步数
        private int distance = 0; // 运动距离，米
        private float calories = 0.0f; // 卡路里消耗值,卡路里
        private int activeMinutes = 0; // 活动时长，分钟

        /**
         * Example: 1200 steps of an 8000 goal, 850 m, 42.5 calories and 15 minutes give
         * "1200/8000步,850米,42.5卡,15分钟".
         */
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append(stepCount).append("/").append(stepGoal).append("步,");
            buf.append(distance).append("米,");
            buf.append(calories).append("卡,");
            buf.append(activeMinutes).append("分钟");
            return buf.toString();
        }

        public int getStepCount() {
            return stepCount;
        }

        public void setStepCount(int stepCount) {
            this.stepCount = stepCount;
        }

        public void setStepGoal(int stepGoal) {
            this.stepGoal = stepGoal;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setCalories(float calories) {
            this.calories = calories;
        }

        public void setActiveMinutes(int activeMinutes) {
            this.activeMinutes = activeMinutes;
        }
    }
}
