/*
 * Keeps each EnergyType's amount for one user in memory, loaded from and saved to preferences
 * under a key made of the type name and user id. In memory, amounts are shifted by a random
 * per-instance offset and unshifted on every read, while preferences hold the plain value.
 * addEnergy caps the sum of all loaded types at 50000 and refuses a result below zero. It then
 * notifies when the total enters a new thousand and broadcasts the total when the device is ready.
 */
package net.ixvilix.client.iwalker;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import net.ixvilix.client.iwalker.util.NotificationHelper;
import net.ixvilix.client.iwalker.util.PrefsUtil;

public class EnergyManager {

	private Context context = null;

	// values are stored shifted by randomOffset
	private Map energies = new HashMap();

	private Object lock = new Object();

	private String userId = null;

	private int randomOffset = new Random().nextInt(1000000);

	public EnergyManager(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}

	public void reloadAll() {
		this.energies.clear();
		for (EnergyType k : EnergyType.values()) {
			loadEnergy(k);
		}
	}

	public void saveEnergy(EnergyType type) {
		PrefsUtil.putInt(ImoreApp.getInstance(context),
				"ENERGY_" + type + "_" + userId, getEnergy(type));
	}

	public void loadEnergy(EnergyType type) {
		synchronized (lock) {
			energies.put(
					type,
					PrefsUtil.getInt(ImoreApp.getInstance(context), "ENERGY_"
							+ type + "_" + userId, 0) + randomOffset);
		}
	}

	public int getEnergy(EnergyType type) {
		int r = 0;
		try {
			// A type not yet loaded has no entry, so the unboxing fails, the exception is
			// swallowed and 0 is returned.
			r = ((Integer) energies.get(type)).intValue() - this.randomOffset;
		} catch (Exception e) {

		}
		return r;
	}

	public Map getEnergies() {
		Map energies = new HashMap();
		for (EnergyType k : (Set<EnergyType>) this.energies.keySet()) {
			// Keys in the returned map are the type codes, such as "2" for Treasure, not the enum
			// constants.
			energies.put(k.getValue(), getEnergy(k));
		}
		return energies;
	}

	private void putEnergy(EnergyType type, int energy) {
		energies.put(type, energy + randomOffset);
		saveEnergy(type);
	}

	public int getTotalEnergy() {
		int r = 0;
		for (EnergyType k : (Set<EnergyType>) energies.keySet()) {
			r += getEnergy(k);
		}
		return r;

	}

	public int addEnergy(EnergyType type, int energy) {
		int oldEnergy, newEnergy = 0, totalEnergy = 0;
		synchronized (lock) {
			oldEnergy = getEnergy(type);
			newEnergy = oldEnergy + energy;

			// Example: with a total of 49500 and this type at 200, adding 1000 gives 1200 and
			// 50500; the 500 overflow is taken off, leaving 700 and 50000, so 500 is returned.
			totalEnergy = getTotalEnergy() + energy;
			if (totalEnergy > 50000) {
				newEnergy -= totalEnergy - 50000;
				totalEnergy = 50000;
			}

			if (newEnergy < 0) {
				// A removal larger than the current amount changes nothing and returns 0.
				return 0;
			}

			putEnergy(type, newEnergy);
		}
		int result = newEnergy - oldEnergy;
		if (newEnergy != oldEnergy)
			onEnergyChanged(type, result, newEnergy, totalEnergy);
		return result;
	}

	public void onEnergyChanged(EnergyType type, int changed, int newEnergy,
			int totalEnergy) { // 改变
		// Example: a total of 2100 after a change of 300 was 1800 before, so the stage rises from
		// 1 to 2 and a warning shows; decreases never raise the stage.
		int newWarnStage = totalEnergy / 1000;
		int oldWarnStage = (totalEnergy - changed)
				/ 1000;
		if (newWarnStage > oldWarnStage) {
			new NotificationHelper(context, MainTabActivity.class, "warn",
					totalEnergy).show();
		}
		if (DeviceUtil.isDeviceReady(ImoreApp.getInstance(context))) {
			Intent intent = new Intent();
			intent.putExtra("net.ixvilix.client.iwalker.BC_ENERGY_SHOW", totalEnergy);
			intent.setAction("net.ixvilix.client.iwalker.BC_ENERGY_SHOW");
			context.sendBroadcast(intent);
		}
	}

	public enum EnergyType {
		Phone("0"), Donation("1"), Treasure("2"), Circle("3"), Imo("4");

		private EnergyType(String value) {
			this.value = value;
		}

		/**
		 * Returns null when no type has the given code.
		 */
		public static EnergyType fromValue(String value) {
			EnergyType[] types = EnergyType.values();
			for (EnergyType energyType : types) {
				if (energyType.getValue().equals(value)) {
					return energyType;
				}
			}
			return null;
		}

		public String getValue() {
			return value;
		}

		private String value = null;
	}
}
