/*
 * Holds one day's totals for a list of sport records, using a SportRecorder to turn each record's
 * type and amount into steps, distance, calories and energy. setRecords resets and recomputes
 * every total from the list it is given, so the last list passed decides all values except
 * totalMeters, which only setTotalMeters changes.
 */
package app.sport;

import java.util.Iterator;
import java.util.List;

public class DailySummary {

	private SportRecorder calculator = null;
	private int steps = 0;
	private int totalMeters = 0;
	/** 到现在为止的距离. */
	private int meters = 0;
	/** 总热量. */
	private float calorieTotal = 0.0f;
	/** 到现在为止的热量. */
	private int calories = 0;
	private long dayStart = 0;

	private List records = null;

	public DailySummary(SportRecorder calc, long timestamp) {
		calculator = calc;

		alignToDay(timestamp);
	}

	public float getCalorieTotal() {
		return calorieTotal;
	}

	public int getCalories() {
		return calories;
	}

	public int getSteps() {
		return steps;
	}

	public int getMeters() {
		return totalMeters;
	}

	public void setTotalMeters(int i){
		totalMeters=i;
	}
	
	private void alignToDay(long t) {
		// Floors to a multiple of 86,400,000 ms counted from the epoch, e.g. 90,000,000 becomes
		// 86,400,000.
		t = t - t % 86400000L;
		dayStart = t;
	}

	public List getRecords() {
		return records;
	}

	public synchronized void setRecords(List recs) {
		records = recs;

		meters = 0;

		calorieTotal = 0;
		calories = 0;
		steps = 0;

		for (Iterator it = recs.iterator(); it.hasNext();) {
			SportRecord rec = (SportRecord) it.next();
			steps += rec.getAmount();
			calorieTotal += calculator.calcCalories(rec.getType(),
					rec.getAmount());
			meters += calculator.calcDistance(rec.getType(), rec.getAmount());
			calories += calculator.calcEnergy(rec.getType(), rec.getAmount());
		}
	}
}
