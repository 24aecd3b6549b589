/*
 * Detects steps from accelerometer events. The three axes are scaled and averaged into one value,
 * and the direction in which that value changes is tracked. At each reversal, the swing between
 * the latest peak and trough is tested against a threshold and the previous swing. A passing swing
 * reports a step to the StepCounter with the wall-clock time; other sensor types change nothing.
 */
package device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class StepSensorListener implements SensorEventListener {

    private float threshold = 10.f;
    private float[] averages = new float[6];
    // 缩放系数
    private float[] coefficients = new float[2];
    private float baseline = 480 * 0.5f;
    // 上次的趋势
    private float lastValues[] = new float[6];
    // 极值
    private float extremes[][] = {new float[6], new float[6]};
    // 幅值
    private float amplitudes[] = new float[6];
    private int lastPeak = -1;

    public StepSensorListener(StepCounter stepListener) {
        this.stepListener = stepListener;
        coefficients[0] = -(480 * 0.5f * 0.05098581f);
        // 480 * 0.5 is 240, so this is about -4.0 and vSum = 240 - 4 * (x + y + z) / 3; a device
        // at rest with 9.81 on one axis gives about 226.9.
        coefficients[1] = -(480 * 0.5f * 0.016666668f);
    }
    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    private StepCounter stepListener = null;


    @Override
    public void onSensorChanged(SensorEvent event) {
        long timestamp =System.currentTimeMillis();
        Sensor sensor = event.sensor;
        synchronized (this) {
            if (sensor.getType() == Sensor.TYPE_ORIENTATION) {

            } else {

                int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;
                if (j == 1) {
                    float sum = 0;
                    for (int i = 0; i < 3; i++) {
                        sum += baseline + event.values[i] * coefficients[j];
                    }
                    // 三轴平均值
                    float vSum = sum / 3;

                    // trend:趋势
                    final float trend;
                    if (vSum > averages[0]) {
                        trend = 1.0f;
                    }else if (vSum < averages[0]) {
                        trend = -1.0f;
                    } else {
                        trend = 0.0f;
                    }

                    // A reversal is a trend opposite to the last one, where idx 0 stores a trough
                    // (values now rising) and idx 1 a peak; a flat reading after a flat one also
                    // matches, with idx 1.
                    if (trend == -lastValues[0]) {
                        int idx = (trend > 0) ? 0 : 1;
                        int anotherIdx = 1 - idx;
                        extremes[idx][0] = averages[0];
                        float d = Math.abs(extremes[idx][0] - extremes[anotherIdx][0]);
                        if (d > threshold) {
                            // Example with threshold 10: a previous swing of 15 and d of 12 passes
                            // (12 > 10, 12 > 10, 15 > 4); a previous swing of 40 fails, since 12
                            // is not above 26.7.
                            boolean bigEnough = d > (amplitudes[0] * 2 / 3);
                            boolean smallIn = (amplitudes[0] > (d / 3));
                            // Rejects the reversal right after a counted one, so a counted peak
                            // blocks the next trough and at most one step is counted per
                            // up-and-down cycle.
                            boolean diffInAlternance = (lastPeak != 1-idx);
                            if (bigEnough && smallIn && diffInAlternance) {
                                if (stepListener != null) {
                                    stepListener.onStepDetected(timestamp);
                                }
                                lastPeak = idx;

                            } else {
                                lastPeak = -1;
                            }
                        }
                        // Stored at every reversal, even below threshold, as the reference for the
                        // next test.
                        amplitudes[0] = d;
                    }
                    lastValues[0] = trend;
                    averages[0] = vSum;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
